/*
 * Stores DcRecord rows through the shared GreenDaoManager. getInstance records the application
 * context in a static field and returns one lazily created instance. Each synchronized operation
 * opens a DAO session, runs a single insert, delete-all or load, then calls closeAll so that the
 * next operation starts with a fresh session. getInstance must be called before any operation,
 * because all of them read the static appContext.
 */
package android.support.v4;

import android.content.Context;

import java.util.List;

public class DcBeanStore {

    public static Context appContext;

    public DcBeanStore(Context context) {
        this();
    }

    public static Context getAppContext(){
        return appContext;
    }

    public DcBeanStore() {
    }

    public static DcBeanStore getInstance(Context cxt) {
        appContext = cxt.getApplicationContext();
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public final static DcBeanStore instance = new DcBeanStore(DcBeanStore.getAppContext());

        public static DcBeanStore getInstance(){
            return instance;
        }
    }


    public synchronized void insert (DcRecord bean){
        GreenDaoManager.getInstance(appContext).getDaoSession().insert(bean);
        GreenDaoManager.getInstance(appContext).closeAll();
    }

    public synchronized void clearAll(){
        GreenDaoManager.getInstance(appContext).getDaoSession().deleteAll(DcRecord.class);
        GreenDaoManager.getInstance(appContext).closeAll();
    }

    public synchronized DcRecord[] loadAll (){
        List<DcRecord> dcBeans = GreenDaoManager.getInstance(appContext).getDaoSession().loadAll(DcRecord.class);
        GreenDaoManager.getInstance(appContext).closeAll();
        // An empty table gives a zero-length array, not null.
        return dcBeans.toArray(new DcRecord[0]);
    }





}

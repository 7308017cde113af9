/*
 * Hands out one process-wide greenDAO manager. Its DaoMaster is opened lazily on the writable
 * database file pelritec_platform.db and kept for the life of the process, while the DaoSession is
 * recreated on demand after closeAll clears it. getInstance overwrites the static context on every
 * call, but only the context present at the first getDaoMaster call is used to open the database.
 */
package android.support.v4;

import android.content.Context;

import com.greendao.cx.DaoMaster;
import com.greendao.cx.DaoSession;

import java.util.logging.SocketHandler;

/**
 * Greendao 管理类
 */

public class GreenDaoManager {

    public static Context appContext;

    public DaoMaster daoMaster;
    public DaoSession daoSession;
    public SocketHandler handler;

    public static GreenDaoManager getInstance(Context context) {
        appContext = context;
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder{

        public final static GreenDaoManager instance = new GreenDaoManager();

        public static GreenDaoManager getInstance(){
            return instance;
        }
    }

    public final DaoMaster getDaoMaster(){
        if (null == daoMaster) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "pelritec_platform.db" , null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession(){

        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Clears the session and the handler but leaves the DaoMaster and its database open, so the
     * next getDaoSession call only starts a new session.
     */
    public void closeAll(){
        closeHandler();
        clearSession();
    }

    public final void closeHandler(){
        if (null != handler) {
            handler.close();
            handler = null;
        }
    }

    public final void clearSession(){
        if (null != daoSession) {
            daoSession.clear();
            daoSession = null;
        }
    }



}

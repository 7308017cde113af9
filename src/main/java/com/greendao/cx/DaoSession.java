/*
 * Holds one DCBeanDao bound to a session-specific copy of its DaoConfig and registers it for
 * DcRecord.
 */
package com.greendao.cx;

import android.support.v4.DcRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig daoConfig;

    public final DCBeanDao dcBeanDao;

    
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        
        // The config is cloned so this session's identity scope is separate; the map must contain
        // an entry for DCBeanDao.
        daoConfig = daoConfigMap.get(DCBeanDao.class).clone();
        daoConfig.initIdentityScope(type);
        dcBeanDao = new DCBeanDao(daoConfig, this);
        
        registerDao(DcRecord.class, dcBeanDao);
    }
    
    public void clear() {
        // Only empties the identity cache and leaves stored rows untouched.
        daoConfig.clearIdentityScope();
    }

    public DCBeanDao getDCBeanDao() {
        return dcBeanDao;
    }

}

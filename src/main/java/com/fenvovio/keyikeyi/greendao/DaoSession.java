/*
 * Holds one DataCacheDao and one UserInfoDao that share a per-session identity scope, built from
 * the configs the DaoMaster registered.
 */
package com.fenvovio.keyikeyi.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DataCacheDao dataCacheDao;
	private final UserInfoDao userInfoDao;
	
	private final DaoConfig dataCacheDaoConfig;
	private final DaoConfig userInfoDaoConfig;

	/**
	 * 构造
	 * @param db
	 * @param type
	 * @param daoConfigMap
	 */
	public DaoSession(SQLiteDatabase db, IdentityScopeType type,	Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Each config is cloned before its identity scope is set, so sessions from the same
		// DaoMaster keep separate entity caches. If a DAO class is missing from daoConfigMap, get
		// returns null and this line throws NullPointerException.
		dataCacheDaoConfig = daoConfigMap.get(DataCacheDao.class).clone();
		dataCacheDaoConfig.initIdentityScope(type);
		userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
		userInfoDaoConfig.initIdentityScope(type);
		dataCacheDao = new DataCacheDao(dataCacheDaoConfig, this);
		userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
		registerDao(DataCache.class, dataCacheDao);
		registerDao(UserInfo.class, userInfoDao);
	}

	/**
	 * 清除
	 */
	public void clear() {
		// Only the in-memory identity caches are emptied; database rows stay.
		dataCacheDaoConfig.getIdentityScope().clear();
		userInfoDaoConfig.getIdentityScope().clear();
	}

	public DataCacheDao getDataCacheDao() {
		return dataCacheDao;
	}

	public UserInfoDao getUserInfoDao() {
		return userInfoDao;
	}

}

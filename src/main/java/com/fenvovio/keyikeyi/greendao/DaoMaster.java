/*
 * Creates, drops and registers the schema for the two generated DAO tables, and opens sessions
 * over one SQLiteDatabase. SCHEMA_VERSION is passed both to SQLiteOpenHelper and to the base
 * DaoMaster, so raising it sends an existing database through onUpgrade. The constructor must
 * register each DAO class, because newSession reads their configs from daoConfigMap.
 */
package com.fenvovio.keyikeyi.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster{
	
	/** 版本号 */
	public static final int SCHEMA_VERSION = 1;

	/**
	 * 创建表
	 * @param db
	 * @param ifNotExists
	 */
	public static void createAllTables(final SQLiteDatabase db, final boolean ifNotExists) {
		// Adding an entity means adding its createTable and dropTable calls here, plus its
		// registerDaoClass call in the constructor.
		DataCacheDao.createTable(db, ifNotExists);
		UserInfoDao.createTable(db, ifNotExists);
	}
	
	/**
	 * 删除表
	 * @param db
	 * @param ifExists
	 */
	public static void dropAllTables(final SQLiteDatabase db, final boolean ifExists) {
		DataCacheDao.dropTable(db, ifExists);
		UserInfoDao.dropTable(db, ifExists);
	}

	/**
	 * 
	 * 描述：开发型打开辅助类
	 * 
	 */
	public static class DevOpenHelper extends OpenHelper {
		/**
		 * 构造
		 * @param context
		 * @param name
		 * @param factory
		 */
		public DevOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}
		/**
		 * 升级方法
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			final String TAG = "greenDAO";
			Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// This upgrade keeps no data: every row in both tables is lost, and onCreate then
			// rebuilds empty tables at the new version.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * 
	 * 描述：打开辅助类
	 * 
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {
		/**
		 * 构造
		 * @param context
		 * @param name
		 * @param factory
		 */
		public OpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}
		/**
		 * 创建方法
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			final String TAG = "greenDAO";
			Log.i(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
			// Passes false because onCreate runs only for a database with no schema yet, so plain
			// CREATE TABLE is used.
			createAllTables(db, false);
		}
	}

	/**
	 * 构造
	 * @param db
	 */
	public DaoMaster(final SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(DataCacheDao.class);
		registerDaoClass(UserInfoDao.class);
	}

	/**
	 * 创建会话
	 */
	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
	
	
	/**
	 * 创建会话
	 */
	@Override
	public DaoSession newSession(final IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}

/*
 * Maps DataCache objects to rows of the DATA_CACHE table and back. Column order is fixed as _id,
 * CLASS_NAME, CONTENT, LAST_UPDATE_TIME. The Property ordinals, the bind indexes (one higher) and
 * the cursor offsets all follow this order, so they must change together.
 */
package com.fenvovio.keyikeyi.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DataCacheDao extends AbstractDao<DataCache, Long> {

	/** 表名 */
	public static final String TABLENAME = "DATA_CACHE";

	/**
	 * Properties of entity DataCache.<br/>
	 *
	 */
	public static class Properties {

		public final static Property Id = new Property(0, Long.class, "id", true, "_id");

		public final static Property ClassName = new Property(1, String.class, "className", false, "CLASS_NAME");

		public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");

		public final static Property LastUpdateTime = new Property(3, java.util.Date.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");

	}

	/**
	 * 构造
	 * @param config
	 */
	public DataCacheDao(DaoConfig config) {
		super(config);
	}
	
	/**
	 * 构造
	 * @param config
	 * @param daoSession
	 */
	public DataCacheDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id INTEGER PRIMARY KEY aliases SQLite's rowid, and CLASS_NAME is NOT NULL UNIQUE, so a
		// second row with the same class name fails to insert.
		db.execSQL("CREATE TABLE " + constraint + "'DATA_CACHE' (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'CLASS_NAME' TEXT NOT NULL UNIQUE ," +
				"'CONTENT' TEXT," +
				"'LAST_UPDATE_TIME' INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATA_CACHE'";
		db.execSQL(sql);
	}

	/**
	 * 绑定值
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, DataCache entity) {
		// Clearing first makes each skipped binding NULL instead of a value left from an earlier
		// use of the statement.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			// A null id is left unbound, so SQLite assigns the next rowid on insert.
			stmt.bindLong(1, id);
		}
		// className is bound without a null check, so it must be set before an insert or update.
		stmt.bindString(2, entity.getClassName());
 
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(3, content);
		}
 
		java.util.Date lastUpdateTime = entity.getLastUpdateTime();
		if (lastUpdateTime != null) {
			// Dates are stored as epoch milliseconds: a Date 1000 ms after the epoch becomes the
			// integer 1000, and readEntity rebuilds it with new Date(1000).
			stmt.bindLong(4, lastUpdateTime.getTime());
		}
	}

	/**
	 * 是否可更新
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	/**
	 * 读键
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    
    
	/**
	 * 读实体
	 */
	@Override
	public DataCache readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor; each nullable column is
		// checked with isNull before it is read.
		DataCache entity = new DataCache( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.getString(offset + 1), // className
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
			cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // lastUpdateTime
		);
		return entity;
	}
	
	/**
	 * 读实体
	 */
	@Override
	public void readEntity(Cursor cursor, DataCache entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setClassName(cursor.getString(offset + 1));
		entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setLastUpdateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
	}
	
	/**
	 * 更新插入键
	 */
	@Override
	protected Long updateKeyAfterInsert(DataCache entity, long rowId) {
		// Because _id aliases rowid, the insert's row id is the key, and it is written back into
		// the entity.
		entity.setId(rowId);
		return rowId;
	}
	
	/**
	 * 获取键
	 */
	@Override
	public Long getKey(DataCache entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

}

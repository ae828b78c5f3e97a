/*
 * Maps UserInfo entities to the USER_INFO table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity into an insert or update statement, and readKey and the two
 * readEntity methods turn a cursor row back into an entity. All of them rely on the column order
 * fixed by the Properties ordinals, with the row id in column 0 as the key. After an insert,
 * updateKeyAfterInsert copies the row id that SQLite chose into the entity.
 */
package com.fenvovio.keyikeyi.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for UserInfo: one row per signed-in account. UID is UNIQUE, so insertOrReplace of a new
 * UserInfo for a uid replaces that uid's row.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

	/** 表名 */
	public static final String TABLENAME = "USER_INFO";

	/**
	 * Properties of entity UserInfo.<br/>
	 * Ordinals are the column positions used by bindValues and readEntity.
	 */
	public static class Properties {

		/**
		 * Id is the primary key in column _id and is null before the entity is first inserted.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");

		/**
		 * Uid is a primitive int, so bindValues always binds it, and the NOT NULL column
		 * guarantees every row has one.
		 */
		public final static Property Uid = new Property(1, int.class, "uid", false, "UID");

		public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");

		public final static Property Nick = new Property(3, String.class, "nick", false, "NICK");

		public final static Property Face = new Property(4, String.class, "face", false, "FACE");

		public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");

		/**
		 * Stored as INTEGER milliseconds from Date.getTime and read back with new Date(long).
		 */
		public final static Property LastUpdateTime = new Property(6, java.util.Date.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");

	}

	public UserInfoDao(DaoConfig config) {
		super(config);
	}

	public UserInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
		// against an existing table does nothing instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" +
				"'_id' INTEGER PRIMARY KEY ," +
				"'UID' INTEGER NOT NULL UNIQUE ," +
				"'PHONE' TEXT," +
				"'NICK' TEXT," +
				"'FACE' TEXT," +
				"'TOKEN' TEXT," +
				"'LAST_UPDATE_TIME' INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
		// Null fields are skipped rather than bound, so the bindings are cleared first.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Statement indexes are 1-based, so ordinal n binds at n+1. A null id stays unbound
			// (NULL), and SQLite then assigns the row id for the INTEGER PRIMARY KEY.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getUid());

		String phone = entity.getPhone();
		if (phone != null) {
			stmt.bindString(3, phone);
		}

		String nick = entity.getNick();
		if (nick != null) {
			stmt.bindString(4, nick);
		}

		String face = entity.getFace();
		if (face != null) {
			stmt.bindString(5, face);
		}

		String token = entity.getToken();
		if (token != null) {
			stmt.bindString(6, token);
		}

		java.util.Date lastUpdateTime = entity.getLastUpdateTime();
		if (lastUpdateTime != null) {
			// A null date leaves the column NULL, which readEntity turns back into null.
			stmt.bindLong(7, lastUpdateTime.getTime());
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset lets the entity's columns start later in the row, as in a joined query; offset+0
		// is _id.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public UserInfo readEntity(Cursor cursor, int offset) {
		// Only uid is read without an isNull check, because its column is NOT NULL; every other
		// NULL column becomes null.
		UserInfo entity = new UserInfo( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.getInt(offset + 1), // uid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nick
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // face
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
			cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // lastUpdateTime
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, UserInfo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUid(cursor.getInt(offset + 1));
		entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setFace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setLastUpdateTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
	}

	@Override
	protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
		// Writing the row id back lets later updates and deletes of this same object find its row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(UserInfo entity) {
		// A null entity yields a null key instead of throwing.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

}

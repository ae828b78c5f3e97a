/*
 * Gives the app one shared access point to local data: a SharedPreferences-backed PreferenceHelper
 * for simple keys such as the current user id, and a greenDAO session over the "notes-db" SQLite
 * database for user records and JSON cache entries. getInstance creates all the static state on
 * its first call, so every other method relies on it having run. Cached objects are stored as Gson
 * JSON with a timestamp and are treated as stale after five seconds while the network is
 * available. The current user is whatever uid is saved under current_uid, with 0 meaning logged
 * out.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvovio.keyikeyi.greendao.DaoMaster;
import com.fenvovio.keyikeyi.greendao.DaoSession;
import com.fenvovio.keyikeyi.greendao.DataCache;
import com.fenvovio.keyikeyi.greendao.DataCacheDao;
import com.fenvovio.keyikeyi.greendao.UserInfo;
import com.fenvovio.keyikeyi.greendao.UserInfoDao;
import com.fenvovio.keyikeyi.obj.APILoginInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APILoginReutrn;
import com.fenvovio.keyikeyi.tt.utils.NetworkUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.HashMap;

public class DataManager {
	private static DataManager instance = null;
	private static PreferenceHelper preferenceHelper = null;
	private static DaoSession session = null;
	private static SQLiteDatabase database = null;
	private static DaoMaster.DevOpenHelper openHelper = null;
	private static DaoMaster daoMaster = null;
	private static Context context = null;
	private static HashMap<String, Boolean> loginStatusMap = null;
	private static Gson gson = new Gson();

	/**
	 * Only the first context passed in is kept; later calls return the existing instance without
	 * looking at their argument.
	 */
	public static DataManager getInstance(Context ctx) {
		if (instance != null) {
			return instance;
		}
		if (context == null) {
			context = ctx;
		}
		if (instance == null) {
			instance = new DataManager();
			initPreferences();
			initDatabase();
		}
		return instance;
	}

	private static void initPreferences() {
		preferenceHelper = PreferenceHelper.getInstance(context);

		loginStatusMap = new HashMap<>();
		// The empty key always maps to true; APILoginInfo.TAG is added, as false, only when a
		// saved login object exists.
		loginStatusMap.put("", true);
		APILoginInfo loginInfo = preferenceHelper.getObject(APILoginInfo.TAG, APILoginInfo.class);
		if (loginInfo != null) {
			loginStatusMap.put(APILoginInfo.TAG, false);
		}
	}

	private static void initDatabase() {

		// The writable database opened here backs the one session that every DAO getter below
		// returns.
		openHelper = new DaoMaster.DevOpenHelper(context, "notes-db", null);
		database = openHelper.getWritableDatabase();

		daoMaster = new DaoMaster(database);
		session = daoMaster.newSession();
	}

	DataCacheDao getDataCacheDao() {

		return session.getDataCacheDao();
	}

	UserInfoDao getUserInfoDao() {

		return session.getUserInfoDao();
	}

	// /获取用户信息
	public UserInfo getUserInfo(int uid) {
		// Any exception from unique(), such as more than one row with this uid, is turned into
		// null, the same result as no match.
		UserInfo userinfo = null;
		QueryBuilder<UserInfo> qb = getUserInfoDao().queryBuilder();
		qb.where(UserInfoDao.Properties.Uid.eq(uid));
		try {
			userinfo = qb.unique();

		} catch (Exception ex) {
			userinfo = null;
		}

		return userinfo;

	}

	// 获得缓存数据
	public <T> T getCachedObject(String key, Class<T> clazz) {
		QueryBuilder<DataCache> qb = getDataCacheDao().queryBuilder();
		qb.where(DataCacheDao.Properties.ClassName.eq(key));
		// unique() is not wrapped here, so an exception from the lookup reaches the caller.
		DataCache cache = qb.unique();
		long lastUpdateTime = 0;

		String content = null;
		String msg = "=key,实体类=" + clazz.getSimpleName() + "的缓存数据是:";
		if (cache != null) {
			lastUpdateTime = cache.getLastUpdateTime().getTime();
			content = cache.getContent();

			AppLogger.info("datacontroller", msg + content);
			/**
			 * 如果缓存为空或当前时间减去上次数据库中更新的时间超过5秒，网络可用时返回null以重新获取数据，否则解析缓存
			 */
			long currentTime = new Date().getTime();
			// Example: content saved 6000 ms ago with the network up returns null so the caller
			// refetches; with no network the same stale JSON is still parsed and returned.
			if (TextUtils.isEmpty(content) || (currentTime - lastUpdateTime > 5000)) {
				if (NetworkUtil.isNetWorkAvalible(context)) {

					return null;

				}
			}
			try {
				return gson.fromJson(content, clazz);
			} catch (Exception e) {
				// A JSON parse failure is reported as IllegalArgumentException carrying the class
				// name.
				throw new IllegalArgumentException("Object storaged with key " + msg + " is instanceof other class");
			}
		} else {

			AppLogger.info("datacontroller", msg + "为空");
		}
		return null;

	}

	public void saveLoginInfo(APILoginReutrn loginReturn) {
		AppLogger.info("userinfo", "loginReturn=" + loginReturn.toString());

		// The uid arrives as a string; a non-numeric value throws NumberFormatException before
		// anything is saved.
		preferenceHelper.setInt("current_uid", Integer.parseInt(loginReturn.getUid()));
		// 如果userinfo中不存在这个记录需要创建这个信息
		getUserInfoDao().insertOrReplace(
				new UserInfo(null, Integer.parseInt(loginReturn.getUid()), loginReturn.getLoginname(), null, loginReturn.getFace(), loginReturn.getToken(), new Date()));

		// Reads back the current user's record, which logs it; the returned face is not used.
		getCurrentFace();
	}

	/**
	 * Only a null or empty key is rejected; a key with no cache entry is ignored.
	 */
	public void deleteCache(String key) {
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException("key is empty or null");
		}
		QueryBuilder<DataCache> qb = getDataCacheDao().queryBuilder();
		qb.where(DataCacheDao.Properties.ClassName.eq(key));
		DataCache cache = qb.unique();
		if (cache != null) {
			getDataCacheDao().delete(cache);
		}

	}

	public void setInt(String key, int value) {
		preferenceHelper.setInt(key, value);
	}

	public void setBoolean(String key, Boolean value) {
		preferenceHelper.setBoolean(key, value);
	}

	public void saveCache(String key, Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException("object is null");
		}
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException("key is empty or null");
		}
		// The timestamp set here is what getCachedObject compares against its five-second window;
		// the id argument is left null.
		DataCache cache = new DataCache(null, key, gson.toJson(obj), new Date());

		getDataCacheDao().insertOrReplace(cache);
	}

	public void setString(String key, String value) {
		preferenceHelper.setString(key, value);
	}

	public String getString(String key) {
		String value = preferenceHelper.getString(key);
		AppLogger.debug("datacontroller", "key=" + key + ",读取缓存值=" + value);
		return value;

	}

	public int getInt(String key) {
		int value = preferenceHelper.getInt(key);
		AppLogger.debug("datacontroller", "key=" + key + ",读取缓存值=" + value);
		return value;

	}

	public void clearCurrentUser() {

		// Writing 0 keeps getCurrentUid's rule that 0 means logged out, so face and token lookups
		// then return null.
		preferenceHelper.setInt("current_uid", 0);


		AppLogger.error("datacontroller", "current_uid被设置为0");

	}

	/**
	 * 获取当前用户的ID
	 *
	 * @return 如果为0，说明未登录，如果大于0，说明已经登录
	 */
	public int getCurrentUid() {
		// PreferenceHelper.getInt gives 0 when the key was never written.
		int uid = preferenceHelper.getInt("current_uid");
		return uid;
	}

	public void updateFace(String faceURL) {
		AppLogger.info("userlogin", "faceURL=" + faceURL);
		// With no record for the current uid, including uid 0, nothing is updated.
		UserInfo userinfo = getUserInfo(getCurrentUid());
		if (userinfo != null) {
			userinfo.setFace(faceURL);
			getUserInfoDao().update(userinfo);
		}

	}

	public String getCurrentFace() {
		String face = null;
		int uid = getCurrentUid();
		if (uid > 0) {
			QueryBuilder<UserInfo> qb = getUserInfoDao().queryBuilder();
			qb.where(UserInfoDao.Properties.Uid.eq(uid));
			UserInfo userinfo = qb.unique();
			if (userinfo != null) {
				face = userinfo.getFace();

				AppLogger.info("userinfo", "用户信息为： userinfo =" + userinfo.toString());
			} else {
				AppLogger.info("userinfo", "用户信息为： userinfo =" + userinfo);
			}
		}
		return face;
	}

	public String getFaceByPhone(String phone) {
		String face = null;
		// An empty or null phone returns null without querying; lookup errors also give null.
		if (!TextUtils.isEmpty(phone)) {
			QueryBuilder<UserInfo> qb = getUserInfoDao().queryBuilder();
			qb.where(UserInfoDao.Properties.Phone.eq(phone));
			UserInfo userinfo = null;
			try {
				userinfo = qb.unique();
			} catch (Exception ex) {
				userinfo = null;
			}
			if (userinfo != null) {
				face = userinfo.getFace();
			}
		}
		return face;
	}

	public String getCurrentToken() {
		String token = null;
		int uid = getCurrentUid();
		// Token lookups need uid > 0; unlike getUserInfo, exceptions from unique() propagate here.
		if (uid > 0) {
			QueryBuilder<UserInfo> qb = getUserInfoDao().queryBuilder();

			qb.where(UserInfoDao.Properties.Uid.eq(uid));
			UserInfo userinfo = qb.unique();
			if (userinfo != null) {
				token = userinfo.getToken();

			}
		}
		return token;
	}

}

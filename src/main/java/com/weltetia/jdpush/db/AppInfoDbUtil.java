/*
 * Keeps one SQLite table of per-app push data, with one row per app id. Each public method opens
 * the database through the base class, calls private helpers that use mDatabase, and closes it in
 * finally. This means the private helpers only work between those two calls. Exceptions are logged
 * or ignored, so failures show up as null, false or an empty list. updateItem and findAppByAppid
 * also copy their AppInfo into PushSettings as the cached app info.
 */
package com.weltetia.jdpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.jdpush.constant.PushSettings;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.log.Log;

import java.util.ArrayList;
import java.util.List;

public class AppInfoDbUtil extends BaseDBUtil {

	private static final String TAG = AppInfoDbUtil.class.getSimpleName();
	private static AppInfoDbUtil mAppInfoDbUtil;

    private static final String TABLE_NAME = "app_info";
    private static final String KEY_ID = "id";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_HOST = "host";
    private static final String KEY_PROT = "port";
    private static final String KEY_DEVTOKEN = "device_token";
    private static final String KEY_UPDSTATUS = "update_status";
    private static final String KEY_PACKNAME = "package_name";
    private static final String KEY_CREATE = "create_time";
    private static final String KEY_UPDATE = "update_time";
    private static final String KEY_VERSION_APP = "version_app";
    private static final String KEY_VERSION_OS = "version_os";

	public AppInfoDbUtil(Context context) {
		super(context);
	}

	/**
	 * The first caller's Context builds the single instance. Later calls return it and ignore
	 * their argument.
	 */
	public static AppInfoDbUtil getInstance(Context context) {
		if (mAppInfoDbUtil == null) {
			mAppInfoDbUtil = new AppInfoDbUtil(context);
		}
		return mAppInfoDbUtil;
	}

	/**
	 * 创建表
	 */
	public static synchronized void createTableAppInfo(SQLiteDatabase db) {
		Log.d(TAG, "createTableAppInfo");
		String sql = null;
		try {
			// Every column except id is VARCHAR, so the times and versions are stored and read
			// back as strings.
			sql = new StringBuilder(200).append("CREATE TABLE IF NOT EXISTS ")
					.append(TABLE_NAME).append(" (").append(KEY_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append(KEY_APPID).append(" VARCHAR,").append(KEY_HOST)
					.append(" VARCHAR,").append(KEY_PROT).append(" VARCHAR,")
					.append(KEY_DEVTOKEN).append(" VARCHAR,")
					.append(KEY_UPDSTATUS).append(" VARCHAR,")
					.append(KEY_PACKNAME).append(" VARCHAR,")
					.append(KEY_CREATE).append(" VARCHAR,").append(KEY_UPDATE)
					.append(" VARCHAR,").append(KEY_VERSION_APP).append(" VARCHAR,")
					.append(KEY_VERSION_OS).append(" VARCHAR)").toString();
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 删除表
	 */
	public static synchronized void dorpTableAppInfo(SQLiteDatabase db) {
		Log.d(TAG, "dorpTableAppInfo");
		String sql = null;
		try {
			sql = new StringBuilder(200).append("DROP TABLE IF EXISTS ")
					.append(TABLE_NAME).toString();
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Both ALTER statements share one try block. If the first one throws, for example because
	 * version_app already exists, version_os is not added.
	 */
	public static synchronized void addField(SQLiteDatabase db){
		Log.d(TAG, "addField");
		String sql = null;
		try {
			sql = new StringBuilder(200).append("ALTER TABLE ")
					.append(TABLE_NAME).append(" ADD COLUMN ").append(KEY_VERSION_APP)
					.append(" VARCHAR").toString();
			db.execSQL(sql);
			sql = new StringBuilder(200).append("ALTER TABLE ")
					.append(TABLE_NAME).append(" ADD COLUMN ").append(KEY_VERSION_OS)
					.append(" VARCHAR").toString();
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private synchronized void add(ContentValues values) {
		Log.d(TAG, "add");
		try {
			// getContentValues also supplies the id column. In SQLite, a null id on an INTEGER
			// PRIMARY KEY makes the database assign one.
			mDatabase.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private synchronized void del(String appId) {
		Log.d(TAG, "delete");
		try {
			String where = KEY_APPID + "=?";
			String[] whereValue = { appId };
			mDatabase.delete(TABLE_NAME, where, whereValue);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private synchronized void update(ContentValues values, String appId) {
		Log.d(TAG, "update");
		try {
			String where = KEY_APPID + " = ?";
			String[] whereValue = { appId };
			mDatabase.update(TABLE_NAME, values, where, whereValue);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Any exception during the lookup is reported as the row not existing.
	 */
	private synchronized boolean appExists(String appId) {
		try {
			AppInfo appInfo = findApp(appId);
			if (appInfo != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Fields of info that are null keep their stored values, because only non-null fields are
	 * merged. For example, a stored host "a" plus an incoming host null and token "t" leaves host
	 * "a" with token "t". Without an existing row, info is inserted as given.
	 */
	private synchronized void updateOrInster(AppInfo info) {
		if (info == null) {
			return;
		}
		try {
			AppInfo appInfo = findApp(info.getAppId());
			if (appInfo != null) {
				copyProperties(appInfo, info);
				update(getContentValues(appInfo), appInfo.getAppId());
			} else {
				add(getContentValues(info));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private synchronized AppInfo findApp(String appId) {
		Cursor cursor = null;
		try {
			String where = KEY_APPID + "=?";
			String[] whereValue = { appId };
			// If several rows share an app id, only the first row returned is read. The finally
			// block closes the cursor even after the return.
			cursor = mDatabase.query(TABLE_NAME, null, where, whereValue, null,
					null, null);
			return getAppInfo(cursor);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private synchronized AppInfo getAppInfo(Cursor cursor) {
		Log.d(TAG, "getAppInfo");
		AppInfo appInfo = null;
		try {
			// An empty cursor yields null. If reading a column throws, the partly filled object
			// built so far is returned.
			if (cursor != null && cursor.moveToFirst()) {
				appInfo = new AppInfo();
				appInfo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				appInfo.setAppId(cursor.getString(cursor
						.getColumnIndex(KEY_APPID)));
				appInfo.setHost(cursor.getString(cursor.getColumnIndex(KEY_HOST)));
				appInfo.setPort(cursor.getString(cursor.getColumnIndex(KEY_PROT)));
				appInfo.setDeviceToken(cursor.getString(cursor
						.getColumnIndex(KEY_DEVTOKEN)));
				appInfo.setPackageName(cursor.getString(cursor
						.getColumnIndex(KEY_PACKNAME)));
				appInfo.setUpdateStatus(cursor.getString(cursor
						.getColumnIndex(KEY_UPDSTATUS)));
				appInfo.setCreateTime(cursor.getString(cursor
						.getColumnIndex(KEY_CREATE)));
				appInfo.setUpdateTime(cursor.getString(cursor
						.getColumnIndex(KEY_UPDATE)));
				appInfo.setVersion_app(cursor.getString(cursor
						.getColumnIndex(KEY_VERSION_APP)));
				appInfo.setVersion_os(cursor.getString(cursor
						.getColumnIndex(KEY_VERSION_OS)));
			}
		} catch (Exception e) {
		}
		return appInfo;
	}

	private synchronized ContentValues getContentValues(AppInfo appInfo) {
		// If appInfo is null, the exception is logged and a ContentValues with no entries is
		// returned.
		ContentValues values = null;
		try {
			Log.d(TAG, "getContentValues");
			values = new ContentValues();
			values.put(KEY_ID, appInfo.getId());
			values.put(KEY_APPID, appInfo.getAppId());
			values.put(KEY_HOST, appInfo.getHost());
			values.put(KEY_PROT, appInfo.getPort());
			values.put(KEY_DEVTOKEN, appInfo.getDeviceToken());
			values.put(KEY_UPDSTATUS, appInfo.getUpdateStatus());
			values.put(KEY_PACKNAME, appInfo.getPackageName());
			values.put(KEY_CREATE, appInfo.getCreateTime());
			values.put(KEY_UPDATE, appInfo.getUpdateTime());
			values.put(KEY_VERSION_APP, appInfo.getVersion_app());
			values.put(KEY_VERSION_OS, appInfo.getVersion_os());

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return values;
	}

	public synchronized void addItem(AppInfo info) {
		Log.d(TAG, "addItem");
		if (info != null) {
			try {
				// openWritaleDB must run before add, because add writes through mDatabase. closeDB
				// runs even when the insert fails.
				openWritaleDB();
				add(getContentValues(info));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				closeDB();
			}
		}
	}

	/**
	 * Errors are ignored without logging, so the caller cannot tell whether a row was deleted.
	 */
	public synchronized void delItem(String appId) {
		try {
			openWritaleDB();
			del(appId);
		} catch (Exception e) {
		} finally {
			closeDB();
		}
	}

	public synchronized boolean exists(String appId) {
		boolean result = false;
		try {
			openWritaleDB();
			result = appExists(appId);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			closeDB();
		}
		return result;
	}

	/**
	 * The cache receives info as passed in, not the merged row. Its null fields therefore stay
	 * null in PushSettings even though the database keeps the old values.
	 */
	public synchronized void updateItem(AppInfo info) {
		if (info != null) {
			try {
				openWritaleDB();
				updateOrInster(info);
				PushSettings.getInstance().setAppInfo(info);
				Log.d(TAG, "updateItem() successful");
			} catch (Exception e) {
			} finally {
				closeDB();
			}
		}
	}

	public synchronized AppInfo findAppByAppid(String appId) {
		AppInfo appInfo = null;
		try {
			openWritaleDB();
			appInfo = findApp(appId);
			// The cache is overwritten even when no row is found, which sets it to null.
			PushSettings.getInstance().setAppInfo(appInfo);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			closeDB();
		}
		return appInfo;
	}

	/**
	 * No rows gives an empty list. An exception part way through returns the rows read before it.
	 */
	public synchronized List findAllAppInfo() {
		ArrayList appInfos = null;
		Cursor cursor = null;
		try {
			appInfos = new ArrayList();
			openWritaleDB();
			cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null, null);
			// moveToFirst guards the do-while loop, so its body runs only when at least one row
			// exists.
			if ((cursor != null) && (cursor.moveToFirst()))
		         do{
		        	 AppInfo appInfo = new AppInfo();
						appInfo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
						appInfo.setAppId(cursor.getString(cursor
								.getColumnIndex(KEY_APPID)));
						appInfo.setHost(cursor.getString(cursor.getColumnIndex(KEY_HOST)));
						appInfo.setPort(cursor.getString(cursor.getColumnIndex(KEY_PROT)));
						appInfo.setDeviceToken(cursor.getString(cursor
								.getColumnIndex(KEY_DEVTOKEN)));
						appInfo.setPackageName(cursor.getString(cursor
								.getColumnIndex(KEY_PACKNAME)));
						appInfo.setUpdateStatus(cursor.getString(cursor
								.getColumnIndex(KEY_UPDSTATUS)));
						appInfo.setCreateTime(cursor.getString(cursor
								.getColumnIndex(KEY_CREATE)));
						appInfo.setUpdateTime(cursor.getString(cursor
								.getColumnIndex(KEY_UPDATE)));
						appInfo.setVersion_app(cursor.getString(cursor
								.getColumnIndex(KEY_VERSION_APP)));;
						appInfo.setVersion_os(cursor.getString(cursor
								.getColumnIndex(KEY_VERSION_OS)));;
						appInfos.add(appInfo);

		          }
		        while (cursor.moveToNext());
		}
		catch (Exception e){
		      Log.e(TAG, e.getMessage());
		    }finally {
		      if (cursor != null) {
		        cursor.close();
		      }
		      closeDB();
		    }
		return appInfos;
	};

	/**
	 * Only non-null fields of newAppInfo overwrite localAppInfo. A null newAppInfo changes
	 * nothing, while localAppInfo must be non-null.
	 */
	public static synchronized void copyProperties(AppInfo localAppInfo,
			AppInfo newAppInfo) {
		if (newAppInfo == null) {
			return;
		}
		if (newAppInfo.getId() != null) {
			localAppInfo.setId(newAppInfo.getId());
		}
		if (newAppInfo.getAppId() != null) {
			localAppInfo.setAppId(newAppInfo.getAppId());
		}
		if (newAppInfo.getHost() != null) {
			localAppInfo.setHost(newAppInfo.getHost());
		}
		if (newAppInfo.getPort() != null) {
			localAppInfo.setPort(newAppInfo.getPort());
		}
		if (newAppInfo.getDeviceToken() != null) {
			localAppInfo.setDeviceToken(newAppInfo.getDeviceToken());
		}
		if (newAppInfo.getPackageName() != null) {
			localAppInfo.setPackageName(newAppInfo.getPackageName());
		}
		if (newAppInfo.getUpdateStatus() != null) {
			localAppInfo.setUpdateStatus(newAppInfo.getUpdateStatus());
		}
		if (newAppInfo.getCreateTime() != null) {
			localAppInfo.setCreateTime(newAppInfo.getCreateTime());
		}
		if (newAppInfo.getUpdateTime() != null) {
			localAppInfo.setUpdateTime(newAppInfo.getUpdateTime());
		}
		if (newAppInfo.getVersion_app() != null) {
			localAppInfo.setVersion_app(newAppInfo.getVersion_app());
		}
		if (newAppInfo.getVersion_os() != null) {
			localAppInfo.setVersion_os(newAppInfo.getVersion_os());
		}
		Log.i(TAG, localAppInfo.toString());

	}

}

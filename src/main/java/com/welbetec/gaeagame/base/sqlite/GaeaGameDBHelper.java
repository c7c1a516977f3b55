/*
 * Opens gaeagame.db through ORMLite at schema version 1. On the database's first creation,
 * onCreate builds four tables, one each for the account, user-account, account-password and
 * union-config bean classes. Table creation errors are only logged.
 */
package com.welbetec.gaeagame.base.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welbetec.gaeagame.base.android.bean.GaeaGameAccount;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccount;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccountTwice;
import com.welbetec.gaeagame.base.android.bean.GaeaGameUnionConfig;
import com.welbetec.gaeagame.lib.log.GaeaLog;

/**
 * 数据库：帐号表、用户帐号表、账户密码表、联运参数表
 */
public class GaeaGameDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "GaeaGameDBHelper";
	private static final String DATABASE_NAME = "gaeagame.db";
	/**
	 * SQLiteOpenHelper compares this to the stored version; raising it runs onUpgrade, which
	 * currently changes nothing.
	 */
	private static final int DATABASE_VERSION = 1;

	private GaeaGameDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * GaeaGameDBDao, itself the single instance, keeps the helper it gets here.
	 */
	public static GaeaGameDBHelper getInstance(Context context) {
		// Builds a new helper on every call; nothing is cached here.
		return new GaeaGameDBHelper(context);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// All four tables share one try block. If one createTable throws, the tables after it are
		// not created, and the error only reaches the log.
		try {
			TableUtils.createTable(connectionSource, GaeaGameAccount.class);
			TableUtils.createTable(connectionSource, GaeaGameGaeaAccount.class);
			TableUtils.createTable(connectionSource, GaeaGameGaeaAccountTwice.class);
			TableUtils.createTable(connectionSource, GaeaGameUnionConfig.class);
		} catch (Exception e) {
			GaeaLog.e(TAG, e.toString());
		}
	}

	/**
	 * There is only the first version of the tables so far.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}

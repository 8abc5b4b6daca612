/*
 * Opens the app's SQLite file through one shared helper built on the application context, creating
 * laizhuan_tab on first open.
 */
package com.norrono.laizhuan.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: laizhuan_tab caches one reply text (content) per screen type.
 */
public class LaiZhuanSQLiteDataBase extends SQLiteOpenHelper {
	private static final String DB_NAME = "laizhuan.db";
	private static final int DB_VERSION = 1;
	private static LaiZhuanSQLiteDataBase instance;
	private final Context mContext;

	private LaiZhuanSQLiteDataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/** One helper per application. */
	public static synchronized LaiZhuanSQLiteDataBase getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Every caller's context is reduced to the application context, so calls from different
		// screens get the same helper; a new helper is made only when that context differs from
		// the stored one.
		if (instance == null || instance.mContext != app) {
			instance = new LaiZhuanSQLiteDataBase(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists laizhuan_tab (_id integer primary key autoincrement, type text, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every cached row and recreates an empty table; with DB_VERSION at 1
		// this runs only after the version is raised.
		db.execSQL("drop table if exists laizhuan_tab");
		onCreate(db);
	}
}

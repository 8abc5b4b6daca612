/*
 * Caches one text value per type key in the laizhuan_tab table of the shared
 * LaiZhuanSQLiteDataBase helper. addTabData removes the rows for a type before inserting, so
 * getTabData normally finds a single row and returns its content. Every method opens the database
 * and closes it again before returning.
 */
package com.norrono.laizhuan.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TabDao {

	private Context tabContext;
	private LaiZhuanSQLiteDataBase dbHelper;

	public TabDao(Context context) {
		tabContext = context;
		dbHelper = LaiZhuanSQLiteDataBase.getInstance(context);
	}

	/**
	 * Returns true only when the insert yields a positive row id; if the database is not open,
	 * nothing is inserted and the result is false.
	 */
	public final boolean addTabData(String type, String tabData) {
		deleteTabData(type);
		long value = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("type", type == null ? null : type);
			values.put("content", tabData == null ? null : tabData);
			value = db.insert("laizhuan_tab", null, values);
		}
		db.close();
		return value > 0;
	}

	public final String getTabData(String type) {
		String content = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			StringBuffer sb = new StringBuffer();
			sb.append("select content from ")
					.append("laizhuan_tab")
					.append(" where type =? ");
			Cursor cs = db.rawQuery(sb.toString(), new String[] { type });
			if (cs != null) {
				if (cs.getCount() > 0) {
					if (cs.moveToFirst()) {
						// Only the first matching row is read, even if more rows share the type.
						content = cs.getString(cs.getColumnIndex("content"));
					}
				}
				cs.close();
			}
			db.close();
		}
		// Null when the database is not open, the cursor is null or no row matches the type.
		return content == null ? null : content;
	}

	/** 根据类型删除缓存数据 */
	public synchronized void deleteTabData(String type) {
		// Any exception from the delete is swallowed, so the insert in addTabData still runs
		// afterwards.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db.isOpen()) {
				db.delete("laizhuan_tab", "type=?",
						new String[] { type });
				db.close();
			}
		} catch (Exception e) {
		}
	}

}

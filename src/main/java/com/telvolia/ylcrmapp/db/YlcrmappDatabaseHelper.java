package com.telvolia.ylcrmapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YlcrmappDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "ylcrmapp.db";
	private static final int DATABASE_VERSION = 1;

	public YlcrmappDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execAll(db, ProductDBProvider.CREATE_TABLE_SQL);
		execAll(db, ShopCardDBProvider.CREATE_TABLE_SQL);
		execAll(db, TagDBProvider.CREATE_TABLE_SQL);
	}

	// execSQL只执行一条语句，按';'拆开逐条执行
	private void execAll(SQLiteDatabase db, String sql) {
		for (String s : sql.split(";")) {
			if (s.trim().length() > 0)
				db.execSQL(s);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 按条件查询：whereColumns/whereArgs 组成 "c1=? AND c2=?"，为null时查全部；columns为null时查所有列
	 */
	public Cursor query(String table, String[] whereColumns, String[] whereArgs, String[] columns, String orderBy) {
		String selection = null;
		if (whereColumns != null && whereColumns.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < whereColumns.length; i++) {
				if (i > 0)
					sb.append(" AND ");
				sb.append(whereColumns[i]).append("=?");
			}
			selection = sb.toString();
		}
		return getReadableDatabase().query(table, columns, selection, whereArgs, null, null, orderBy);
	}
}

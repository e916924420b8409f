/*
 * Stand-in for the appC SDK's database helper (the SDK is not served here): the two tables that
 * AppControler uses.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "appc.db";
	private static final int DB_VERSION = 1;

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table appc_regist_xml (id integer primary key autoincrement, mode text, nowtime integer, data text)");
		db.execSQL("create table appc_regist_cpi (package text, nowtime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

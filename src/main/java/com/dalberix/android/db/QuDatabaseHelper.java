/*
 * Opens the local SQLite database named dalberix at schema version 2 through SQLiteOpenHelper,
 * creating the stock table, the stock code and name table and the JSON cache table on first use.
 * On any version upgrade it drops all three tables and recreates them, so stored rows are lost
 * rather than migrated.
 */
package com.dalberix.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuDatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; that is the
	 * only way changes to onCreate reach them.
	 */
	private static final int version = 2;
	private static final String DB_NAME = "dalberix";
	
	public QuDatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// 创建table
		String stock_sql = "create table " + DB_C.TABLE_STOCK + 
				" (" + 
				DB_C.STOCK_ID + " text," + 
				DB_C.STOCK_CODE +" text," +
				DB_C.STOCK_NAME +" text," +
				DB_C.STOCK_DATE +" long," +
				DB_C.STOCK_PRE_CLOSE+" float," +
				DB_C.STOCK_OPEN+" float," +
				DB_C.STOCK_PRICE+" float," +
				DB_C.STOCK_HIGH+" float," +
				DB_C.STOCK_LOW+" float," +
				DB_C.STOCK_P_CHANGE+" float," +
				DB_C.STOCK_PRICE_CHANGE+" float," +
				DB_C.STOCK_TOTAL_SHARE+" double," +
				DB_C.STOCK_C_TIME + " long" +
				")";
		sqLiteDatabase.execSQL(stock_sql);
		
		String stock_map_sql = "create table " + DB_C.TABLE_STOCK_EXTRA + " (" + 
				DB_C.STOCK_CODE +" text, " +
				DB_C.STOCK_NAME +" text" +
				")";
		sqLiteDatabase.execSQL(stock_map_sql);
		
		// cache_key has no primary key or unique constraint, so one row per key holds only because
		// CacheDao updates before it inserts.
		String cacheSql = "create table " + DB_C.TABLE_JSON_DATA_CACHE + " (" + 
				DB_C.CACHE_KEY +" int," +
				DB_C.JSON_DATA +" text,"  +
				DB_C.FLAG +" long" +
				")";
		sqLiteDatabase.execSQL(cacheSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("drop table if exists " + DB_C.TABLE_STOCK);  
		sqLiteDatabase.execSQL("drop table if exists " + DB_C.TABLE_STOCK_EXTRA);  
		
		sqLiteDatabase.execSQL("drop table if exists " + DB_C.TABLE_JSON_DATA_CACHE);  
		// Recreates the schema after the drops; since onCreate uses plain create table, any table
		// added there must also be dropped here or the upgrade fails on a table that already
		// exists.
		onCreate(sqLiteDatabase);
	}
	

}

/*
 * Caches three JSON snapshots in the single tb_json_cache table, one row per integer key: the home
 * page data, the simulated-contest base list and the recently searched stocks. Each save first
 * calls its matching load to choose between UPDATE and INSERT, and each load reads the first
 * matching row, closes the cursor and database, then parses the JSON with Gson. Only the contest
 * list checks freshness: its save stamps FLAG with the current time in milliseconds and its load
 * returns null unless that stamp is today, while the other two store 0 and never expire. Every
 * method catches all exceptions, so a failure shows up only as null or -1.
 */
package com.dalberix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.index.IndexInfo;
import com.dalberix.android.entity.project.SimuBase;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.library.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CacheDao {
	/**
	 * Each CacheDao builds its own helper; every method opens a database from it and closes it
	 * before returning.
	 */
	private QuDatabaseHelper helper;
	/**
	 * Keys go into the integer cache_key column; queries bind them as text such as "1", which
	 * SQLite converts through the column's INTEGER affinity before comparing.
	 */
	private static final int HOME_PAGE_CACHE = 1;
	private static final int SIMU_BASE_INFO_LIST = 2;
	private static final int SEARCHED_STOCK = 3;
	
	
	public CacheDao(Context context) {
		helper = new QuDatabaseHelper(context);  
	}
	
	/**
	 * 加载首页缓存数据
	 * @return
	 */
	public IndexInfo loadHomePageData() {
		
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			final Cursor cursor = db.rawQuery("select * from " + DB_C.TABLE_JSON_DATA_CACHE + " where " + DB_C.CACHE_KEY + " = ?;", new String[] {HOME_PAGE_CACHE + ""});
			
			// moveToNext on a fresh cursor lands on the first row; if several rows share key 1,
			// only that one is read.
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				final String sJson = cursor.getString(cursor.getColumnIndex(DB_C.JSON_DATA));
				// Cursor and database are closed before parsing, so a Gson failure is caught and
				// becomes null without leaving them open.
				cursor.close();
				db.close();
				
				Gson gson = new Gson();
				return gson.fromJson(sJson, IndexInfo.class);
			}
			
			cursor.close();
			db.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 保存首页缓存数据
	 * 不需要一一存
	 * @param sIndexInfo
	 * @return
	 */
	public long saveHomePageData(IndexInfo sIndexInfo) {
		long result = -1;
		
		try {
			// Null here, meaning no row or a row whose JSON fails to parse, leads to the INSERT
			// below; otherwise the row with key 1 is overwritten.
			IndexInfo dbData = loadHomePageData();
			Gson gson = new Gson();
			
			String json_string = gson.toJson(sIndexInfo, IndexInfo.class);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DB_C.CACHE_KEY, HOME_PAGE_CACHE);
			values.put(DB_C.JSON_DATA, json_string);
			values.put(DB_C.FLAG, 0L);  // 暂时用不上缓存标志
			
			if(dbData != null) {
				// update returns the number of rows changed and insert returns the new row id or
				// -1; that value is what the caller receives.
				result  = db.update(DB_C.TABLE_JSON_DATA_CACHE, values, 
						DB_C.CACHE_KEY + " = ?", 
						new String[] {HOME_PAGE_CACHE +""});
			}else {
				result = db.insert(DB_C.TABLE_JSON_DATA_CACHE, null, values);
			}
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 加载模拟大赛基础信息缓存数据
	 * @return
	 */
	public List<SimuBase> loadSimuBaseInfoList() {
		
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			final Cursor cursor = db.rawQuery("select * from " + DB_C.TABLE_JSON_DATA_CACHE + " where " + DB_C.CACHE_KEY + " = ?;", new String[] {SIMU_BASE_INFO_LIST + ""});
			
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				final String sJson = cursor.getString(cursor.getColumnIndex(DB_C.JSON_DATA));
				// 判断缓存是否是当天的
				final Long flag = cursor.getLong(cursor.getColumnIndex(DB_C.FLAG));
				cursor.close();
				db.close();
				// Null returned for a stale row is also what saveSimuBaseInfoList sees, so there
				// null does not mean the row is absent.
				if(!TimeUtils.isTimeStampToday(flag)) {// 不是当天缓存无效
					return null;
				}
				
				Gson gson = new Gson();
				// TypeToken keeps the List<SimuBase> element type, which a plain List.class would
				// lose to erasure.
				Type userListType = new TypeToken<List<SimuBase>>(){}.getType();
				return gson.fromJson(sJson, userListType);
			}
			
			cursor.close();
			db.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 保存模拟大赛基础信息缓存数据
	 * 不需要一一存
	 * @param list
	 * @return
	 */
	public long saveSimuBaseInfoList(List<? extends SimuBase> list) {
		long result = -1;
		
		try {
			// Null both when no row exists and when the stored row is from an earlier day, hence
			// the two-step else branch below.
			List<SimuBase> dbData = loadSimuBaseInfoList();
			Gson gson = new Gson();
			Type userListType = new TypeToken<List<SimuBase>>(){}.getType();
			String json_string = gson.toJson(list, userListType);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DB_C.CACHE_KEY, SIMU_BASE_INFO_LIST);
			values.put(DB_C.JSON_DATA, json_string);
			values.put(DB_C.FLAG, System.currentTimeMillis());  // 记录更新时间
			
			if(dbData != null) {
				result  = db.update(DB_C.TABLE_JSON_DATA_CACHE, values, 
						DB_C.CACHE_KEY + " = ?", 
						new String[] {SIMU_BASE_INFO_LIST +""});
			}else {
				// A stale row may still exist, so try to update it before inserting a new one.
				result  = db.update(DB_C.TABLE_JSON_DATA_CACHE, values, 
						DB_C.CACHE_KEY + " = ?", 
						new String[] {SIMU_BASE_INFO_LIST +""});
				// update returns 0 when no row has key 2, and only then is a new row inserted, so
				// the stale-row case keeps a single row.
				if(result <= 0) {
					result = db.insert(DB_C.TABLE_JSON_DATA_CACHE, null, values);
				}
			}
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 加载最近搜索到的股票缓存数据
	 * @return
	 */
	public List<StockBase> loadSearchedStocks() {
		
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			final Cursor cursor = db.rawQuery("select * from " + DB_C.TABLE_JSON_DATA_CACHE + " where " + DB_C.CACHE_KEY + " = ?;", new String[] {SEARCHED_STOCK + ""});
			
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				// No freshness check here: FLAG is ignored and any stored list is returned.
				final String sJson = cursor.getString(cursor.getColumnIndex(DB_C.JSON_DATA));
				cursor.close();
				db.close();
				
				Gson gson = new Gson();
				Type userListType = new TypeToken<List<StockBase>>(){}.getType();
				return gson.fromJson(sJson, userListType);
			}
			
			cursor.close();
			db.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 保存搜索到的股票
	 * @param sInfos
	 * @return
	 */
	public long saveSearchedStocks(List<? extends StockBase> sInfos) {
		long result = -1;
		
		try {
			// As with the home page, null from the load (no row or unparseable JSON) sends this
			// save to INSERT.
			List<StockBase> dbData = loadSearchedStocks();
			Gson gson = new Gson();
			Type userListType = new TypeToken<List<StockBase>>(){}.getType();
			String json_string = gson.toJson(sInfos, userListType);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DB_C.CACHE_KEY, SEARCHED_STOCK);
			values.put(DB_C.JSON_DATA, json_string);
			values.put(DB_C.FLAG, 0);  // 暂时不缓存
			
			if(dbData != null) {
				result  = db.update(DB_C.TABLE_JSON_DATA_CACHE, values, 
						DB_C.CACHE_KEY + " = ?", 
						new String[] {SEARCHED_STOCK +""});
			}else {
				result = db.insert(DB_C.TABLE_JSON_DATA_CACHE, null, values);
			}
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}

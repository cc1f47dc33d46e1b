/*
 * Stores stock quotes and a separate list of user-added stock codes in two SQLite tables,
 * stock_tbl and stock_extra_tbl, reached through a QuDatabaseHelper. Each method opens its own
 * database handle, runs one query or change, and closes the handle before returning, so no
 * connection is kept between calls. Rows are matched by stock_code throughout. addStockEntity is
 * the only method that calls another DAO method: it runs queryStockInfo first to choose between
 * insert and update, and the two methods each open and close their own handle one after the other.
 */
package com.dalberix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDao {
	/**
	 * Created once per DAO; every method asks it for a fresh readable or writable database.
	 */
	private QuDatabaseHelper helper;
	
	public StockDao(Context context) {
		this.helper = new QuDatabaseHelper(context);
	}
	
	/**
	 * Upserts by code. The existence check runs before the writable handle is opened, because
	 * queryStockInfo closes its own handle when it finishes. If no row has this code, insert
	 * returns the new row id, or -1 on failure. Otherwise update rewrites every row with that code
	 * and returns how many rows changed, so the meaning of the result depends on which branch ran.
	 */
	public long addStockEntity(StockInfo stockInfo) {
		List<StockInfo> existStockList = queryStockInfo(stockInfo.getCode());
		long result;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("stock_id", stockInfo.getId());
		values.put("stock_code", stockInfo.getCode());
		values.put("stock_name", stockInfo.getName());
		values.put("stock_date", stockInfo.getDate());
		values.put("stock_pre_close", stockInfo.getPre_close());
		values.put("stock_open", stockInfo.getOpen());
		values.put("stock_price", stockInfo.getPrice());
		values.put("stock_high", stockInfo.getHigh());
		values.put("stock_low", stockInfo.getLow());
		values.put("stock_p_change", stockInfo.getP_change());
		values.put("stock_price_change", stockInfo.getPrice_change());
		values.put("stock_total_share", stockInfo.getTotalShare());
		values.put("stock_c_time", stockInfo.getCtime());
		// An empty lookup result is the only case that inserts; one or more existing rows,
		// duplicates included, all go through update.
		if (existStockList.size() == 0) {
			result = db.insert("stock_tbl", null, values);
		} else {
			result = db.update("stock_tbl", values, "stock_code = ?", new String[] { stockInfo.getCode() });
		}
		db.close();
		return result;
	}
	
	/**
	 * 加载所有股票数据
	 */
	public List<StockInfo> loadAllStock() {
		// Returns an empty list, never null, when the table has no rows.
		List<StockInfo> stockList = new ArrayList<StockInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from stock_tbl", new String[] {});
		while (cursor.moveToNext()) {
			StockInfo stock = new StockInfo();
			// Columns are looked up by name, so the order of columns in the table does not matter;
			// the getter types must match what addStockEntity wrote.
			stock.setId(cursor.getString(cursor.getColumnIndex("stock_id")));
			stock.setCode(cursor.getString(cursor.getColumnIndex("stock_code")));
			stock.setName(cursor.getString(cursor.getColumnIndex("stock_name")));
			stock.setDate(cursor.getLong(cursor.getColumnIndex("stock_date")));
			stock.setPre_close(cursor.getFloat(cursor.getColumnIndex("stock_pre_close")));
			stock.setOpen(cursor.getFloat(cursor.getColumnIndex("stock_open")));
			stock.setPrice(cursor.getFloat(cursor.getColumnIndex("stock_price")));
			stock.setHigh(cursor.getFloat(cursor.getColumnIndex("stock_high")));
			stock.setLow(cursor.getFloat(cursor.getColumnIndex("stock_low")));
			stock.setP_change(cursor.getFloat(cursor.getColumnIndex("stock_p_change")));
			stock.setPrice_change(cursor.getFloat(cursor.getColumnIndex("stock_price_change")));
			stock.setTotalShare(cursor.getDouble(cursor.getColumnIndex("stock_total_share")));
			stock.setCtime(cursor.getLong(cursor.getColumnIndex("stock_c_time")));
			stockList.add(stock);
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		db.close();
		return stockList;
	}
	
	/**
	 * 查询指定stock code的股票
	 */
	public List<StockInfo> queryStockInfo(String stockCode) {
		// Same row mapping as loadAllStock, limited to one code. The list has more than one entry
		// only if several rows share that code.
		List<StockInfo> stockList = new ArrayList<StockInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from stock_tbl where stock_code = ?;", new String[] { stockCode });
		while (cursor.moveToNext()) {
			StockInfo stock = new StockInfo();
			stock.setId(cursor.getString(cursor.getColumnIndex("stock_id")));
			stock.setCode(cursor.getString(cursor.getColumnIndex("stock_code")));
			stock.setName(cursor.getString(cursor.getColumnIndex("stock_name")));
			stock.setDate(cursor.getLong(cursor.getColumnIndex("stock_date")));
			stock.setPre_close(cursor.getFloat(cursor.getColumnIndex("stock_pre_close")));
			stock.setOpen(cursor.getFloat(cursor.getColumnIndex("stock_open")));
			stock.setPrice(cursor.getFloat(cursor.getColumnIndex("stock_price")));
			stock.setHigh(cursor.getFloat(cursor.getColumnIndex("stock_high")));
			stock.setLow(cursor.getFloat(cursor.getColumnIndex("stock_low")));
			stock.setP_change(cursor.getFloat(cursor.getColumnIndex("stock_p_change")));
			stock.setPrice_change(cursor.getFloat(cursor.getColumnIndex("stock_price_change")));
			stock.setTotalShare(cursor.getDouble(cursor.getColumnIndex("stock_total_share")));
			stock.setCtime(cursor.getLong(cursor.getColumnIndex("stock_c_time")));
			stockList.add(stock);
		}
		cursor.close();
		db.close();
		return stockList;
	}
	
	/**
	 * 删除指定code的股票数据
	 */
	public long deleteStockByCode(String stockCode) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = db.delete("stock_tbl", "stock_code = ?", new String[] { stockCode });
		db.close();
		return result;
	}
	
	/**
	 * 删除所有股票
	 */
	public long deleteAllStock() {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = db.delete("stock_tbl", null, null);
		db.close();
		return result;
	}
	
	/**
	 * 插入新添加的股票
	 */
	public long addNewAddedStock(String stockCode, String stockName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("stock_code", stockCode);
		values.put("stock_name", stockName);
		long result = db.insert("stock_extra_tbl", null, values);
		db.close();
		return result;
	}
	
	/**
	 * 加载所有的新添加的股票
	 */
	public Map<String, String> loadAllAddedStock() {
		// The map is keyed by code, so if several rows share a code, the one read last overwrites
		// the earlier names.
		Map<String, String> data = new HashMap<String, String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from stock_extra_tbl", new String[] {});
		while (cursor.moveToNext()) {
			String stockCode = cursor.getString(cursor.getColumnIndex("stock_code"));
			String stockName = cursor.getString(cursor.getColumnIndex("stock_name"));
			data.put(stockCode, stockName);
		}
		cursor.close();
		db.close();
		return data;
	}
	
	/**
	 * 查询指定stock code的新添加的股票
	 */
	public Map<String, String> queryAddedStock(String stockCode) {
		// Returns at most one entry: every matching row has the same code key, so each later row
		// replaces the one before it.
		Map<String, String> data = new HashMap<String, String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from stock_extra_tbl where stock_code = ?;", new String[] { stockCode });
		while (cursor.moveToNext()) {
			String stockCode1 = cursor.getString(cursor.getColumnIndex("stock_code"));
			String stockName = cursor.getString(cursor.getColumnIndex("stock_name"));
			data.put(stockCode1, stockName);
		}
		cursor.close();
		db.close();
		return data;
	}
	
	/**
	 * 删除指定code的新添加的股票
	 */
	public long deleteAddedStock(String stockCode) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = db.delete("stock_extra_tbl", "stock_code = ?", new String[] { stockCode });
		db.close();
		return result;
	}
	
	/**
	 * 删除所有新添加的股票
	 */
	public long deleteAllAddedStock() {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = db.delete("stock_extra_tbl", null, null);
		db.close();
		return result;
	}
}

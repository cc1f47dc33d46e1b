/*
 * Keeps the user's stock portfolio in static memory and mirrors it to a StockDao database, or, if
 * bUseDb were false, to a JSON disk cache. Stocks added while logged out or offline are also held
 * in addedStocks, mapping code to name, until they are uploaded. init must run before the other
 * methods: it creates the shared PortfolioListener, loads local data so both collections are
 * non-null, and uploads pending additions. Adding, removing and loading each either send a request
 * or update only local data, depending on login and network state. Every request reports to
 * PortfolioListener, which gets the caller's listener from the request's ext value, updates memory
 * and storage, and then forwards the outcome.
 */
package com.dalberix.android.manager.stock;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.db.StockDao;
import com.dalberix.android.entity.stock.StockInfo;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.library.cache.diskcache.SimpleDiskCache;
import com.dalberix.library.file.FileManager;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestResult;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.NetWorkUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortfolioManager {
	/**
	 * This is constant true, so the database branches run and the disk-cache branches are never
	 * taken.
	 */
	private final static boolean bUseDb = true;
	
	private static final String LOCAL_PORTFOLIO = "LOCAL_PORTFOLIO";
	private static final String ADDED_STOCK = "ADDED_STOCK";
	private static final String DELETED_STOCK = "DELETED_STOCK";
	
	private static SimpleDiskCache diskCache = null;
	
	private static StockDao stockDao = null;
	
	private static List<StockInfo> portfolio = null;
	/**
	 * These are stocks added locally but not yet confirmed by the server; syncPortfolio sends them
	 * as one comma-joined batch.
	 */
	private static Map<String, String> addedStocks = null;
	
	protected static PortfolioListener portfolioListener = null;
	
	/**
	 * The order matters: portfolioListener must exist before syncPortfolio can send the batch
	 * request.
	 */
	public static void init() {
		portfolioListener = new PortfolioListener();
		
		loadLocalPortfolio();
		
		syncPortfolio();
	}
	
	/**
	 * Does nothing, and never calls the listener, if the code is already present. The list must
	 * have been loaded by init; otherwise isStockInPortfolio returns false and portfolio.add fails
	 * on null.
	 */
	public static void addStock(String stockCode, String stockName, QuRequestListener listener) {
		if (!isStockInPortfolio(stockCode)) {
			StockInfo stock = new StockInfo();
			stock.code = stockCode;
			stock.name = stockName;
			// The stock is added to memory at once. If the server request then fails,
			// PortfolioListener removes it again under type 1013.
			portfolio.add(stock);
			
			if (!QuApplication.instance().isLogout() && NetWorkUtils.isNetWorkConnected(QuApplication.instance().getApplicationContext()) ) {
				requestAddStock(stockCode, listener);
			} else {
				// In the offline or logged-out path, the stock is queued for a later upload and
				// saved. The listener, which must be non-null here, receives a made-up success of
				// type 1013.
				addedStocks.put(stockCode, stockName);
				if (bUseDb) {
					addNewStockToDB(stock);
				} else {
					saveLocalPortfolio();
				}
				
				RequestResult result = new RequestTResult<String>();
				result.setSuccess();
				listener.onSuccess(1013, result);
			}
		}
	}
	
	public static void removeStock(String stockCode, QuRequestListener listener) {
		if (isStockInPortfolio(stockCode)) {
			// isStockInPortfolio has already confirmed a match, so this loop leaves i at its
			// index.
			int i = 0;
			for (i = 0; i < portfolio.size(); i++) {
				StockInfo item = portfolio.get(i);
				if (item.code.equals(stockCode)) {
					break;
				}
			}
			
			// Dropping the pending entry in both branches means that a stock added and then
			// removed before syncing is never uploaded.
			addedStocks.remove(stockCode);
			
			// When online, the in-memory entry stays until the server confirms, and
			// PortfolioListener removes it under type 1014. When offline, it is removed at once
			// from memory and from both database tables.
			if (!QuApplication.instance().isLogout() && NetWorkUtils.isNetWorkConnected(QuApplication.instance().getApplicationContext()) ) {
				requestRemoveStock(stockCode, listener);
			} else {
				if (i < portfolio.size()) {
					portfolio.remove(i);
				}
				deleteStockFromDb(stockCode);
				
				RequestResult result = new RequestTResult<String>();
				result.setSuccess();
				listener.onSuccess(1014, result);
			}
		}
	}
	
	/**
	 * Sends nothing unless the user is logged in, the device is connected and at least one
	 * addition is pending. The outcome arrives under type 1015.
	 */
	public static void syncPortfolio() {
		// sync portfolio
		if (!QuApplication.instance().isLogout() && NetWorkUtils.isNetWorkConnected(QuApplication.instance().getApplicationContext())){
			if (addedStocks.size() > 0) {
				requestBatchAddStock(portfolioListener);
			}
		}
	}
	
	/**
	 * Hands back the in-memory list without any I/O. Nothing happens if either the listener or the
	 * list is null.
	 */
	public static void loadLocal(QuRequestListener listener) {
		if (listener != null && portfolio != null) {
			RequestTResult result = new RequestTResult<List<StockInfo>>();
			result.setSuccess();
			result.setT(portfolio);
			listener.onSuccess(1011, result);
		}
	}
	
	/**
	 * If the user is logged in and online, the server portfolio is fetched (type 1011). Otherwise
	 * the local copy is loaded, and either quotes are refreshed (type 1016) or the local list is
	 * returned as a 1011 success.
	 */
	public static void load(Context mContext, QuRequestListener listener) {
		if (QuApplication.instance().isLogout() || !NetWorkUtils.isNetWorkConnected(QuApplication.instance().getApplicationContext())) {
			boolean bRequested = false;
			
			loadLocalPortfolio();
			
			// This branch is entered only when the user is logged out or offline, so a true result
			// here means logged out but connected. Only then, and only if the list is non-empty,
			// is a refresh requested.
			if (NetWorkUtils.isNetWorkConnected(QuApplication.instance().getApplicationContext())) {
				if (portfolio.size() > 0) {
					// request data for local hq
					bRequested = true;
					requestRefreshStockList(mContext, listener);
				}
			}
			
			if (!bRequested && listener != null) {
				RequestTResult result = new RequestTResult<List<StockInfo>>();
				result.setSuccess();
				result.setT(portfolio);
				listener.onSuccess(1011, result);
			}
		} else {
			// load portfolio
			requestPortfolio(mContext, listener);
		}
	}
	
	public static boolean isStockInPortfolio(String stockCode) {
		boolean bRtn = false;
		if (portfolio != null) {
			for (StockInfo item : portfolio) {
				if(item.code.equals(stockCode)) {
					bRtn = true;
					break;
				}
			}
		}
		
		return bRtn;
	}
	
	/**
	 * Returns -1 when the code is absent. The list must not be null.
	 */
	private static int indexOfStock(String stockCode) {
		for (int i = 0; i < portfolio.size(); i++) {
			if (portfolio.get(i).code.equals(stockCode)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Called when an online add gets code 10003. The stock, already in memory, is queued for a
	 * later batch upload. If it is no longer in the list, nothing happens.
	 */
	private static void queueAddedStock(String stockCode) {
		int i = indexOfStock(stockCode);
		if (i >= 0) {
			StockInfo stock = portfolio.get(i);
			addedStocks.put(stock.code, stock.name);
			if (bUseDb) {
				addNewStockToDB(stock);
			} else {
				saveLocalPortfolio();
			}
		}
	}

	private static void requestAddStock(String stockCode, QuRequestListener listener) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(QuApplication.instance().getApplicationContext());
		attrs.setUrl(Constants.URL_STOCK_ADD);
		attrs.setType(1013);
		
		// The 1013 and 1014 branches of PortfolioListener read the caller's listener from index 0
		// and the stock code from index 1.
		attrs.setExt(new Object[] { listener, stockCode });
		
		RequestParams params = new RequestParams();
		params.put("code", stockCode);
		attrs.setParams(params);

		attrs.setConverter(new GeneralConverter());
		
		// The caller's listener travels only inside ext; the HTTP callback is always the shared
		// portfolioListener.
		HttpRequestHelper.excutePostRequest(attrs, portfolioListener);
	}
	
	private static void requestBatchAddStock(QuRequestListener listener) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(QuApplication.instance().getApplicationContext());
		attrs.setUrl(Constants.URL_STOCK_ADD);
		attrs.setType(1015);
		
		// Neither 1015 branch of PortfolioListener reads ext, so this listener is never called
		// back.
		attrs.setExt(listener);
		
		RequestParams params = new RequestParams();
		// For example, keys "A" and "B" become "A,B", in HashMap iteration order rather than
		// insertion order.
		String s = TextUtils.join(",", addedStocks.keySet());
		params.put("code", s);
		attrs.setParams(params);

		attrs.setConverter(new GeneralConverter());
		
		HttpRequestHelper.excutePostRequest(attrs, portfolioListener);
	}
	
	private static void requestRemoveStock(String stockCode, QuRequestListener listener) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(QuApplication.instance().getApplicationContext());
		attrs.setUrl(Constants.URL_STOCK_REMOVE);
		attrs.setType(1014);
		
		attrs.setExt(new Object[] { listener, stockCode });
		
		RequestParams params = new RequestParams();
		params.put("code", stockCode);
		attrs.setParams(params);

		attrs.setConverter(new GeneralConverter());
		
		HttpRequestHelper.excutePostRequest(attrs, portfolioListener);
	}
	
	/**
	 * Sends a GET with the portfolio's codes in list order and expects a list of StockInfo back.
	 * The 1016 success branch replaces the whole portfolio with that list.
	 */
	private static void requestRefreshStockList(Context mContext, QuRequestListener listener) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_STOCK_BATCH);
		attrs.setType(1016);
		
		attrs.setExt(listener);
		
		RequestParams rp = new RequestParams();
		
		// Joins by hand so there is no trailing comma: codes A, B and C give "A,B,C".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < portfolio.size(); i++) {
			StockInfo si = portfolio.get(i);
			if( i > 0 ) {
				sb.append(",");
			}
			sb.append(si.getCode());
		}
		rp.put("code", sb.toString());
		
		attrs.setParams(rp);
		
		Type type = new TypeToken<ArrayList<StockInfo>>() {}.getType();
		ObjectListConverter<StockInfo> converter = new ObjectListConverter<StockInfo>(type);
		attrs.setConverter(converter);
		
		HttpRequestHelper.excuteGetRequest(attrs, portfolioListener);
	}
	
	private static void requestPortfolio(Context mContext, QuRequestListener listener) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_STOCK_OPTIONAL);
		attrs.setType(1011);
		Type type = new TypeToken<ArrayList<StockInfo>>() {}.getType();
		// The converter gets the tag "stock_list" along with the list type.
		ObjectListWithTagConverter<StockInfo> converter = new ObjectListWithTagConverter<StockInfo>(type, "stock_list");
		attrs.setConverter(converter);
		
		attrs.setExt(listener);
		
		HttpRequestHelper.excutePostRequest(attrs, portfolioListener);
	}
	
	/**
	 * Reads storage only when portfolio is null, so later calls keep in-memory edits. Afterwards
	 * both collections are non-null, even if storage was empty or failed.
	 */
	private static void loadLocalPortfolio() {
		if (bUseDb) {
			if (portfolio == null) {
				loadLocalPortfolioFromDb();
			}
		} else {
			if (portfolio == null) {
				loadLocalPortfolioFromDisk();
			}
		}
		
		if (portfolio == null) {
			portfolio = new ArrayList<StockInfo>();
		}
		if (addedStocks == null) {
			addedStocks = new HashMap<String, String>();
		}
	}
	
	/**
	 * In database mode, both tables are rewritten in full from memory.
	 */
	private static void saveLocalPortfolio() {
		if (bUseDb) {
			if (portfolio != null) {
				savePortofolioToDb();
			}	
		} else {
			savePortfolioToDisk();
		}
	}
	
	/**
	 * The DAO is created lazily on first use, and every database helper below repeats this. The
	 * loaded data replaces both in-memory collections.
	 */
	private static void loadLocalPortfolioFromDb() {
		if (stockDao == null) {
			stockDao = new StockDao(QuApplication.instance().getApplicationContext());
		}
		
		if (stockDao != null) {
			portfolio = stockDao.loadAllStock();
			addedStocks = stockDao.loadAllAddedStock();
			
			if (portfolio == null) {
				portfolio = new ArrayList<StockInfo>();
			}
			if (addedStocks == null) {
				addedStocks = new HashMap<String, String>();
			}
		}
	}
	
	/**
	 * Removes the code from the stock table and from the pending-addition table.
	 */
	private static void deleteStockFromDb(String code) {
		if (stockDao == null) {
			stockDao = new StockDao(QuApplication.instance().getApplicationContext());
		}
		
		if (stockDao != null){
			stockDao.deleteStockByCode(code);
			stockDao.deleteAddedStock(code);
		}
	}
	
	private static void deleteAllNewStockFromDb() {
		if (stockDao == null) {
			stockDao = new StockDao(QuApplication.instance().getApplicationContext());
		}
		
		if (stockDao != null){
			stockDao.deleteAllAddedStock();
		}
	}
	
	/**
	 * Writes the stock into both the pending-addition table and the stock table.
	 */
	private static void addNewStockToDB(StockInfo stock) {
		if (stockDao == null) {
			stockDao = new StockDao(QuApplication.instance().getApplicationContext());
		}
		
		if (stockDao != null) {
			stockDao.addNewAddedStock(stock.code, stock.name);
			stockDao.addStockEntity(stock);
		}
	}
	
	/**
	 * Empties memory as well as both tables, so portfolio and addedStocks must be non-null.
	 */
	private static void clearPortofolioDb() {
		if (stockDao == null) {
			stockDao = new StockDao(QuApplication.instance().getApplicationContext());
		}
		
		if (stockDao != null) {
			portfolio.clear();
			addedStocks.clear();
			
			stockDao.deleteAllStock();
			stockDao.deleteAllAddedStock();
		}
	}
	
	/**
	 * Delete-then-insert keeps the tables exactly in step with memory, with no duplicates left
	 * from earlier saves.
	 */
	private static void savePortofolioToDb() {
		if (stockDao == null) {
			stockDao = new StockDao(QuApplication.instance().getApplicationContext());
		}
		
		if (stockDao != null) {
			stockDao.deleteAllStock();
			stockDao.deleteAllAddedStock();
			
			for (StockInfo item : portfolio) {
				stockDao.addStockEntity(item);
			}
			
			for (String key : addedStocks.keySet()) {
				stockDao.addNewAddedStock(key, addedStocks.get(key));
			}
		}
	}
	
	/**
	 * Opens the "qcgstock" cache with version 1 and a 131072-byte (128 KiB) limit. A failure is
	 * only logged and leaves diskCache null, which callers check.
	 */
	private static void loadDiskCache() {
		File cacheDir = FileManager.getCacheDir(QuApplication.instance().getApplicationContext(), "qcgstock");
		if (cacheDir == null) {
			LogUtils.d("Get disk cache directory failed");
		} else {
			try {
				diskCache = SimpleDiskCache.open(cacheDir, 1, 131072L);
			} catch (Exception e) {
				LogUtils.d("Initialize disk cache failed");
				e.printStackTrace();
			}
		}
		
		if (diskCache == null) {
			LogUtils.d("Cannot initialize disk cache");
		}
	}
	
	/**
	 * If the second parse throws, portfolio has already been replaced while addedStocks keeps its
	 * old value. loadLocalPortfolio then fills any null collection with an empty one.
	 */
	private static void loadLocalPortfolioFromDisk() {
		if (diskCache == null) {
			loadDiskCache();
		}
		
		if (diskCache != null) {
			try {
				String sPortfolio = diskCache.getString(LOCAL_PORTFOLIO).getString();
				String sAddedStock = diskCache.getString(ADDED_STOCK).getString();
				
				Type portfolioType = new TypeToken<ArrayList<StockInfo>>() {}.getType();
				Type addedType = new TypeToken<HashMap<String, String>>() {}.getType();
				
				Gson gson = new Gson();
				
				portfolio = gson.fromJson(sPortfolio, portfolioType);
				addedStocks = gson.fromJson(sAddedStock, addedType);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("Load local portfolio failed");
			}
		}
	}
	
	/**
	 * Does nothing until loadLocalPortfolioFromDisk has opened the cache.
	 */
	public static void savePortfolioToDisk() {
		if (diskCache != null) {
			try {
				Gson gson = new Gson();
				Type portfolioType = new TypeToken<ArrayList<StockInfo>>() {}.getType();
				Type addedType = new TypeToken<HashMap<String, String>>() {}.getType();
				
				String sPortfolio = gson.toJson(portfolio, portfolioType);
				String sAddedStock = gson.toJson(addedStocks, addedType);
				
				diskCache.put(LOCAL_PORTFOLIO, sPortfolio);
				diskCache.put(ADDED_STOCK, sAddedStock);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("Load local portfolio failed");
			}
		}
	}
	
	/**
	 * Acts only in database mode.
	 */
	public static void clearLocalPortfolio() {
		if (bUseDb) {
			clearPortofolioDb();
		}
	}
	
	/**
	 * This is the shared callback for every portfolio request. The overloads without ext pass null
	 * on, so the caller's listener is not reached through them.
	 */
	public static class PortfolioListener extends QuRequestListener<RequestTResult>{

		@Override
		public void onStart(int type) {
		}

		@Override
		public void onFailed(int type, String errorMsg) {
			onFailed(type, errorMsg, null);			
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			onSuccess(type, result, null);
		}

		@Override
		public void onFailed(int type, String errorMsg, Object ext) {
			// Each type carries the caller's listener in ext (1013 and 1014 pair it with the stock
			// code), except 1015, whose failure is only logged.
			switch (type) {
			case 1011:
				QuRequestListener outerListener = (QuRequestListener) ext;
				if (outerListener != null) {
					outerListener.onFailed(type, errorMsg);
				}
				LogUtils.i("Loading portfolio failed(http)");
				break;
			case 1015:
				LogUtils.i("Add stock to portfolio failed(http)");
				break;
			case 1013:
				// An ext that is not an array becomes two nulls, so the casts yield null instead
				// of throwing. indexOfStock(null) then returns -1.
				Object[] addExt = ext instanceof Object[] ? (Object[]) ext : new Object[2];
				QuRequestListener addListener = (QuRequestListener) addExt[0];
				// Undoes the item that addStock added to memory before the request.
				int addIndex = indexOfStock((String) addExt[1]);
				if (addIndex >= 0) {
					portfolio.remove(addIndex);
				}
				if (addListener != null) {
					addListener.onFailed(type, errorMsg);
				}
				break;
			case 1014:
				Object[] removeExt = ext instanceof Object[] ? (Object[]) ext : new Object[2];
				QuRequestListener removeListener = (QuRequestListener) removeExt[0];
				if (removeListener != null) {
					removeListener.onFailed(type, errorMsg);
				}
				break;
			case 1016:
				QuRequestListener refreshListener = (QuRequestListener) ext;
				if (refreshListener != null) {
					refreshListener.onFailed(type, errorMsg);
				}
				break;
			}
		}

		@Override
		public void onSuccess(int type, RequestTResult result, Object ext) {
			switch (type) {
			case 1011:
				QuRequestListener outerListener = (QuRequestListener) ext;
				if (result.isSuccess()) {
					portfolio = (List<StockInfo>) result.getT();
					saveLocalPortfolio();
					
					if (outerListener != null) {
						outerListener.onSuccess(type, result);
					}
				} else {
					// Code 10003 is treated as not logged in. Any other server failure is still
					// forwarded through onSuccess with the failed result, so callers must check
					// isSuccess.
					if (result.getCode() == 10003) {
						// not logged in, return the local portfolio instead
						result.setSuccess();
						result.setT(portfolio);
						if (outerListener != null) {
							outerListener.onSuccess(type, result);
						}
					} else {
						if (outerListener != null) {
							outerListener.onSuccess(type, result);
						}
					}
				}				
				break;
			case 1015:
				if (result.isSuccess()) {
					// local portfolio has already been updated
					addedStocks.clear();
					
					if (bUseDb) {
						deleteAllNewStockFromDb();
					} else {
						saveLocalPortfolio();
					}
					
					LogUtils.i("Batch add stock to portfolio success");
				}else {
					// The pending additions stay queued for a later syncPortfolio.
					if (result.getCode() == 10003) {
						QuApplication.instance().setLogout(true);
					}
					LogUtils.i("Batch add stock to portfolio failed");
				}
				break;
			case 1013:
				Object[] addExt = ext instanceof Object[] ? (Object[]) ext : new Object[2];
				QuRequestListener addListener = (QuRequestListener) addExt[0];
				if (result.isSuccess()) {
					saveLocalPortfolio();
				}
				// Code 10003 marks the session as logged out and is reported to the caller as
				// success. The stock stays in the list and is queued for later upload. Any other
				// failure removes the entry added in advance.
				if (result.getCode() == 10003) {
					QuApplication.instance().setLogout(true);
					result.setSuccess();
					queueAddedStock((String) addExt[1]);
				} else if (!result.isSuccess()) {
					int addIndex = indexOfStock((String) addExt[1]);
					if (addIndex >= 0) {
						portfolio.remove(addIndex);
					}
				}
				if (addListener != null) {
					addListener.onSuccess(type, result);
				}
				break;
			case 1014:
				Object[] removeExt = ext instanceof Object[] ? (Object[]) ext : new Object[2];
				QuRequestListener removeListener = (QuRequestListener) removeExt[0];
				// Code 10003 is turned into success, so the local removal below goes ahead just as
				// for a server-confirmed removal.
				if (result.getCode() == 10003) {
					QuApplication.instance().setLogout(true);
					result.setSuccess();
				}
				if (result.isSuccess()) {
					int removeIndex = indexOfStock((String) removeExt[1]);
					if (removeIndex >= 0) {
						portfolio.remove(removeIndex);
					}
					saveLocalPortfolio();
				}
				if (removeListener != null) {
					removeListener.onSuccess(type, result);
				}
				break;
			case 1016:
				QuRequestListener refreshListener = (QuRequestListener) ext;
				if (result.isSuccess()) {
					portfolio = (List<StockInfo>) result.getT();
					// 前端增加create_time
					int i = 0;
					for (StockInfo stockInfo : portfolio) {
						// Ctime values follow list position: the first stock gets 0 and the second
						// gets 1.
						stockInfo.setCtime(i++);
					}
					
					saveLocalPortfolio();
					
					if (refreshListener != null) {
						refreshListener.onSuccess(type, result);
					}
				} else {
					if (refreshListener != null) {
						refreshListener.onSuccess(type, result);
					}
				}
			    break;
			}
		}

	}
}

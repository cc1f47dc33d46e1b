/*
 * An abstract base for loading one kind of data (dataType) for one stock, and also a response
 * converter whose convert returns null here. ProviderListener passes each request outcome on to a
 * caller listener carried in ext, and clears isLoading on both success and failure. Subclasses
 * supply the size, the merge from another provider, and a hook that runs before saving to disk.
 */
package com.dalberix.android.manager.stock;

import com.google.gson.JsonObject;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.LogUtils;
import com.dalberix.library.utils.stock.StockTimeUtil;

public abstract class StockDataProvider extends BaseConverter<RequestTResult> {
	public StockDataManager.StockDataType dataType;
	public String stockCode = "";
	protected boolean isLoading = false;
	/**
	 * A value of 0 means never updated, and isLoadingNecessary then always returns true.
	 */
	public long updtime = 0;
	
	protected ProviderListener listener = new ProviderListener();
	
	public static class LoadResult {
		/**
		 * Defaults are LOAD_INITIAL, zero counts and no provider.
		 */
		public StockDataManager.StockDataLoadType loadType = StockDataManager.StockDataLoadType.LOAD_INITIAL;
		public int orgCount = 0;
		public int newCount = 0;

		public StockDataProvider provider = null;
	}
	
	public class ProviderListener extends QuRequestListener<RequestTResult> {

		@Override
		public void onStart(int type) {
		}

		@Override
		public void onFailed(int type, String errorMsg, Object ext) {
			QuRequestListener outerListener = (QuRequestListener) ext;
			if (outerListener != null) {
				outerListener.onFailed(type, errorMsg);
			}
			
			// This is cleared after forwarding, so the outer listener still sees isLoading as
			// true.
			isLoading = false;
			
			LogUtils.i("Loading[" + stockCode + "," + dataType + "] failed");
		}

		@Override
		public void onSuccess(int type, RequestTResult result, Object ext) {
			QuRequestListener outerListener = (QuRequestListener) ext;
			if (outerListener != null) {
				outerListener.onSuccess(type, result);
			}
			
			isLoading = false;

			LogUtils.i("Loading[" + stockCode + "," + dataType + "] success");
		}
	}
	
	public boolean isLoadingNecessary() {
		// Loading is needed if the data was never updated, or if StockTimeUtil.isTradingTime
		// returns true with argument 3 for either time 0 or the last update time.
		return updtime == 0 || StockTimeUtil.isTradingTime(0, 3) || StockTimeUtil.isTradingTime(updtime, 3);
	}
	
	@Override
	public RequestTResult convert(int type, JsonObject result) throws Exception {
		return null;
	}
	
	public boolean isLoading() {
		return isLoading;
	}

	public abstract int getSize();
	public abstract void assign(StockDataProvider newProvider);
	public abstract void beforeSaveToDisk();
}

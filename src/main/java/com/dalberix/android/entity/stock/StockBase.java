/*
 * Base stock identity, a code and a name, that can be passed between Android components as a
 * Parcelable. writeToParcel packs both fields into a two-element string array and the Parcel
 * constructor unpacks them in the same order, so the two must change together. A static map of
 * index codes lets isIndex tell indices from ordinary stocks.
 */
package com.dalberix.android.entity.stock;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class StockBase implements Parcelable {
	public static final int STOCK_DEAL_MINUTES = 242;
	public static final int STOCK_FIVE_DAY_MINUTE_CHART_NUM_PER_DAY = 60;

    public String code = "";
    public String name = "";

    public String getStockName() {
        return name;
    }
    public String getStockCode() {return code;}

    public StockBase() {

    }

    public StockBase(Parcel in) {
        String[] datas = new String[2];
        // Index 0 is the code and index 1 is the name, mirroring writeToParcel; reordering either
        // side swaps the two fields.
        in.readStringArray(datas);
        code = datas[0];
        name = datas[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String[] datas = new String[2];
        datas [0] = code;
        datas [1] = name;
        dest.writeStringArray(datas);
    }

    /**
     * createFromParcel always rebuilds a plain StockBase from the two strings.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator()
            {
                public StockBase createFromParcel(Parcel in)
                {
                    return new StockBase(in);
                }

                public StockBase[] newArray(int size)
                {
                    return new StockBase[size];
                }
            };

    public static final String STOCK_NAME = "stock_name";
    public static final String STOCK_CODE = "stock_code";
    public static final String STOCK_INDEX = "stock_index";

    /**
     * All values are 1 and isIndex reads only the keys; every code carries an sh or sz prefix.
     */
    public static Map<String, Integer> stockIndex = new HashMap<String, Integer>();
    static {
        stockIndex.put("sh000001", 1);    //上证综指
        stockIndex.put("sz399001", 1);    //深证成指
        stockIndex.put("sz399300", 1);    //沪深300指
        stockIndex.put("sh000016", 1);    //上证50
        stockIndex.put("sz399006", 1);    //创业板指
        stockIndex.put("sz399005", 1);    //中小板指
    }

    public boolean isIndex() {
        // Matches the full prefixed code, so "000001" alone is not an index while "sh000001" is.
        return stockIndex.containsKey(code);
    }

    public StockBase(String code, String name) {
        super();
        this.code = code;
        this.name = name;
    }
}

/*
 * Orders StockInfo by code in descending String.compareTo order by comparing the second code
 * against the first, so "600001" sorts before "000002".
 */
package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

public class StockIDIncreaseComparator implements Comparator<StockInfo> {


    @Override
    public int compare(StockInfo stockInfo, StockInfo stockInfo2) {
        return stockInfo2.getCode().compareTo(stockInfo.getCode());
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}

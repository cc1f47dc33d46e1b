package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

/**
 * Compares price_change, smallest first, the same as the change-number comparator. Ties return 0.
 */
public class StockChangeRangeIncreaseComparator implements Comparator<StockInfo> {


    @Override
    public int compare(StockInfo stockInfo, StockInfo stockInfo2) {
        if (stockInfo.getPrice_change() == stockInfo2.getPrice_change()) {
            return 0;
        }
        if (stockInfo.getPrice_change() < stockInfo2.getPrice_change()) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}

/*
 * Orders StockInfo by price change, smallest first. With changes 2 and 5, compare(2, 5) returns
 * -1, so 2 sorts ahead; values that are == return 0.
 */
package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

public class StockChangeNumIncreaseComparator implements Comparator<StockInfo> {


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

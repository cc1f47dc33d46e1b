/*
 * Orders StockInfo by price, highest first. Comparing prices 10 and 8 returns -1, so 10 sorts
 * ahead; prices that are == return 0.
 */
package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

public class StockPriceDecreaseComparator implements Comparator<StockInfo> {


    @Override
    public int compare(StockInfo stockInfo, StockInfo stockInfo2) {
        if (stockInfo.getPrice() == stockInfo2.getPrice()) {
            return 0;
        }
        if (stockInfo.getPrice() < stockInfo2.getPrice()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}

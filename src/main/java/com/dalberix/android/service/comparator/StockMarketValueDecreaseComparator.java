package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

/**
 * Compares the market value, largest first. Equal values return 0 and keep their order under a stable
 * sort.
 */
public class StockMarketValueDecreaseComparator implements Comparator<StockInfo> {


    @Override
    public int compare(StockInfo stockInfo, StockInfo stockInfo2) {
        if (stockInfo.getTotalShare() == stockInfo2.getTotalShare()) {
            return 0;
        }
        if (stockInfo.getTotalShare() < stockInfo2.getTotalShare()) {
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

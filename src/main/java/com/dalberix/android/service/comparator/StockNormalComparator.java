package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

public class StockNormalComparator implements Comparator<StockInfo> {


    /**
     * Newest ctime sorts first. When ctime matches, the id that compares greater is
     * placed first.
     */
    @Override
    public int compare(StockInfo stockInfo, StockInfo stockInfo2) {
        int diff = 1;
        if (stockInfo.getCtime() > stockInfo2.getCtime()) {
            diff = - 1;
        } else if (stockInfo.getCtime() == stockInfo2.getCtime()) {//same ctime, order by id
            diff = stockInfo2.getId().compareTo(stockInfo.getId());
        }
        return diff;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}

/*
 * Worked case: p_change 0.5 against 3.1 gives -1, so 0.5 sorts ahead. Only the sign of the result
 * carries meaning, never the size of the gap between the two values.
 */
package com.dalberix.android.service.comparator;

import com.dalberix.android.entity.stock.StockInfo;

import java.util.Comparator;

/**
 * Compares p_change (the change in percent), smallest first. Ties return 0.
 */
public class StockChangeRangeIncreaseComparator implements Comparator<StockInfo> {


    @Override
    public int compare(StockInfo stockInfo, StockInfo stockInfo2) {
        if (stockInfo.getP_change() == stockInfo2.getP_change()) {
            return 0;
        }
        if (stockInfo.getP_change() < stockInfo2.getP_change()) {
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

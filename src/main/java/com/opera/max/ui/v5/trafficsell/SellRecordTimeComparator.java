/*
 * Orders SellHistoryRecord objects newest first by updateTime. compare returns 1 when the first
 * record is older, so a record at 200 sorts before one at 100. Any other type throws
 * ClassCastException.
 */
package com.opera.max.ui.v5.trafficsell;

import java.util.Comparator;

public final class SellRecordTimeComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        return (((SellHistoryRecord) o1).updateTime < ((SellHistoryRecord) o2).updateTime) ? 1
                : ((((SellHistoryRecord) o1).updateTime > ((SellHistoryRecord) o2).updateTime) ? -1 : 0);
    }
}

/*
 * Column filter that rejects the SMS column names flagged required in SmsColumn and accepts all
 * others; MultiSimBase uses it to list the remaining SMS columns in its diagnostic text.
 */
package com.opera.max.core.sim;

import com.opera.max.core.provider.ColumnFilter;
import com.opera.max.core.traffic_package.sms.SmsColumn;

import java.util.HashSet;

final class SmsColumnFilter implements ColumnFilter {

    final MultiSimBase owner;
    private final HashSet<String> trafficColumns;
    SmsColumnFilter(MultiSimBase owner) {
        this.owner = owner;
        this.trafficColumns = new HashSet<>();
        for (SmsColumn trafficColumn : SmsColumn.values()) {
            if (trafficColumn.isRequired()) {
                trafficColumns.add(trafficColumn.getName());
            }
        }
    }

    @Override
    public final boolean accept(final String columnName) {
        return !trafficColumns.contains(columnName);
    }
}

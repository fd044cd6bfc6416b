/*
 * Turns each query result for one SIM slot into a JSON string and hands it to
 * QueryManager.notifyResult, ignoring results unless the reason is a package query and the API
 * order is supported. A pendingQuery set beforehand marks the result as queryType 2 with its
 * operator info attached, then is cleared so only that one result carries it; otherwise queryType
 * is 0.
 */
package com.opera.max.core.operator;

import com.opera.max.core.traffic_package.OperatorInfo;
import com.opera.max.core.traffic_package.QueryResult;
import com.opera.max.core.traffic_package.QueryResult2;
import com.opera.max.core.traffic_package.ResultListener;
import com.opera.max.core.traffic_package.usage.QueryReason;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryResultCallback implements ResultListener {
    final QueryManager owner;
    final int slotId;
    OperatorInfo pendingQuery;

    QueryResultCallback(QueryManager owner, int slotId, byte unused) {
        this(owner, slotId);
    }

    private QueryResultCallback(QueryManager owner, int slotId) {
        this.owner = owner;
        this.slotId = slotId;
    }

    @Override
    public final void onQueryResult(QueryResult queryResult, QueryResult2 queryResult2,
                        QueryReason queryReason) {
        // queryResult2 and queryReason are dereferenced here, so both must be non-null;
        // queryResult may be null.
        if (queryResult2.isApiOrderNotSupported() || queryReason.isPkgQuery() == false)
            return;

        QueryErrorCode code = QueryManager.toErrorCode(queryResult2);
        JSONObject object;
        if (queryResult != null)
            object = queryResult.toJsonByName();
        else
            object = new JSONObject();
        try {
            object.put("slotId", slotId);
            object.put("errorCode", code.ordinal());
            object.put("errorMsg", code.getMessage());
            if (pendingQuery != null) {
                object.put("queryType", 2);
                object.put("operatorInfo", pendingQuery.toJson());
                pendingQuery = null;
            } else {
                object.put("queryType", 0);
            }
        } catch (JSONException e) {
            ;
        }
        this.owner.notifyResult(object.toString());
    }
}

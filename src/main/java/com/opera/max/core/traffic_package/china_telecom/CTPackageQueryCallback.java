/*
 * Handles the product-type reply of a package query. It drops itself from the query's pending
 * requests, reports any reportable error and, on success, starts one products request per type,
 * recording each callback with its handle in query.requests. An empty type list completes the task
 * at once, while a failed reply or a network failure completes it only when a verify listener is
 * set.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.HttpClientFactory;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handle the response from server once the result is got
 */
final class CTPackageQueryCallback extends TextHttpResponseHandler {
    final CTPackageQuery query;

    CTPackageQueryCallback(final CTPackageQuery query) {
        this.query = query;
    }

    @Override
    public void onSuccess(int rspcode, Header[] headers, String content) {

        // Removed first so the pending-request map no longer holds this finished request.
        query.requests.remove(this);

        // parse the result, once error occurs, no more operations will be taken
        CTProductTypesResult result = CTPackageRequests.parseProductTypesResponse(content);
        CTPackageRequests.reportError(query.errorReporter, result.result.errorCode, CTPackageQuery.CTReportState.PACKAGE_QUERY, content);
        int productTypeCount = result.productTypes == null ? 0 : result.productTypes.length;
        // The parser sets result.result on every path, so success depends on the mapped code being
        // NO_ERROR.
        boolean success = result.result != null && result.result.isSuccess();

        if (success) {
            if (productTypeCount > 0) {
                // Product types received, now request the packages of each type
                PackageQueryBatch batch = new PackageQueryBatch(query, result.productTypes);
                for (int i = 0; i < batch.remaining; ++i) {
                    BatchQueryCallback callback = new BatchQueryCallback(batch, batch.packages[i]);
                    String productUrl = CTPackageRequests.queryProducts(
                            batch.query.queryId, CTPackageQuery.stateStore.getProvinceId(batch.query.queryId), batch.packages[i].id);
                    RequestHandle request = HttpClientFactory.getAsyncClient().get(productUrl, callback);
                    // Each callback is mapped to its request handle so the query can track its
                    // outstanding product requests.
                    batch.query.requests.put(callback, request);
                }
            } else {
                new PackageCache(0, System.currentTimeMillis());
                query.onTaskComplete();
            }
        } else if (query.verifyListener != null) {
            query.onTaskComplete();
        }
    }

    @Override
    public void onFailure(int rspcode, Header[] headers, String content, Throwable error) {
        query.requests.remove(this);
        if (query.verifyListener != null) {
            query.onTaskComplete();
        }
    }
}

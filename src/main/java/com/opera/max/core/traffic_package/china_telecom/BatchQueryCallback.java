/*
 * Handles one HTTP reply in a batch of per-province package queries that share a
 * PackageQueryBatch. Every reply, success or failure, removes itself from the query's pending
 * requests and counts down the batch's remaining total. A successful, non-empty product list is
 * added to the province, and the province to the batch results. A failure marks the whole batch
 * cancelled so later replies stop collecting, and once the count reaches zero the query is told
 * the task is complete.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class BatchQueryCallback extends TextHttpResponseHandler {
    final PackageQueryBatch batch;
    /**
     * The province whose records this reply fills.
     */
    private final Province province;

    public BatchQueryCallback(PackageQueryBatch batch, Province province) {
        this.batch = batch;
        this.province = province;
    }

    @Override
    public final void onSuccess(int status, Header[] headers, String response) {
        batch.query.requests.remove(BatchQueryCallback.this);

        // Decremented before the cancel check, so a cancelled batch still counts down to zero and
        // completes.
        --batch.remaining;

        CTProductsResult productResult = CTPackageRequests.parseProductsResponse(response, province);

        CTPackageRequests.reportError(batch.query.errorReporter, productResult.result.errorCode, CTReportState.SUB_PACKAGE_QUERY, response);

        if (!batch.cancelled) {
            if (productResult.result != null && productResult.result.isSuccess()) {
                int count = productResult.getProductCount();
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        province.addRecord(productResult.products[i]);
                    }
                    // Only provinces that came back with at least one product enter the results.
                    batch.results.add(province);
                }
            }
            if (batch.remaining == 0) {
                if (batch.query.verifyListener != null) {
                    // Builds a cache object from the collected results, stamped with the current
                    // time.
                    new PackageCache(batch.results, System.currentTimeMillis());
                    batch.query.onTaskComplete();
                }
            }
        }

        if (batch.remaining == 0 && batch.query.verifyListener != null) {
            batch.query.onTaskComplete();
        }
    }

    @Override
    public final void onFailure(int status, Header[] headers, String message, Throwable error) {
        batch.query.requests.remove(BatchQueryCallback.this);

        --batch.remaining;
        // Only the first failure in a batch acts here; setting cancelled makes every later reply
        // skip collecting.
        if (!batch.cancelled) {
            if (batch.query.verifyListener != null) {
                batch.query.onTaskComplete();
            }
            batch.cancelled = true;
        }
        if (batch.remaining == 0) {
            batch.query.onTaskComplete();
        }
    }
}

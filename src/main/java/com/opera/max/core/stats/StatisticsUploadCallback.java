package com.opera.max.core.stats;

import com.httplib.client.async.HttpResponseHandler;

final class StatisticsUploadCallback extends HttpResponseHandler {
	final StatisticsReporter owner;

	StatisticsUploadCallback(StatisticsReporter owner, String charSet) {
		super(charSet);
		this.owner = owner;
	}

	@Override
	public final void onFailure(int statusCode, String responseBody, Throwable error) {
		owner.onFailure();
	}

	@Override
	public final void onSuccess(int statusCode, String responseBody) {
		// The status code and body are ignored. Any success resets the owner's failure count.
		owner.onSuccess(null);
	}
}

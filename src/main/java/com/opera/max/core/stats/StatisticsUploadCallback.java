package com.opera.max.core.stats;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Passes HTTP outcomes to the reporter. Any failure goes to onFailure, which counts it and may
 * schedule a retry, and any success resets the count; the response body is not passed on. The
 * charset is given to the base handler for decoding the text.
 */
final class StatisticsUploadCallback extends TextHttpResponseHandler {
	final StatisticsReporter owner;

	StatisticsUploadCallback(StatisticsReporter owner, String charSet) {
		super(charSet);
		this.owner = owner;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		owner.onFailure();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseBody) {
		owner.onSuccess(null);
	}
}

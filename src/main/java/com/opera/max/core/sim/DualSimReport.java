/*
 * Sends one-time dual-SIM diagnostics and stores in a PrefsStore whether each kind was already
 * delivered. reportCarrierResult turns a SIM platform and an injection result into one
 * DbInjectResult statistic, reporting it at most once. sendReport posts a JSON body asynchronously
 * and marks it done only when the reply passes isSuccessResponse. The sending flag blocks
 * overlapping posts until a callback or a charset error clears it. One lazily created instance
 * holds these flags.
 */
package com.opera.max.core.sim;

import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.util.DbInjectResult;
import com.opera.max.core.util.StatsReporter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

class DualSimReport {
	/**
	 * Volatile, so the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile DualSimReport instance;
	final PrefsStore prefs;
	/**
	 * True while a post is in flight; cleared by both response callbacks and by the charset error
	 * path.
	 */
	boolean sending;
	/**
	 * Loaded from the stored "CER" and "IR" flags, so a report delivered in an earlier run is not
	 * sent again.
	 */
	private boolean cerReported;
	boolean irReported;

	private DualSimReport() {
		prefs = new PrefsStore("_dual_sim_report");
		cerReported = prefs.getBoolean("CER");
		irReported = prefs.getBoolean("IR");
	}

	static DualSimReport getInstance() {
		if (instance == null) {
			synchronized (DualSimReport.class) {
				if (instance == null) {
					instance = new DualSimReport();
				}
			}
		}
		return instance;
	}

	/**
	 * The flag is stored before the mapping, so any call consumes the one-time report, even one
	 * whose platform and result match no statistic. For example, MTK with INJECTION_FAILED maps to
	 * MTK_INJECTION_FAIL, and each of the nine platforms follows the same three-result pattern.
	 */
	final void reportCarrierResult(final InjectionResult result, final SimPlatform sdk) {
		if (!cerReported) {
			cerReported = true;
			prefs.putBoolean("CER", cerReported);
			DbInjectResult rr = null;
			switch (sdk) {
				case MTK:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.MTK_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.MTK_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.MTK_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOM:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOM_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOM_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOM_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOMC:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOMC_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOMC_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOMC_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOMC2:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOMC2_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOMC2_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOMC2_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOMG:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOMG_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOMG_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOMG_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOML:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOML_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOML_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOML_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOML2:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOML2_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOML2_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOML2_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOML3:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOML3_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOML3_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOML3_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				case QCOMLG:
					switch (result) {
						case DB_CHECK_FAILED:
							rr = DbInjectResult.QCOMLG_CHECK_DB_FAIL;
							break;
						case SUCCESS:
							rr = DbInjectResult.QCOMLG_SUCCESS;
							break;
						case INJECTION_FAILED:
							rr = DbInjectResult.QCOMLG_INJECTION_FAIL;
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			StatsReporter.reportDualSimCheckResult(rr);
		}
	}

	// A response whose "status" is 0 means success.
	static boolean isSuccessResponse(final String responseBody) {
		if (TextUtils.isEmpty(responseBody)) {
			return false;
		}
		// Malformed JSON, or a missing or non-numeric status, throws inside the try and counts as
		// failure.
		try {
			final JSONObject obj = new JSONObject(responseBody);
			return obj.getInt("status") == 0;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Does nothing once a report has been accepted, while another post is in flight, or for an
	 * empty body.
	 */
	final void sendReport(final String json) {
		if (irReported || sending || TextUtils.isEmpty(json)) {
			return;
		}
		final String debug = "DualSimReport: " + json;
		// Captured so the anonymous handler updates this instance's flags.
		final DualSimReport self = this;
		if (sending) {
			return;
		}
		// Set before the asynchronous post, so a second call made before the reply is ignored.
		self.sending = true;
		final AsyncHttpClient httpClient = HttpClientFactory.newClient();
		final String reportUrl = "http://stats.example/traffic/collect";
		httpClient.removeAllHeaders();
		try {
			// Encodes the JSON as UTF-8; the catch below clears sending if that charset is
			// rejected.
			final StringEntity entity = new StringEntity(json, "UTF-8");
			httpClient.post(ApplicationEnvironment.getAppContext(), reportUrl, entity, "application/json",
					new TextHttpResponseHandler() {
						@Override
						public final void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
							// HTTP success alone is not enough: irReported is set only on a status
							// 0 body, so any other reply lets a later call send again.
							self.sending = false;
							if (DualSimReport.isSuccessResponse(responseBody)) {
								self.irReported = true;
								self.prefs.putBoolean("IR", self.irReported);
							}
						}

						@Override
						public final void onFailure(final int statusCode, final Header[] headers, final String responseBody,
								final Throwable error) {
							// A failure only frees the flag, so the next sendReport call can
							// retry.
							self.sending = false;
						}
					});
		} catch (final UnsupportedCharsetException e) {
			sending = false;
		}
	}
}

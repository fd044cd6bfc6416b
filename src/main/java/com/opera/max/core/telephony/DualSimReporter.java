/*
 * Sends two one-time reports and remembers each in the "_dual_sim_report" preference store, so
 * neither is sent again after a restart once done. reportInjection turns a chipset and an
 * injection result into a DbInjectResult and hands it to StatsReporter the first time it is
 * called. sendReport posts a JSON report over HTTP and marks it done only when the server answers
 * with status 0; the reporting flag keeps a second post from starting while one is in flight.
 */
package com.opera.max.core.telephony;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DbInjectResult;
import com.opera.max.core.util.HttpClients;
import com.opera.max.core.util.PreferenceStore;
import com.opera.max.core.util.StatsReporter;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

class DualSimReporter {
	/**
	 * volatile lets the unsynchronized first null check in getInstance see a fully built instance;
	 * the second check inside the lock stops two threads from creating two.
	 */
	private static volatile DualSimReporter instance = null;

	final PreferenceStore prefs = new PreferenceStore("_dual_sim_report");
	/**
	 * Loaded from preferences when the singleton is built, so a report made in an earlier run
	 * stays suppressed.
	 */
	private boolean reportedCer = prefs.getBoolean("CER");
	boolean reportedIr = prefs.getBoolean("IR");
	boolean reporting = false;

	private DualSimReporter() {
	}

	static DualSimReporter getInstance() {
		if (instance == null) {
			synchronized (DualSimReporter.class) {
				if (instance == null)
					instance = new DualSimReporter();
			}
		}
		return instance;
	}

	/**
	 * The flag is set and saved before the mapping and the StatsReporter call, so this result goes
	 * out at most once.
	 */
	final void reportInjection(InjectionResult result, ChipsetType chipset) {
		if (!reportedCer) {
			reportedCer = true;
			prefs.putBoolean("CER", reportedCer);

			DbInjectResult dbResult = null;
			// Each chipset maps its three results to constants named <chipset>_SUCCESS,
			// _CHECK_DB_FAIL and _INJECTION_FAIL, e.g. MTK with DB_CHECK_FAILED gives
			// MTK_CHECK_DB_FAIL.
			switch (chipset) {
				case QCOM:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOM_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOM_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOM_INJECTION_FAIL;
							break;
					}
					break;
				case QCOMC2:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOMC2_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOMC2_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOMC2_INJECTION_FAIL;
							break;
					}
					break;
				case QCOMC:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOMC_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOMC_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOMC_INJECTION_FAIL;
							break;
					}
					break;
				case QCOMG:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOMG_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOMG_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOMG_INJECTION_FAIL;
							break;
					}
					break;
				case QCOML:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOML_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOML_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOML_INJECTION_FAIL;
							break;
					}
					break;
				case QCOML2:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOML2_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOML2_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOML2_INJECTION_FAIL;
							break;
					}
					break;
				case QCOML3:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOML3_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOML3_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOML3_INJECTION_FAIL;
							break;
					}
					break;
				case QCOML4:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOML4_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOML4_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOML4_INJECTION_FAIL;
							break;
					}
					break;
				case QCOMLG:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.QCOMLG_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.QCOMLG_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.QCOMLG_INJECTION_FAIL;
							break;
					}
					break;
				case MTK:
					switch (result) {
						case SUCCESS:
							dbResult = DbInjectResult.MTK_SUCCESS;
							break;
						case DB_CHECK_FAILED:
							dbResult = DbInjectResult.MTK_CHECK_DB_FAIL;
							break;
						case INJECTION_FAILED:
							dbResult = DbInjectResult.MTK_INJECTION_FAIL;
							break;
					}
					break;
			}
			StatsReporter.reportDualSimCheckResult(dbResult);
		}
	}

	final void sendReport(String jsonReport) {
		// Nothing is sent once a report has been accepted, while a post is pending, or when the
		// JSON is null or empty.
		if (!reportedIr && !reporting && !TextUtils.isEmpty(jsonReport)) {
			String withType = "DualSimReport: " + jsonReport;

			if (!reporting) {
				reporting = true;
				AsyncHttpClient httpClient = HttpClients.newClient();
				// Clears the headers preset on the client before posting.
				httpClient.removeAllHeaders();
				try {
					// The body is the JSON encoded as UTF-8; the encoding catch below clears
					// reporting so a later call can try again.
					StringEntity entity = new StringEntity(jsonReport, "UTF-8");
					httpClient.post(ApplicationEnvironment.getAppContext(),
							"http://collector.example/traffic/collect",
							entity, "application/json", new com.loopj.android.http.TextHttpResponseHandler() {
								@Override
								public final void onSuccess(int statusCode, String responseString) {
									// Any HTTP success frees the flag, but only a body whose
									// status is 0 marks the report as sent, and that mark is
									// persisted.
									reporting = false;
									if (isSuccessResponse(responseString)) {
										reportedIr = true;
										prefs.putBoolean("IR", reportedIr);
									}
								}

								@Override
								public final void onFailure() {
									// A failed request leaves reportedIr false, so the next
									// sendReport call tries again.
									reporting = false;
								}
							});
				} catch (UnsupportedEncodingException e) {
					reporting = false;
				}
			}
		}
	}

	/**
	 * Parses the body as JSON and checks its integer status: {"status":0} gives true;
	 * {"status":1}, empty text, bad JSON or a missing status give false.
	 */
	static boolean isSuccessResponse(String responseString) {
		if (!TextUtils.isEmpty(responseString)) {
			try {
				JSONObject jObj = new JSONObject(responseString);
				int s = jObj.getInt("status");
				return s == 0;
			} catch (Exception e) {
			}
		}
		return false;
	}
}

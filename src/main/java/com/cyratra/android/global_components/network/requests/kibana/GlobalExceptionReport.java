/*
 * Describes one exception report. The constructor passes the base URL and API key to the
 * superclass and keeps the report fields. buildJsonBody turns these fields into a JSON object,
 * adding sdkVersion and timestamp inherited from the superclass.
 */
package com.cyratra.android.global_components.network.requests.kibana;

import com.cyratra.android.utils.JSONUtils;
import com.cyratra.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalExceptionReport extends KibanaRequest {

    private static final String LOG_TAG = "GlobalExceptionReport";

    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_EXCEPTION = "exception";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_STACK_TRACE = "stackTrace";

    // --- Instance members ---
    private final String packageName;
    private final String exception;
    private final String deviceId;
    private final String stackTrace;

    public GlobalExceptionReport(String packageName, String exception, String kibanaBaseUrl, String kibanaApiKey, String deviceId, String stackTrace) {
        super(kibanaBaseUrl, kibanaApiKey);
        this.packageName = packageName;
        this.exception = exception;
        this.deviceId = deviceId;
        this.stackTrace = stackTrace;
    }

    public JSONObject buildJsonBody() {
        JSONObject result = new JSONObject();

            try {
                // JSONObject.put with a null value removes the key, so a null packageName leaves
                // it out of the body. The other three report fields go through
                // JSONUtils.toJsonValue first.
                result.put(KEY_PACKAGE_NAME, packageName);
                result.put(KEY_EXCEPTION, JSONUtils.toJsonValue(exception));
                result.put("sdk_version", sdkVersion);
                result.put("timestamp", timestamp);
                result.put(KEY_DEVICE_ID, JSONUtils.toJsonValue(deviceId));
                result.put(KEY_STACK_TRACE, JSONUtils.toJsonValue(stackTrace));
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
            }

        return result;
    }
}

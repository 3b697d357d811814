package com.cyratra.android.global_components.network.url_components;

import android.text.TextUtils;

import com.cyratra.android.utils.Logger;

/**
 * A placeholder and its replacement value for MutableUrl. The value is stored unencoded and
 * encoded only when it is applied.
 */
public class PathParam {
    private static final String LOG_TAG = "PathParam";

    private String placeholder;
    private String value;

    public PathParam(String placeholder, String value) {
        setPlaceholder(placeholder);
        this.value = value;
    }

    /**
     *
     * After calling setPlaceholder we're sure we'll have a placeholder in format {placeholder},
     * even if user passed in the correct {placeholder} format, or just 'placeholder' string.
     * @param oldValue
     */
    private void setPlaceholder(String oldValue) {
        if (TextUtils.isEmpty(oldValue)) {
            Logger.e(LOG_TAG, "DynamicUrl | PathParam | oldVal is null or empty.");
            // Null or empty input is logged and leaves an empty placeholder instead of throwing.
            placeholder = "";
        } else if (oldValue.startsWith("{") && oldValue.endsWith("}")) {
            this.placeholder = oldValue;
        } else {
            // "ENDPOINT" becomes "{ENDPOINT}". Input with only one brace, such as "{x", becomes
            // "{{x}".
            this.placeholder = "{" + oldValue + "}";
        }
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Name and value pair for a query string, where two parameters are equal when their names match,
 * whatever their values.
 */
package com.cyratra.android.global_components.network.url_components;

import android.text.TextUtils;

public class UrlParameter {
    public String name;
    public String value;

    public UrlParameter(Object name, Object value) {
        // String.valueOf turns null into "null", so only an empty name makes isValid false.
        this.name = String.valueOf(name);
        this.value = String.valueOf(value);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof UrlParameter) {
            UrlParameter other = (UrlParameter) o;
            if (other.name != null && other.name.equals(this.name)) {
                return true;
            }
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, which keeps name-only equality consistent.
        return getClass().hashCode();
    }
}

/*
 * Collects request parameters in insertion order and renders them as a percent-encoded URL query
 * string. Both put overloads store Strings, with a null value turned into "", so no stored value
 * is ever null.
 */
package com.prinelin.pengpeng.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    /**
     * LinkedHashMap keeps insertion order, so the query lists parameters in the order they were
     * put; putting a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter what toQueryString
     * produces.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Starts with '?', so the result can follow a bare path; with no parameters the result is just
     * "?".
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // length > 1 means a pair already follows the '?', so '&' goes only between pairs,
            // e.g. a=1 then b=2 gives "?a=1&b=2".
            if (builder.length() > 1) {
                builder.append('&');
            }
            // Uri.encode escapes reserved characters, e.g. the value "x y&z" becomes "x%20y%26z".
            builder.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }
}

/*
 * Pulls resultStatus and result out of the raw Alipay result string; memo belongs to the format
 * but is not extracted. The constructor calls the static valueOf helper once per key, and a null
 * input leaves both fields null.
 */
package com.prinelin.pengpeng.model;

/**
 * 支付宝支付结果，格式 resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    /**
     * Finds key followed by "={", then takes text up to the next "};", or to the last "}" when the
     * value is the last one. Example: for "resultStatus={abc};result={x};memo={}", key
     * resultStatus gives start 14 and end 17, returning "abc".
     */
    private static String valueOf(String raw, String key) {
        int start = raw.indexOf(key + "={");
        // A missing key gives null, not an empty string.
        if (start < 0) {
            return null;
        }
        // Skips the key and the two characters "={", so start points at the value's first
        // character.
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        // The final pair has no trailing ';', so fall back to the last '}' in the whole string.
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        // end < start when no closing brace follows the value, e.g. "result={x" where
        // lastIndexOf('}') is -1, so null is returned instead of substring throwing.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}

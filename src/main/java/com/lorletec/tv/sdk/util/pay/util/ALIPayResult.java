/*
 * Splits Alipay's raw answer into status, memo and result, each "" when absent.
 */
package com.lorletec.tv.sdk.util.pay.util;

/**
 * 解析支付返回串：resultStatus={9000};memo={...};result={...}
 */
public class ALIPayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public ALIPayResult(String raw) {
        resultStatus = getValue(raw, "resultStatus");
        memo = getValue(raw, "memo");
        result = getValue(raw, "result");
    }

    /**
     * The value runs from "key={" to the next "};" (or to the last "}" for the last field); a
     * missing key gives "".
     */
    private static String getValue(String raw, String key) {
        if (raw == null) {
            return "";
        }
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return "";
        }
        // Skips the key and the two characters "={". For
        // "resultStatus={9000};memo={};result={ok}", start moves from 0 to 14 and end is 18, which
        // gives "9000". Nothing matching "};" follows result, so it ends at the last "}" and gives
        // "ok".
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf("}");
        }
        return end < start ? "" : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}

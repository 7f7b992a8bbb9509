/*
 * Computes request signatures: for params {b=2, a=1} and secret s the signed text is "a=1&b=2s",
 * and its MD5 hex is the sign.
 */
package com.lorletec.tv.sdk.util;

import com.lorletec.tv.sdk.util.pay.util.MD5;

import java.util.Map;
import java.util.TreeMap;

public class Sign {

    /** keys sorted, k=v joined by &, the secret appended, then MD5 */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so the caller's map order cannot change the result.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(secret);
        return MD5.md5(sb.toString());
    }
}

/*
 * Stand-in (not the real one) for the outside TV billing SDK's ParamsUtils, which this build does
 * not hold.
 */
package com.iflytek.pay.utils;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    public static Map<String, Object> createEmptyParams() {
        return new HashMap<String, Object>();
    }
}

/*
 * Stand-in (not the real one) for the outside TV billing SDK's callback IPayCallback, which this
 * build does not hold.
 */
package com.iflytek.pay.ubpcallback;

import java.util.Map;

public interface IPayCallback {
    void onSuccess(Map<String, Object> result);

    void onFailed(Map<String, Object> result);

    void onCancel(Map<String, Object> result);
}

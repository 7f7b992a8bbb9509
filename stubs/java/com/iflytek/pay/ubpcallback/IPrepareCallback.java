/*
 * Stand-in (not the real one) for the outside TV billing SDK's callback IPrepareCallback, which this build
 * does not hold.
 */
package com.iflytek.pay.ubpcallback;

import java.util.Map;

public interface IPrepareCallback {
    void onSuccess(Map<String, Object> result);

    void onFailed(Map<String, Object> result);
}

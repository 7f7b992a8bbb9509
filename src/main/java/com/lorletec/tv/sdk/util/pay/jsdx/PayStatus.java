/*
 * Each init call records its latest outcome, so a later failed init turns canPay off again.
 */
package com.lorletec.tv.sdk.util.pay.jsdx;

/**
 * 江苏移动计费的初始化状态：应用级准备和支付初始化都成功后才能支付
 */
class PayStatus {

    private boolean appInited = false;

    private boolean payInited = false;

    void appInit(boolean success) {
        appInited = success;
    }

    void payInit(boolean success) {
        payInited = success;
    }

    boolean canPay() {
        return appInited && payInited;
    }
}

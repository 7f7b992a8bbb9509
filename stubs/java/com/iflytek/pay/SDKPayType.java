/*
 * Stand-in (not the real one) for the outside TV billing SDK's pay type enum, which this build
 * does not hold. Only the value the code uses.
 */
package com.iflytek.pay;

public enum SDKPayType {
    P_SDK_Sole
}

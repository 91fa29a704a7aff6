/*
 * Holds integer wallet error codes; the red envelope grab failure handler branches on three of
 * them.
 */
package com.selnotro.atwork.modules.wallet.util;

public class WalletConstant {
    public static final int MONEY_NOT_ENOUGH = 207005;
    public static final int PAY_PWD_WRONG = 207006;

    public static final int SNAPPED_UP = 207043;
    public static final int SELF_GRABBED = 207042;
    public static final int NOT_EXIST = 207040;
}

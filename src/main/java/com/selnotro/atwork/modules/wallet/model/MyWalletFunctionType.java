/*
 * Enumerates the six wallet functions a wallet function item can stand for; that item's equality
 * and hash rest only on these constants.
 */
package com.selnotro.atwork.modules.wallet.model;

public enum MyWalletFunctionType {

    /**
     * 面对面群聊红包
     */
    DISCUSSION_ENVELOPE,
    /**
     * 我的红包
     */
    MY_ENVELOPE,
    /**
     * 最佳积分榜单
     */
    TOP_BONUS_POINT_CHAMPION_LIST,
    /**
     * 积分明细
     */
    BONUS_POINT_DETAIL,
    /**
     * 收支明细
     */
    INCOME_EXPENSES_DETAIL,
    /**
     * 支付密码管理
     */
    PAY_PASSWORD_MANAGER;
}

/*
 * Lists the three functions an integral function item can stand for.
 */
package com.selnotro.atwork.modules.wallet.model;

public enum MyIntegralFunctionType {
    /**
     * 领取积分
     */
    COLLECT_INTEGRAL ,
    /**
     * 积分收支明细
     */
    DETAILS_OF_RECEIPTS_AND_PAYMENTS,
    /**
     * 修改手机号
     */
    MODIFY_MOBILE_NUMBER;
}

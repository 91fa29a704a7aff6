package com.selnotro.atwork.modules.bing.model;

/**
 * Bing second filter
 */
public enum BingSecondFilter {
    /**
     * 全部的
     */
    ALL,
    /**
     * 我发起的
     */
    SEND,
    /**
     * 我接收
     */
    RECEIVE,
}

package com.selnotro.atwork.modules.bing.model;

/**
 * Bing top filter
 */
public enum BingTopFilter {

    /**
     * Constant order gives ordinal values, so reordering changes ordinal.
     */
    STAR,
    ALL,
    NEW;
}

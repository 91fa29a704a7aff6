/*
 * Names two list modes, SELECT and SHOW, carrying no data.
 */
package com.selnotro.atwork.modules.bing.model;

public enum ContactCommonListViewMode {

    SELECT,SHOW;
}

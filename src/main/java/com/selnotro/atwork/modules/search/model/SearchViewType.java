/*
 * Five int codes, 0 through 4, naming view kinds; each value is distinct.
 */
package com.selnotro.atwork.modules.search.model;

public final class SearchViewType {

    public static final int TITLE = 0;

    public static final int COMMON = 1;

    public static final int COUNT = 2;

    public static final int MORE = 3;

    public static final int TIP = 4;



}

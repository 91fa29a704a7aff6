/*
 * Holds one main flow entry as a mutable object built by chained calls: newInstance creates it,
 * and each setter assigns one field and returns the same object so calls can be strung together.
 */
package com.selnotro.atwork.modules.main.model;

import com.selnotro.atwork.AtworkApplicationLike;

public class MainFlowEntryItem {

    /**
     * The three int fields start at -1 and keep that value unless their setter is called.
     */
    public int resBottomId = -1;
    public int resTopId = -1;
    public int iconfont = -1;
    public String title;

    public MainFlowEntryAction mainFlowEntryAction;

    public static MainFlowEntryItem newInstance() {
        return new MainFlowEntryItem();
    }

    public MainFlowEntryItem setMainFabBottomAction(MainFlowEntryAction mainFlowEntryAction) {
        this.mainFlowEntryAction = mainFlowEntryAction;
        return this;
    }

    /**
     * Looks up the string for this resource id and stores it through the String overload.
     */
    public MainFlowEntryItem setTitle(int titleId) {
        return setTitle(AtworkApplicationLike.getResourceString(titleId));
    }

    public MainFlowEntryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public MainFlowEntryItem setResBottomId(int resBottomId) {
        this.resBottomId = resBottomId;
        return this;
    }

    public MainFlowEntryItem setResTopId(int resTopId) {
        this.resTopId = resTopId;
        return this;
    }

    public MainFlowEntryItem setIconfont(int iconfont) {
        this.iconfont = iconfont;
        return this;
    }
}

package com.selnotro.atwork.manager.model;

/**
 * How an organization's employees are looked through: whether they are picked (select mode) and
 * whether only those the login user may see count (view ACL).
 */
public class ExpandEmpTreeAction {

    public boolean mSelectMode = false;

    public boolean mViewAcl = false;

    public static ExpandEmpTreeAction newExpandEmpTreeAction() {
        return new ExpandEmpTreeAction();
    }

    public ExpandEmpTreeAction setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        return this;
    }

    public ExpandEmpTreeAction setViewAcl(boolean viewAcl) {
        mViewAcl = viewAcl;
        return this;
    }
}

/*
 * Callback notified once an organization switch operation finishes.
 */
package com.selnotro.atwork.modules.vpn.listener;

public interface OnOrgSwitcherListener {

    /**
     * 当操作完成
     */
    void onFinished();
}

/*
 * Pairs a light app's id and notice URL with the tab ids it applies to, all through plain getters.
 */
package com.selnotro.atwork.modules.common.lightapp;

import java.util.List;

public interface LightNoticeMapping {
    /**
     * 轻应用的 appId
     */
    String getAppId();

    /**
     * 轻应用的通知 URL
     */
    String getNoticeUrl();


    List<String> getTabIds();
}

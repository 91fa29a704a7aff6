/*
 * Callback for a view that redraws itself from new light-app notice data.
 */
package com.selnotro.atwork.modules.common.lightapp;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;

public interface ILightNoticeView {

    void refreshLightNotice(LightNoticeData data);
}

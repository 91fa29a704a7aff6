/*
 * Response to a meeting status query; result stays false when the JSON leaves it out.
 */
package com.selnotro.atwork.api.sdk.voip.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class QueryZoomTypeMeetingStatusResponse extends BasicResponseJSON {

    /**
     * 会议状态查询结果
     */
    @SerializedName("result")
    public boolean result;
}

package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The "baiduMap" section of the BeeWorks configuration: the Baidu map SDK's settings, none when Baidu maps aren't offered. */
public class BeeWorksBaiduMap {

    @SerializedName("info")
    public Map<String, Object> info;
}

package com.selnotro.atwork.cordova.plugin.pay.model;

import java.util.HashMap;
import java.util.Map;

/** Codes of a WeChat call's outcome, with the message the light app gets for each. */
public class CordovaWxConstant {

    public static final Map<Integer, String> errorCodeInfos = new HashMap<>();

    static {
        errorCodeInfos.put(0, "成功");
        errorCodeInfos.put(1, "失败");
        errorCodeInfos.put(2, "取消");
        errorCodeInfos.put(3, "未安装微信");
    }
}

/*
 * Splits the raw text at each ';' and keeps the value between '={' and the last '}' for the keys
 * resultStatus, result and memo. Fields stay null when the text is null or a key is absent.
 */
package com.selnotro.atwork.cordova.plugin.model;

/**
 * Alipay's answer, a text like "resultStatus={9000};memo={...};result={...}", read into its parts.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            } else if (part.startsWith("memo")) {
                memo = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf("}");
        // Example: "memo={ok}" gives "ok", and a part without "={" gives an empty string.
        return start < 0 || end < start ? "" : part.substring(start + 2, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}

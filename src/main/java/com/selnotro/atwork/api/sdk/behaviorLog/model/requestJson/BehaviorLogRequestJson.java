/*
 * Holds the log items that BehaviorLogSyncNetService posts as the "logs" array, made through a
 * small builder.
 */
package com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a behaviour-log upload: the records.
 */
public class BehaviorLogRequestJson {

    @SerializedName("logs")
    public List<LogItem> mLogItemList = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<LogItem> mLogItemList = new ArrayList<>();

        /**
         * The caller's list is kept as is, not copied, so later changes to it show up in the built
         * request. A null list is passed on to build() unchanged.
         */
        public Builder setLogItemList(List<LogItem> logItemList) {
            mLogItemList = logItemList;
            return this;
        }

        public BehaviorLogRequestJson build() {
            BehaviorLogRequestJson requestJson = new BehaviorLogRequestJson();
            requestJson.mLogItemList = mLogItemList;
            return requestJson;
        }
    }
}

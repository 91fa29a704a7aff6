/*
 * Request body for acting on an existing bing, built with chained setters that each return this.
 * setOps turns a BingHandleType into the lowercase operation string. BingSyncNetService.handleBing
 * reads mBingId for the URL and sends the whole object as JSON.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

public class HandleBingRequest {

    //原 bing 对象的 id
    @SerializedName("bing_id")
    public String mBingId;

    @SerializedName("bing_domain_id")
    public String mBingDomainId;

    @SerializedName("ops")
    public String mOps;

    /**
     * Starts as an empty string rather than null, so it still holds a value when
     * setMyNameInDiscussion is never called.
     */
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";

    @SerializedName("my_avatar")
    public String mMyAvatar;

    @SerializedName("my_name")
    public String mMyName;

    @SerializedName("org_id")
    public String mOrgCode;


    public static HandleBingRequest newHandleBingRequest() {
        return new HandleBingRequest();
    }

    /**
     * The enum name is lowercased, so UN_STICK becomes "un_stick" and COMPLETED becomes
     * "completed".
     */
    public HandleBingRequest setOps(BingHandleType opsEnum) {
        this.mOps = opsEnum.toString().toLowerCase();
        return this;
    }

    public HandleBingRequest setBingId(String bingId) {
        this.mBingId = bingId;
        return this;
    }


    public HandleBingRequest setBingDomainId(String bingDomainId) {
        this.mBingDomainId = bingDomainId;
        return this;
    }

    public HandleBingRequest setMyAvatar(String myAvatar) {
        this.mMyAvatar = myAvatar;
        return this;
    }

    public HandleBingRequest setMyName(String myName) {
        this.mMyName = myName;
        return this;
    }

    public HandleBingRequest setMyNameInDiscussion(String nameInDiscussion) {
        this.mMyNameInDiscussion = nameInDiscussion;
        return this;
    }

    public HandleBingRequest setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
        return this;
    }


    /**
     * These three constants are the only operations setOps can produce.
     */
    public enum BingHandleType{
        COMPLETED,
        STICK,
        UN_STICK
    }
}

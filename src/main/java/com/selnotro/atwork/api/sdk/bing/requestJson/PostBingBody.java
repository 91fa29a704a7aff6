/*
 * Content of a posted bing, nested inside PostBingRequest as its "body" field and filled through
 * chained setters that return this. postBing serializes only fields marked @Expose, so mVoicePath
 * stays client side while text, voice, identity and org values are sent.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostBingBody {

    //bing 类型为 语音的时候才需要 原语音对象中的 本地文件路径
    public String mVoicePath;

    /**
     * Holds the text of a text bing; for voice bings the duration and media id carry the content
     * instead.
     */
    @Expose
    @SerializedName("content")
    public String mTextContent;

    /**
     * As a primitive int it defaults to 0, so a text bing still sends "duration": 0 rather than
     * leaving the key out.
     */
    @Expose
    @SerializedName("duration")
    public int mVoiceDuration;

    /**
     * Sent as "media_id"; it is set separately from mVoicePath, which holds only the local file
     * and is never serialized.
     */
    @Expose
    @SerializedName("media_id")
    public String mVoiceMediaId;


    //我的头像
    @Expose
    @SerializedName("my_avatar")
    public String mMyAvatar;

    //我的名字
    @Expose
    @SerializedName("my_name")
    public String mMyName;

    //显示的名字
    @Expose
    @SerializedName("display_name")
    public String mDisplayName;

    //显示的头像
    @Expose
    @SerializedName("display_avatar")
    public String mDisplayAvatar;

    //我在讨论组中的名字
    @Expose
    @SerializedName("my_name_in_discussion")
    public String mMyNameInDiscussion = "";

    /**
     * Like mMyNameInDiscussion, it starts as an empty string, so it is sent as "" rather than
     * omitted when no discussion avatar is set.
     */
    @Expose
    @SerializedName("my_avatar_in_discussion")
    public String mMyAvatarInDiscussion = "";

    /**
     * Written under the key "org_id", which matches the org field in HandleBingRequest.
     */
    @Expose
    @SerializedName("org_id")
    public String mOrgCode;

    /**
     * Returns an empty body; the two discussion fields start as empty strings, and every other
     * field stays null or 0 until its setter is called.
     */
    public static PostBingBody newPostBingBody(){
        return new PostBingBody();
    }

    //bing 类型为 语音的时候才需要
    public PostBingBody setVoicePath(String path) {
        this.mVoicePath = path;
        return this;
    }

    public PostBingBody setTextContent(String textContent) {
        this.mTextContent = textContent;
        return this;
    }

    public PostBingBody setVoiceDuration(int voiceDuration) {
        this.mVoiceDuration = voiceDuration;
        return this;
    }

    public PostBingBody setVoiceMediaId(String mediaId) {
        this.mVoiceMediaId = mediaId;
        return this;
    }

    public PostBingBody setMyAvatar(String myAvatar) {
        this.mMyAvatar = myAvatar;
        return this;
    }

    public PostBingBody setMyName(String myName) {
        this.mMyName = myName;
        return this;
    }

    public PostBingBody setDisplayName(String displayName) {
        this.mDisplayName = displayName;
        return this;
    }

    public PostBingBody setDisplayAvatar(String displayAvatar) {
        this.mDisplayAvatar = displayAvatar;
        return this;
    }

    public PostBingBody setMyNameInDiscussion(String myNameInDiscussion) {
        this.mMyNameInDiscussion = myNameInDiscussion;
        return this;
    }

    public PostBingBody setMyAvatarInDiscussion(String myAvatarInDiscussion) {
        this.mMyAvatarInDiscussion = myAvatarInDiscussion;
        return this;
    }

    public PostBingBody setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
        return this;
    }
}

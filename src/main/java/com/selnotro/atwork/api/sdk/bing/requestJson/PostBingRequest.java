/*
 * Request that BingSyncNetService.postBing serializes to send a bing. It carries the bing type,
 * members, attachments and hyperlinks, the sender's and receiver's type, id and domain, and a
 * nested PostBingBody. Each setter returns this, so a request is built in one chain. Only @Expose
 * fields are serialized, so mIsTextInputMode is kept on the client object but left out of the
 * JSON.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

    public class PostBingRequest {

        //bing 类型
        @Expose
        @SerializedName("type")
        public String mBingType;

        //从语音模式点输入框文字才转过来的
        public boolean mIsTextInputMode;

        //bing members
        @Expose
        @SerializedName("members")
        public List<BingMember> mBingMembers;

        //bing attachments
        @Expose
        @SerializedName("attachments")
        public List<BingAttachment> mAttachs;

        //bing links
        @Expose
        @SerializedName("hyperlinks")
        public List<BingHyperlink> mLinks;

        //发送者的类型
        @Expose
        @SerializedName("from_type")
        public String mFromType;

        //发送者的 identifier
        @Expose
        @SerializedName("from")
        public String mFromUserId;

        //发送者的域 ID
        @Expose
        @SerializedName("from_domain")
        public String mFromDomainId;

        //接收者的类型 用户还是 讨论组 还是其他 APP
        @Expose
        @SerializedName("to_type")
        public String mToType;

        //接收者的 identifier
        @Expose
        @SerializedName("to")
        public String mToId;


        //接收者的域 ID
        @Expose
        @SerializedName("to_domain")
        public String mToDomainId;

        //消息本体的信息，包含有：content、duration等
        @Expose
        @SerializedName("body")
        public PostBingBody mBody;

        /**
         * Returns an empty request in which every field is null, and the input-mode flag is false,
         * until its setter is called.
         */
        public static PostBingRequest newPostBingRequest(){
            return new PostBingRequest();
        }

        /**
         * The type string is sent under "type" exactly as given; nothing here checks it against a
         * set of allowed values.
         */
        public PostBingRequest setBingType(String type) {
            this.mBingType = type;
            return this;
        }

        public PostBingRequest setTextInputMode(boolean textInputMode) {
            this.mIsTextInputMode = textInputMode;
            return this;
        }

        /**
         * The list is stored by reference, so changes the caller makes to it before postBing runs
         * are included in what gets sent.
         */
        public PostBingRequest setBingMembers(List<BingMember> bingMembers) {
            this.mBingMembers = bingMembers;
            return this;
        }

        public PostBingRequest setAttachs(List<BingAttachment> attachs) {
            this.mAttachs = attachs;
            return this;
        }

        public PostBingRequest setLinks(List<BingHyperlink> links) {
            this.mLinks = links;
            return this;
        }

        /**
         * Sender type, id and domain go out as "from_type", "from" and "from_domain"; any left
         * unset is omitted, since Gson skips nulls here.
         */
        public PostBingRequest setFromType(String fromType) {
            this.mFromType = fromType;
            return this;
        }

        public PostBingRequest setFromUserId(String fromUserId) {
            this.mFromUserId = fromUserId;
            return this;
        }

        public PostBingRequest setFromDomainId(String fromDomainId) {
            this.mFromDomainId = fromDomainId;
            return this;
        }

        /**
         * Receiver type, id and domain map to "to_type", "to" and "to_domain" in the same way as
         * the sender fields.
         */
        public PostBingRequest setToType(String toType) {
            this.mToType = toType;
            return this;
        }

        public PostBingRequest setToId(String toId) {
            this.mToId = toId;
            return this;
        }

        public PostBingRequest setToDomainId(String toDomainId) {
            this.mToDomainId = toDomainId;
            return this;
        }

        public PostBingRequest setBody(PostBingBody body) {
            this.mBody = body;
            return this;
        }
    }

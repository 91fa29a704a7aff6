/*
 * Builds a grab request through Builder, which fills a single instance and hands it out from
 * build. WalletSyncNetService also places mEnvelopeId into the grab URL, so it must be set before
 * the request is sent.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * Grabs a red envelope sent to a user or a discussion (the receiver).
 */
public class GrabRedEnvelopeRequestJson {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    @SerializedName("receiver_id")
    public String mReceiverId;

    @SerializedName("receiver_type")
    public String mReceiverType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Created together with the Builder; build returns this same object every time, so setters
         * called after build change a request that has already been handed out.
         */
        private final GrabRedEnvelopeRequestJson mRequest = new GrabRedEnvelopeRequestJson();

        public Builder setEnvelopeId(String envelopeId) {
            mRequest.mEnvelopeId = envelopeId;
            return this;
        }

        public Builder setReceiverId(String receiverId) {
            mRequest.mReceiverId = receiverId;
            return this;
        }

        public Builder setReceiverType(String receiverType) {
            mRequest.mReceiverType = receiverType;
            return this;
        }

        public GrabRedEnvelopeRequestJson build() {
            return mRequest;
        }
    }
}

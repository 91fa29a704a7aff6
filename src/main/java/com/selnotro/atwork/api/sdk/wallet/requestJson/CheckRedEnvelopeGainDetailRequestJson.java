package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for who has grabbed a red envelope, and how much.
 */
public class CheckRedEnvelopeGainDetailRequestJson {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    public static CheckRedEnvelopeGainDetailRequestJson newInstance() {
        return new CheckRedEnvelopeGainDetailRequestJson();
    }

    public CheckRedEnvelopeGainDetailRequestJson setEnvelopeId(String envelopeId) {
        this.mEnvelopeId = envelopeId;
        return this;
    }
}

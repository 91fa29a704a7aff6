package com.selnotro.atwork.infrastructure.newmessage.post.voip;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.support.VoipSdkType;

import java.util.HashMap;
import java.util.Map;

/** The gateway of a voip message: which meeting service carries the call. */
public class GateWay {

    public static final String TYPE = "type";

    @Expose
    public VoipSdkType mType = VoipSdkType.UNKNOWN;

    /** From the "gateway" value of a message body (a map with its "type"); UNKNOWN when absent. */
    public static GateWay getGateWay(Object value) {
        GateWay gateWay = new GateWay();
        if (value instanceof Map) {
            Object type = ((Map<?, ?>) value).get(TYPE);
            gateWay.mType = VoipSdkType.parse(null == type ? null : type.toString());
        }
        return gateWay;
    }

    public Map<String, Object> getChatMapBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(TYPE, mType.toValue());
        return body;
    }
}

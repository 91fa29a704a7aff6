/*
 * Parses a wallet notification about a red envelope being handled and answers whether it was a
 * grab. The factory calls pareInfo, which lets WalletNotifyMessage parse first and then reads the
 * operator, the envelope operation and the last-envelope flag from the nested body map.
 * isRedEnvelopeGrab combines the inherited operation with the parsed envelope operation.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public class RedEnvelopeHandleNotifyMessage extends WalletNotifyMessage {
    public static String ENVELOP_OPERATOR_ID = "envelop_operator_id";

    public static String ENVELOP_OPERATOR_DOMAIN = "envelop_operator_domain";

    public static String ENVELOP_OPS = "envelop_ops";

    public static String LAST_ENVELOP = "last_envelop";

    public String mOperatorId;

    public String mOperatorDomain;

    public EnvelopOps mEnvelopOps;

    public boolean mIsLastEnvelop;

    public static RedEnvelopeHandleNotifyMessage getRedEnvelopeHandleNotifyMessageFromJson(
            Map<String, Object> payloadMap) {

        RedEnvelopeHandleNotifyMessage postMessage = new RedEnvelopeHandleNotifyMessage();

        postMessage.pareInfo(payloadMap);

        return postMessage;
    }

    @Override
    protected void pareInfo(Map<String, Object> payloadMap) {
        // The parent parse runs first so inherited fields are populated before this subclass reads
        // its own; mTransactionUserId is then assigned again from the body.
        super.pareInfo(payloadMap);
        Map<String, Object> body = (Map<String, Object>) payloadMap.get("body");

        mIsLastEnvelop = ChatPostMessage.getBoolean(body, LAST_ENVELOP);
        mOperatorId = ChatPostMessage.getString(body, ENVELOP_OPERATOR_ID);
        mOperatorDomain = ChatPostMessage.getString(body, ENVELOP_OPERATOR_DOMAIN);
        mEnvelopOps = EnvelopOps.fromStringValue(ChatPostMessage.getString(body, ENVELOP_OPS));
        mTransactionUserId = ChatPostMessage.getString(body, TRANSACTION_USER_ID);
    }

    public boolean isRedEnvelopeGrab() {
        return Operation.RED_ENVELOPE == mOperation && EnvelopOps.GRAB == mEnvelopOps;
    }

    public enum EnvelopOps {
        GRAB, UNKNOWN;

        /**
         * Matching ignores case, so "grab" and "GRAB" both give GRAB; any other text, including
         * null, yields UNKNOWN rather than throwing.
         */
        public static EnvelopOps fromStringValue(String opsString) {
            if ("GRAB".equalsIgnoreCase(opsString)) {
                return GRAB;
            }

            return UNKNOWN;
        }
    }
}

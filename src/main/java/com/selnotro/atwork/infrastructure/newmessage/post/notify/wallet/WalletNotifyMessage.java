/*
 * Base for wallet notices about red envelope transactions; a subclass calls pareInfo with the
 * delivered payload to fill both the envelope fields and the body fields. The operation text
 * becomes an Operation and the conversation type becomes a ParticipantType. The other body values
 * are copied as strings under the key constants declared here.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A notice of the wallet about a red envelope transaction: what happened (operation), whose
 * transaction it is, and the conversation (user or discussion) the envelope was given in.
 */
public abstract class WalletNotifyMessage extends NotifyPostMessage {

    public static final String OPERATION = "operation";
    public static final String TRANSACTION_USER_ID = "transaction_user_id";
    public static final String TRANSACTION_DOMAIN_ID = "transaction_domain_id";
    public static final String ENVELOP_ID = "envelop_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONVERSATION_TYPE = "conversation_type";
    public static final String CONVERSATION_NAME = "conversation_name";

    /** What a wallet notice is about, as the server names it. */
    public enum Operation {
        RED_ENVELOPE, RED_ENVELOPE_ROLLBACK, UNKNOWN;

        /**
         * Case is ignored, so red_envelope_rollback gives RED_ENVELOPE_ROLLBACK; a null or
         * unrecognized value gives UNKNOWN.
         */
        public static Operation fromStringValue(String value) {
            for (Operation operation : values()) {
                if (operation.name().equalsIgnoreCase(value)) {
                    return operation;
                }
            }
            return UNKNOWN;
        }
    }

    public Operation mOperation = Operation.UNKNOWN;

    public String mRedEnvelopeId;

    public String mTransactionUserId;

    public String mTransactionDomainId;

    public String mConversationId;

    /**
     * User is only the value before pareInfo runs; pareInfo always replaces it with whatever
     * toParticipantType returns.
     */
    public ParticipantType mConversationType = ParticipantType.User;

    public String mConversationName;

    /** Reads the envelope and the notice's body. */
    @SuppressWarnings("unchecked")
    protected void pareInfo(Map<String, Object> payloadMap) {
        // The shared post fields come from the whole payload first; a missing or non-map body is
        // then replaced by an empty map so every read below still runs.
        initPostTypeMessageValue(payloadMap);
        Object bodyObj = payloadMap.get(BODY);
        Map<String, Object> body = bodyObj instanceof Map ? (Map<String, Object>) bodyObj : new HashMap<String, Object>();
        mOperation = Operation.fromStringValue(ChatPostMessage.getString(body, OPERATION));
        // The red envelope id is read from the envelop_id key, spelled as the body spells it.
        mRedEnvelopeId = ChatPostMessage.getString(body, ENVELOP_ID);
        mTransactionUserId = ChatPostMessage.getString(body, TRANSACTION_USER_ID);
        mTransactionDomainId = ChatPostMessage.getString(body, TRANSACTION_DOMAIN_ID);
        mConversationId = ChatPostMessage.getString(body, CONVERSATION_ID);
        mConversationType = ParticipantType.toParticipantType(ChatPostMessage.getString(body, CONVERSATION_TYPE));
        mConversationName = ChatPostMessage.getString(body, CONVERSATION_NAME);
    }
}

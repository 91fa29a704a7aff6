/*
 * Carries a notice that an operator did something to a bing, read from a delivered map whose body
 * holds operation, bing_id and operator. The operation text is mapped onto the Operation enum, so
 * only known names keep their meaning.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/** Notice that someone did something to a bing (confirmed it: COMPLETED); the operator is who did it. */
public class BingNotifyMessage extends NotifyPostMessage {

    public static final String OPERATION = "operation";
    public static final String BING_ID = "bing_id";
    public static final String OPERATOR = "operator";

    public enum Operation {
        COMPLETED, UNKNOWN;

        /**
         * Matching ignores case, so completed and Completed both give COMPLETED; a null or unknown
         * name gives UNKNOWN.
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

    /**
     * Stays UNKNOWN until parsed, so an unparsed message never reports a completion.
     */
    @Expose
    public Operation mOperation = Operation.UNKNOWN;

    @Expose
    public String mBingId;

    @Expose
    public String mOperator;

    /** From the message map the im connection delivered (body: operation, bing_id, operator). */
    @SuppressWarnings("unchecked")
    public static BingNotifyMessage getBingNotifyMessageFromJson(Map<String, Object> map) {
        BingNotifyMessage message = new BingNotifyMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = (Map<String, Object>) map.get(BODY);
        message.mOperation = Operation.fromStringValue(getString(body, OPERATION));
        message.mBingId = getString(body, BING_ID);
        message.mOperator = getString(body, OPERATOR);
        return message;
    }
}

/*
 * Parses a wallet notification that a red envelope was rolled back, keeping its amount and remark.
 * The factory calls pareInfo, which runs the WalletNotifyMessage parse first and then reads
 * transaction_amount as a long and transaction_remark as a string from the nested body map.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

public class RedEnvelopeRollbackNotifyMessage extends WalletNotifyMessage {
    /**
     * These keys are private, so only this class reads them from the body.
     */
    private static final String TRANSACTION_AMOUNT = "transaction_amount";
    private static final String TRANSACTION_REMARK = "transaction_remark";

    public long mTransactionAmount;
    public String mTransactionRemark;

    public static RedEnvelopeRollbackNotifyMessage getRedEnvelopeRollbackNotifyMessageFromJson(
            Map<String, Object> payloadMap) {

        RedEnvelopeRollbackNotifyMessage postMessage = new RedEnvelopeRollbackNotifyMessage();

        postMessage.pareInfo(payloadMap);

        return postMessage;
    }

    @Override
    protected void pareInfo(Map<String, Object> payloadMap) {
        super.pareInfo(payloadMap);
        Map<String, Object> body = (Map<String, Object>) payloadMap.get("body");

        mTransactionAmount = ChatPostMessage.getLong(body, TRANSACTION_AMOUNT);
        mTransactionRemark = ChatPostMessage.getString(body, TRANSACTION_REMARK);
    }
}

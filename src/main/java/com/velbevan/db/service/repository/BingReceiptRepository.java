/*
 * Reads and writes receipts for bing messages under the "bing_receipt" identifier, built on the
 * generic receipt queries of its parent. queryConfirmList and queryConfirm both go through
 * queryGroupReceiptMessages, the first without a user filter and the second with one.
 */
package com.velbevan.db.service.repository;

import com.velbevan.db.service.dbHelper.ReceiptDBHelper;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingReceiptRepository extends ReceiptRepository {
    public static final String BING_IDENTIFIER = "bing_receipt";



    private static BingReceiptRepository sReceiptRepository = new BingReceiptRepository();

    public static BingReceiptRepository getInstance() {
        return sReceiptRepository;
    }

    public List<String> queryConfirmList(String bingId) {
        // A HashSet drops repeat receivers, so each user appears once and the list order is
        // unspecified.
        Set<String> confirmList = new HashSet<>();
        List<ReceiptMessage> receipts = queryConfirmReceipts(bingId);
        for (ReceiptMessage tmp: receipts) {
            confirmList.add(tmp.receiveFrom);
        }

        return new ArrayList<>(confirmList);
    }

    public List<ReceiptMessage> queryConfirmReceipts(String bingId) {
        return queryGroupReceiptMessages(BING_IDENTIFIER, bingId, null);
    }


    public boolean queryConfirm(String bingId, String userId) {
        List<ReceiptMessage> receiptMessages = queryGroupReceiptMessages(BING_IDENTIFIER, bingId, userId);

        // True when at least one receipt exists for that bing and user.
        return !ListUtil.isEmpty(receiptMessages);
    }

    @Override
    public boolean batchInsertReceipt(List<ReceiptMessage> receiptMessages) {
        SQLiteDatabase db = getWritableDatabase();
        String receiptTableName = ReceiptMessage.getMessageTableName(BING_IDENTIFIER);
        createReceiptMessageIfNecessary(BING_IDENTIFIER);

        try {
            db.beginTransaction();

            for (ReceiptMessage receiptMessage : receiptMessages) {
                // 5: replace on conflict
                getWritableDatabase().insertWithOnConflict(receiptTableName, null, ReceiptDBHelper.getContentValues(receiptMessage), 5);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("Result", e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }
}

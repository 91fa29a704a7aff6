package com.selnotro.atwork.api.sdk.message.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a message pull: {"status", "message", "result": {"messages": [...],
 * "receipts": {...}}}, or a result that is the message array alone (no receipts). Messages stay
 * raw json until toPostTypeMessage converts them.
 */
public class OfflineMessageResponseJson {

    public int status = -1;

    public String message;

    public Result result = new Result();

    public static class Result {
        public JSONArray messagesArr = new JSONArray();

        /** The receipts object as json text (null when absent). */
        public String receipts;
    }

    /** Null when the text is not such an answer. */
    public static OfflineMessageResponseJson createInstance(String json) {
        try {
            JSONObject root = new JSONObject(json);
            OfflineMessageResponseJson response = new OfflineMessageResponseJson();
            response.status = root.optInt("status", -1);
            response.message = root.optString("message");
            JSONArray messagesOnly = root.optJSONArray("result");
            if (null != messagesOnly) {
                response.result.messagesArr = messagesOnly;
            }
            JSONObject result = root.optJSONObject("result");
            if (null != result) {
                JSONArray messages = result.optJSONArray("messages");
                if (null != messages) {
                    response.result.messagesArr = messages;
                }
                JSONObject receipts = result.optJSONObject("receipts");
                response.result.receipts = null == receipts ? null : receipts.toString();
            }
            return response;
        } catch (JSONException e) {
            LogUtil.e("OfflineMessageResponseJson", e.getMessage());
            return null;
        }
    }

    /** The messages of the page that convert to a known message kind, in order. */
    public List<PostTypeMessage> toPostTypeMessage(Context context) {
        List<PostTypeMessage> messages = new ArrayList<>();
        for (int i = 0; i < result.messagesArr.length(); i++) {
            JSONObject messageJson = result.messagesArr.optJSONObject(i);
            if (null == messageJson) {
                continue;
            }
            PostTypeMessage message = MessageCovertUtil.covertJsonToMessage(messageJson.toString());
            if (null != message) {
                messages.add(message);
            }
        }
        return messages;
    }
}

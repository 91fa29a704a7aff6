package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Withdraws replies of a bing: the event is sent to the bing, naming the replies (env ids) taken back. */
public class BingUndoEventMessage extends EventPostMessage {

    public static final String UNDO = "UNDO";
    public static final String ENV_IDS = "env_ids";

    @Expose
    public List<String> mEnvIds = new ArrayList<>();

    /** The login user takes back a reply of the bing. */
    public static BingUndoEventMessage newUndoEventMessage(Context context, String bingId, String bingDomainId, String msgId) {
        BingUndoEventMessage message = new BingUndoEventMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.from = LoginUserInfo.getInstance().getLoginUserId(context);
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        message.mFromType = ParticipantType.User;
        message.to = bingId;
        message.mToDomain = bingDomainId;
        message.mToType = ParticipantType.Bing;
        message.mEnvIds.add(msgId);
        return message;
    }

    @SuppressWarnings("unchecked")
    public static BingUndoEventMessage getBingUndoEventMessageFromJson(Map<String, Object> map) {
        BingUndoEventMessage message = new BingUndoEventMessage();
        message.initPostTypeMessageValue(map);
        Object body = map.get(BODY);
        message.mEnvIds = getStringList(body instanceof Map ? (Map<String, Object>) body : null, ENV_IDS);
        return message;
    }

    public boolean isMsgUndo(String deliveryId) {
        return mEnvIds.contains(deliveryId);
    }

    @Override
    public Map<String, Object> getEventBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(OPERATION, UNDO);
        body.put(ENV_IDS, mEnvIds);
        return body;
    }
}

/*
 * Builds undo events that take back replies of a bing, addressed to the bing rather than to a
 * user. newUndoEventMessage stamps a new random delivery id and the current time, sets the login
 * user as sender and lists the one reply id. The parser reads the envelope and then reuses
 * UndoEventMessage's parser for the env ids.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.util.Map;
import java.util.UUID;

/** Withdraws replies of a bing: the undo event goes to the bing, naming the replies (env ids) taken back. */
public class BingUndoEventMessage extends UndoEventMessage {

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

    public static BingUndoEventMessage getBingUndoEventMessageFromJson(Map<String, Object> map) {
        BingUndoEventMessage message = new BingUndoEventMessage();
        message.initPostTypeMessageValue(map);
        // The map is parsed a second time by the parent's parser only to take its env id list;
        // that second message's other fields are dropped.
        message.mEnvIds = UndoEventMessage.getUndoEventMessageFromJson(map).mEnvIds;
        return message;
    }
}

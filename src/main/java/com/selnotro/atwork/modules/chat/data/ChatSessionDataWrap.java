package com.selnotro.atwork.modules.chat.data;

import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.velbevan.db.service.repository.MessageRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat sessions of the login user, kept in memory: one per user or discussion chatted with,
 * with its last message and unread count. Every method may be called from any thread.
 */
public class ChatSessionDataWrap {

    private static final ChatSessionDataWrap sInstance = new ChatSessionDataWrap();

    private final Map<String, Session> mSessions = new LinkedHashMap<>();

    /** the login user the sessions are of */
    private String mUserId;

    public static ChatSessionDataWrap getInstance() {
        return sInstance;
    }

    /**
     * The sessions of the login user: at another login they are made again from the messages stored
     * for that user (each with its last message and the unread number of what was not read);
     * called holding mSessions.
     */
    private Map<String, Session> sessions() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        if (!TextUtils.equals(userId, mUserId)) {
            mSessions.clear();
            mUserId = userId;
            for (List<? extends ChatPostMessage> messages : MessageRepository.getInstance().queryMsgListsOfSessions(BaseApplicationLike.baseApplication)) {
                for (ChatPostMessage message : messages) {
                    receiveMessage(message, ReadStatus.Unread != message.read, false);
                }
            }
        }
        return mSessions;
    }

    /** The session with that identifier (of that domain when given), or null. */
    public Session getSession(String identifier, String domainId) {
        synchronized (mSessions) {
            Session session = sessions().get(identifier);
            if (null == session || (!TextUtils.isEmpty(domainId) && !TextUtils.isEmpty(session.mDomainId) && !domainId.equals(session.mDomainId))) {
                return null;
            }
            return session;
        }
    }

    /** the sessions, in the order they came */
    public List<Session> getSessions() {
        synchronized (mSessions) {
            return new ArrayList<>(sessions().values());
        }
    }

    public Session getSessionSafely(String identifier, String domainId) {
        if (TextUtils.isEmpty(identifier)) {
            return null;
        }
        return getSession(identifier, domainId);
    }

    /** Opens the session of the request, creating it when new; the list is told to redraw. */
    public Session entrySession(EntrySessionRequest request) {
        Session session = entrySessionSafely(request);
        SessionRefreshHelper.notifyRefreshSession();
        return session;
    }

    /** The session of the request, made when missing; known values of the request update it. */
    public Session entrySessionSafely(EntrySessionRequest request) {
        synchronized (mSessions) {
            Session session = sessions().get(request.mIdentifier);
            if (null == session) {
                session = new Session();
                session.identifier = request.mIdentifier;
                session.lastTimestamp = TimeUtil.getCurrentTimeInMillis();
                sessions().put(request.mIdentifier, session);
            }
            if (null != request.mChatType) {
                session.type = request.mChatType;
            }
            if (!TextUtils.isEmpty(request.mDomainId)) {
                session.mDomainId = request.mDomainId;
            }
            if (!TextUtils.isEmpty(request.mName)) {
                session.name = request.mName;
            }
            if (!TextUtils.isEmpty(request.mAvatar)) {
                session.avatar = request.mAvatar;
            }
            if (!TextUtils.isEmpty(request.mOrgId)) {
                session.orgId = request.mOrgId;
            }
            if (SessionType.User == session.type && TextUtils.isEmpty(session.name)) {
                nameAfterUser(session);
            } else if (SessionType.Discussion == session.type && TextUtils.isEmpty(session.name)) {
                nameAfterDiscussion(session);
            }
            return session;
        }
    }

    /** A chat with a user is named as the user is (the list is told to redraw once it is known). */
    private void nameAfterUser(Session session) {
        UserManager.getInstance().queryUserByUserId(BaseApplicationLike.baseApplication, session.identifier, session.mDomainId, new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User user) {
                session.name = user.getShowName();
                if (TextUtils.isEmpty(session.avatar)) {
                    session.avatar = user.mAvatar;
                }
                SessionRefreshHelper.notifyRefreshSession();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }

    /** A discussion's chat is named as the discussion is (the list is told to redraw once it is known). */
    private void nameAfterDiscussion(Session session) {
        DiscussionManager.getInstance().queryDiscussion(BaseApplicationLike.baseApplication, session.identifier, discussion -> {
            session.name = discussion.mName;
            SessionRefreshHelper.notifyRefreshSession();
        });
    }

    /**
     * A message was sent or received: it is kept in the message store, its session (made when
     * missing) shows it as the last message when it is the newest, and a received one that counts and
     * is not read yet adds to the unread number.
     */
    public void asyncReceiveMessage(ChatPostMessage message, boolean hasRead) {
        receiveMessage(message, hasRead, true);
        updateSessionCountFromCache();
    }

    /** As asyncReceiveMessage; a message not to store is one read from the store. */
    private void receiveMessage(ChatPostMessage message, boolean hasRead, boolean store) {
        boolean mine = User.isYou(BaseApplicationLike.baseApplication, message.from);
        String identifier = mine || ParticipantType.Discussion == message.mToType ? message.to : message.from;
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        synchronized (mSessions) {
            // the sessions are the login user's (made from the store at a login) before it is stored: it counts once
            Session session = getSession(identifier, null);
            if (store) {
                ChatDaoService.getInstance().insertOrUpdateMessage(BaseApplicationLike.baseApplication, message);
            }
            if (null == session) {
                EntrySessionRequest request = EntrySessionRequest.newRequest()
                        .setChatType(ParticipantType.Discussion == message.mToType ? SessionType.Discussion : SessionType.User)
                        .setIdentifier(identifier)
                        .setDomainId(mine ? message.mToDomain : message.mFromDomain)
                        .setName(mine || ParticipantType.Discussion == message.mToType ? message.mDisplayName : message.mMyName)
                        .setAvatar(mine ? message.mDisplayAvatar : message.mMyAvatar)
                        .setOrgId(message.mOrgId);
                session = entrySessionSafely(request);
            }
            if (message.deliveryTime >= session.lastMessageTime) {
                session.lastMessageText = message.getSessionShowTitle();
                session.lastMessageTime = message.deliveryTime;
            }
            session.lastTimestamp = store ? Math.max(session.lastTimestamp, message.deliveryTime) : message.deliveryTime;
            if (!mine && !hasRead && message.needCount()) {
                session.unread++;
            }
        }
    }

    /** Sums the unread numbers of the sessions again. */
    public int updateSessionCountFromCache() {
        synchronized (mSessions) {
            int total = 0;
            for (Session session : sessions().values()) {
                total += session.unread;
            }
            return total;
        }
    }
}

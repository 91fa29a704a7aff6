package com.selnotro.atwork.modules.chat.util;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

/** Works out how a session shows (name, avatar). */
public class SessionInfoHelper {

    private SessionInfoHelper() {
    }

    /**
     * The session's own name and avatar; a single chat that lacks them takes the user's (a blocking
     * lookup, so off the main thread).
     */
    public static SessionDisplayInfo getSessionDisplayInfoSync(Session session) {
        String name = session.name;
        String avatar = session.avatar;
        if (session.isUserType() && (TextUtils.isEmpty(name) || TextUtils.isEmpty(avatar))) {
            User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseApplication, session.identifier, session.mDomainId);
            if (null != user) {
                name = TextUtils.isEmpty(name) ? user.getShowName() : name;
                avatar = TextUtils.isEmpty(avatar) ? user.mAvatar : avatar;
            }
        }
        return new SessionDisplayInfo(name, avatar);
    }
}

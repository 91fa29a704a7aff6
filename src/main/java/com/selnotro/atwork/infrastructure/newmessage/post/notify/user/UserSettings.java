package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import java.util.HashMap;
import java.util.Map;

/** The login user's settings as a settings-changed notice carries them, each by its name. */
public class UserSettings {

    public final Map<String, Object> mSettings = new HashMap<>();

    /** the settings of the notice's body; none for a body without any */
    public static UserSettings parseInfo(Map<String, Object> body) {
        UserSettings userSettings = new UserSettings();
        if (null != body) {
            userSettings.mSettings.putAll(body);
        }
        return userSettings;
    }
}

/*
 * Turns a parsed payload map into a user-settings-changed notification. The factory creates an
 * instance and calls pareInfo, which first fills the common post-type fields and then passes the
 * nested body map to UserSettings.parseInfo, storing the result in userSettings.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import java.util.Map;

public class UserSettingsChangedUserNotifyMessage extends UserNotifyMessage {

    public UserSettings userSettings;

    public static UserSettingsChangedUserNotifyMessage getUserSettingChangedUserNotifyMessageFromJson(
            Map<String, Object> payloadMap) {

        UserSettingsChangedUserNotifyMessage postMessage = new UserSettingsChangedUserNotifyMessage();

        postMessage.pareInfo(payloadMap);

        return postMessage;

    }

    protected void pareInfo(Map<String, Object> payloadMap) {
        initPostTypeMessageValue(payloadMap);

        Map<String, Object> body = (Map<String, Object>) payloadMap.get("body");
        userSettings = UserSettings.parseInfo(body);
    }
}

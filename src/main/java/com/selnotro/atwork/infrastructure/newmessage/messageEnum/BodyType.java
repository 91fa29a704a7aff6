package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/** Body type of a post message, as the server names it in "body_type". */
public enum BodyType {
    Text("TEXT"), Image("IMAGE"), Voice("VOICE"), Video("VIDEO"), File("FILE"), Share("SHARE"), Article("ARTICLE"),
    Multipart("MULTIPART"), Sticker("STICKER"), Doc("DOC"), HTML("HTML"), BingText("BING_TEXT"), BingVoice("BING_VOICE"),
    RedEnvelop("RED_ENVELOP"), RedEnvelopGrabNotice("RED_ENVELOP_GRAB_NOTICE"),
    RedEnvelopRollbackNotice("RED_ENVELOP_ROLLBACK_NOTICE"), VoipYmtcCisco("VOIP_YMTC_CISCO"),
    CalendarText("CALENDAR_TEXT"), ScheduleText("SCHEDULE_TEXT"), ScheduleInvite("SCHEDULE_INVITE"),
    Notice("NOTICE"), Quoted("QUOTED"), BingConfirm("Bing_Confirm"), Unknown("UNKNOWN");

    private final String mValue;

    BodyType(String value) {
        mValue = value;
    }

    public String stringValue() {
        return mValue;
    }

    public static BodyType toBodyType(String value) {
        for (BodyType type : values()) {
            if (type.mValue.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Unknown;
    }
}

package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The "config" section of the BeeWorks configuration. */
public class BeeWorksConfig {

    /** the server's API URL, the base of every endpoint */
    @SerializedName("apiUrl")
    public String apiUrl;

    /** host:port of the message socket */
    @SerializedName("imHost")
    public String imHost;

    @SerializedName("adminUrl")
    public String adminUrl;

    @SerializedName("domainId")
    public String domainId;

    @SerializedName("profile")
    public String profile;

    @SerializedName("encryption")
    public BeeWorksEncryption beeWorkEncryption = new BeeWorksEncryption();

    @SerializedName("setting")
    public BeeWorksSetting beeWorksSetting = new BeeWorksSetting();

    @SerializedName("zoom")
    public BeeWorksZoom beeWorksZoom;

    @SerializedName("voice")
    public com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoice beeworksVoice;

    @SerializedName("vote")
    public BeeWorksVote beeWorksVote;

    @SerializedName("ymtcCisco")
    public BeeWorksYmtcCisco beeWorksYmtcCisco;

    @SerializedName("textTranslate")
    public BeeWorksTextTranslate beeWorkTextTranslate;

    @SerializedName("share")
    public BeeWorksShare beeWorksShare = new BeeWorksShare();

    @SerializedName("tingyun")
    public BeeWorksTinYun beeWorksTinYun;

    @SerializedName("baiduMap")
    public BeeWorksBaiduMap beeWorksBaiduMap;

    public static class BeeWorksEncryption {

        /** the password is sent encrypted at login */
        @SerializedName("login")
        public boolean mLogin;
    }

    public static class BeeWorksSetting {

        @SerializedName("httpDns")
        public Switch httpDnsSetting = new Switch();

        @SerializedName("faceBio")
        public FaceBioSwitch faceBioSetting = new FaceBioSwitch();
    }

    /** face login: on or off, and whether it keeps an enrolled face photo (else only the live check) */
    public static class FaceBioSwitch extends Switch {

        @SerializedName("updateFile")
        public boolean faceBioUpdateFile = true;

        /** the login screen offers the face login (else the password login only) */
        @SerializedName("auth")
        public boolean faceBioAuth;
    }

    public static class Switch {

        @SerializedName("enable")
        public boolean enable;
    }
}

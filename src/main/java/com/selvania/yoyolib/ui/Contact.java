package com.selvania.yoyolib.ui;

/**
 * Display info of a line, as the host app answers it (OnQueryContactInfoListener.onQueryInfo).
 */
public class Contact {
    String name;
    String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

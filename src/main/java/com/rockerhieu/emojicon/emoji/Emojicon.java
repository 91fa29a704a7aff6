package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * One emoji of the picker: its picture (a drawable) and the text it stands for in a message, such as
 * "[微笑]" for the app's own set.
 */
public class Emojicon implements Serializable {

    private int icon;
    private int value;
    private String emoji;

    private Emojicon() {
    }

    public static Emojicon fromResource(int icon, int value, String emoji) {
        Emojicon emojicon = new Emojicon();
        emojicon.icon = icon;
        emojicon.value = value;
        emojicon.emoji = emoji;
        return emojicon;
    }

    public int getIcon() {
        return icon;
    }

    public int getValue() {
        return value;
    }

    public String getEmoji() {
        return emoji;
    }
}

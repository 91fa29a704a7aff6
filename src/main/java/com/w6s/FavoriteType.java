package com.w6s;

/**
 * The kinds of favorites, by the type the server gives a favorite ("IMAGE", "FILE" ...). A kind
 * that groups several types (images with videos, "other") matches each of them.
 */
public enum FavoriteType {
    TEXT("TEXT"),
    IMAGE("IMAGE"),
    VIDEO("VIDEO"),
    VOICE("VOICE"),
    FILE("FILE"),
    ANNO_FILE("ANNO_FILE"),
    LINK("LINK"),
    CHAT_RECODE("MULTIPART"),
    OTHER("OTHER");

    private final String mValue;

    FavoriteType(String value) {
        this.mValue = value;
    }

    public String StringValueOf() {
        return mValue;
    }

    /** the right side of "type_ = ..." in a query of the favorites table (constants only) */
    public String sqlString() {
        switch (this) {
            case IMAGE:
                return "'IMAGE' OR type_ = 'VIDEO' OR type_ = 'ANNO_IMAGE'";
            case FILE:
                return "'FILE' OR type_ = 'ANNO_FILE'";
            case OTHER:
                return "'VOICE' OR type_ = 'LOC' OR type_ = 'QUOTED' OR type_ = 'OTHER'";
            default:
                return "'" + mValue + "'";
        }
    }
}

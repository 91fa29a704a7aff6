package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcelable;

/** Anything a contact or search list shows as one row: a user, an employee, a discussion, a tip. */
public interface ShowListItem extends Parcelable {

    String getId();

    String getDomainId();

    boolean isOnline();

    String getTitle();

    String getAvatar();

    String getStatus();

    String getTitlePinyin();

    String getInfo();

    String getParticipantTitle();

    String getTitleI18n(Context context);

    boolean isSelect();

    void select(boolean select);
}

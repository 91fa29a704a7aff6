package com.selnotro.atwork.listener;

import module.YoyoCallEntity;

/** Told the phone numbers of an employee once they are fetched (an empty entity when the fetch failed, null when no answer came). */
public interface OnFetchEmpPhoneListener {

    void onDone(YoyoCallEntity yoyoCallEntity);
}

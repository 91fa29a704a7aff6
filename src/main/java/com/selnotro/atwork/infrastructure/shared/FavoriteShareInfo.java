/*
 * Keeps the favorites marks of each login user apart by opening a SharedPreferences file whose
 * name carries the current user id. Every getter and setter looks up that file again on each call,
 * so a change of login user moves them to another file.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The login user's favorites marks: last refresh, space used, white list (no space limit). */
public class FavoriteShareInfo {

    private static final FavoriteShareInfo sInstance = new FavoriteShareInfo();

    public static FavoriteShareInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        // The file name is built on every call: for user id "u1" it is "favorite_u1".
        return PreferencesUtils.get(context, "favorite_" + LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public long getFavRefreshTime(Context context) {
        // 0 when no refresh was ever saved for this user.
        return sp(context).getLong("refresh_time", 0L);
    }

    public void setFavRefreshTime(Context context, long time) {
        sp(context).edit().putLong("refresh_time", time).apply();
    }

    public long getFavTotalCost(Context context) {
        return sp(context).getLong("total_cost", 0L);
    }

    public void setFavTotalCost(Context context, long cost) {
        sp(context).edit().putLong("total_cost", cost).apply();
    }

    public boolean getFavWhiteList(Context context) {
        return sp(context).getBoolean("white_list", false);
    }

    public void setFavWhiteList(Context context, boolean inWhiteList) {
        sp(context).edit().putBoolean("white_list", inWhiteList).apply();
    }
}

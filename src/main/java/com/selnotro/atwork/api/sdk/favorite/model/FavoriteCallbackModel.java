/*
 * Plain holder pairing a list of Favorite records with deleted ids and a last refresh time.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCallbackModel {
    public List<Favorite> mFavoriteList = new ArrayList<>();
    public List<String> mDeleteList = new ArrayList<>();
    public long mLastRefreshTime;
}

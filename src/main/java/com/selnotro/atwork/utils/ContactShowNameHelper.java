package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * Shows a user's readable name: the name of the user's employee in the discussion's organization
 * when a discussion is given, else the user's own name; falls back to the user id.
 */
public class ContactShowNameHelper {

    /** the readable name of the params' user, blocking */
    public static String getReadableNameSync(SetReadableNameParams params) {
        Context context = BaseApplicationLike.baseApplication;
        String orgCode = null;
        if (!TextUtils.isEmpty(params.mDiscussionId)) {
            Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(context, params.mDiscussionId, true);
            orgCode = null == discussion ? null : discussion.getOrgCodeCompatible();
        }
        ShowListItem contact = ContactQueryHelper.queryContactSync(context, orgCode, params.mDomainId, params.mUserId);
        String name = null == contact ? null : ContactHelper.getContactName(contact);
        return TextUtils.isEmpty(name) ? params.mUserId : name;
    }

    /** fills the params' text view with the readable name (in the title holder), once it is known */
    public static void setReadableNames(SetReadableNameParams params) {
        TextView textView = params.mTextView;
        if (null == textView) {
            return;
        }
        // the view may be rebound to another user meanwhile: only the latest request writes it
        String tag = "readable_name_" + params.mUserId + "_" + params.mDomainId;
        textView.setTag(tag);
        if (params.mLoadingHolder) {
            textView.setText(params.format(""));
        }
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String name = getReadableNameSync(params);
            BaseApplicationLike.runOnMainThread(() -> {
                if (tag.equals(textView.getTag())) {
                    textView.setText(params.format(name));
                    if (0 != params.mHighlightColor) {
                        TextViewHelper.highlightKey(textView, name, params.mHighlightColor);
                    }
                }
            });
        });
    }

    /** as setReadableNames (the names of the HCBM directory are the employees' names) */
    public static void setReadableHcbmNames(SetReadableNameParams params) {
        setReadableNames(params);
    }

    /** as setReadableHcbmNames, with the time shown after the name */
    public static void setReadableHcbmNames(SetReadableNameParams params, String time) {
        String holder = null == params.mTitleHolder || !params.mTitleHolder.contains("%s") ? "%s" : params.mTitleHolder;
        params.setTitleHolder(holder + (null == time ? "" : time));
        setReadableNames(params);
    }
}

package com.selnotro.atwork.manager.model;

import android.widget.TextView;

/**
 * What ContactShowNameHelper needs to show a contact's readable name: whose name (user id and domain,
 * or the discussion whose member name is wanted), the text view to fill, and a "%s" holder that
 * wraps the name.
 */
public class SetReadableNameParams {

    public TextView mTextView;
    public String mUserId;
    public String mDomainId;
    public String mDiscussionId;
    public String mTitleHolder;
    public boolean mLoadingHolder;
    /** Colour resource the name is highlighted in within the text; 0 for none. */
    public int mHighlightColor;

    public static SetReadableNameParams newSetReadableNameParams() {
        return new SetReadableNameParams();
    }

    public SetReadableNameParams setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public SetReadableNameParams setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public SetReadableNameParams setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public SetReadableNameParams setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
        return this;
    }

    public SetReadableNameParams setTitleHolder(String titleHolder) {
        mTitleHolder = titleHolder;
        return this;
    }

    public SetReadableNameParams setLoadingHolder(boolean loadingHolder) {
        mLoadingHolder = loadingHolder;
        return this;
    }

    public SetReadableNameParams setHighlightColor(int highlightColor) {
        mHighlightColor = highlightColor;
        return this;
    }

    /** The name put into the title holder, or the name itself when there is no holder. */
    public String format(String name) {
        if (mTitleHolder == null || !mTitleHolder.contains("%s")) {
            return name;
        }
        return mTitleHolder.replace("%s", name == null ? "" : name);
    }
}

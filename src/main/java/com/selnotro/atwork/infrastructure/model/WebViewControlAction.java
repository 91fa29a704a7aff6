/*
 * Describes a web view request as a chain of setters that each return the same object, as in
 * newAction().setUrl(url).setNeedShare(false). Fields a caller leaves alone keep their defaults:
 * share and close buttons on, mFrom -1, orientation -1. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them; a field added to one must be added to the other at
 * the same place.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;

/** What a web view screen is asked to open and how: url, title, share and close buttons, where it came from. */
public class WebViewControlAction implements Parcelable {

    public String mUrl;
    public String mTitle;
    public boolean mNeedShare = true;
    public boolean mNeedClose = true;
    /**
     * -1 when the caller gave no origin.
     */
    public int mFrom = -1;
    public ArticleItem mArticleItem;
    /** the screen's orientation: -1 as the device turns, 1 locked portrait, 2 locked landscape */
    public int mOrientation = -1;
    public boolean mHideTitle;

    /**
     * Same as the no-argument constructor, for starting a setter chain.
     */
    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }

    public WebViewControlAction setNeedClose(boolean needClose) {
        mNeedClose = needClose;
        return this;
    }

    public WebViewControlAction setFrom(int from) {
        mFrom = from;
        return this;
    }

    public WebViewControlAction setOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public WebViewControlAction setArticleItem(ArticleItem articleItem) {
        mArticleItem = articleItem;
        return this;
    }

    public WebViewControlAction setHideTitle(boolean hideTitle) {
        mHideTitle = hideTitle;
        return this;
    }

    public WebViewControlAction() {
    }

    /**
     * Reads back what writeToParcel wrote, one value per field in the same order; a mismatch
     * shifts every later field.
     */
    protected WebViewControlAction(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        mNeedShare = in.readByte() != 0;
        mNeedClose = in.readByte() != 0;
        mFrom = in.readInt();
        // The article item travels by Java serialization and may be null.
        mArticleItem = (ArticleItem) in.readSerializable();
        mOrientation = in.readInt();
        mHideTitle = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeByte((byte) (mNeedShare ? 1 : 0));
        dest.writeByte((byte) (mNeedClose ? 1 : 0));
        dest.writeInt(mFrom);
        dest.writeSerializable(mArticleItem);
        dest.writeInt(mOrientation);
        dest.writeByte((byte) (mHideTitle ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewControlAction> CREATOR = new Creator<WebViewControlAction>() {
        @Override
        public WebViewControlAction createFromParcel(Parcel source) {
            return new WebViewControlAction(source);
        }

        @Override
        public WebViewControlAction[] newArray(int size) {
            return new WebViewControlAction[size];
        }
    };
}

/*
 * Holds a link card made of url, title, cover and summary. It is built from an ArticleItem or from
 * Gson LinkedTreeMap data and passed between components as a Parcelable. Through BingMediaFollow
 * it shows the title as the heading and the summary as the content line.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingHyperlink implements Parcelable, BingMediaFollow {

    @Expose
    @SerializedName("url")
    public String mUrl;

    @Expose
    @SerializedName("title")
    public String mTitle;


    @Expose
    @SerializedName("cover_url")
    public String mCoverUrl;

    @Expose
    @SerializedName("summary")
    public String mSummary;


    public BingHyperlink() {

    }


    /**
     * Copies the four fields one to one from the article; a null articleItem throws
     * NullPointerException.
     */
    public static BingHyperlink getBingHyperlink(ArticleItem articleItem) {
        BingHyperlink bingHyperlink = new BingHyperlink();
        bingHyperlink.mUrl = articleItem.url;
        bingHyperlink.mCoverUrl = articleItem.mCoverUrl;
        bingHyperlink.mTitle = articleItem.title;
        bingHyperlink.mSummary = articleItem.summary;
        return bingHyperlink;
    }

    /**
     * Null input gives an empty list; each element must be a LinkedTreeMap or the cast throws
     * ClassCastException.
     */
    public static List<BingHyperlink> getBingHyperlinkList(Object object) {
        List<BingHyperlink> bingHyperlinks =  new ArrayList<>();

        if (null == object) {
            return bingHyperlinks;
        }

        List list = (List) object;
        for (Object item : list) {
            LinkedTreeMap itemTreeMap = (LinkedTreeMap) item;
            bingHyperlinks.add(getBingHyperlink(itemTreeMap));
        }

        return bingHyperlinks;
    }

    public static BingHyperlink getBingHyperlink(Object object) {
        LinkedTreeMap itemTreeMap = (LinkedTreeMap) object;

        BingHyperlink bingHyperlink = new BingHyperlink();
        bingHyperlink.mUrl = (String) itemTreeMap.get("url");
        bingHyperlink.mTitle = (String) itemTreeMap.get("title");
        bingHyperlink.mCoverUrl = (String) itemTreeMap.get("cover_url");
        bingHyperlink.mSummary = (String) itemTreeMap.get("summary");

        return bingHyperlink;
    }


    /**
     * Field order must mirror writeToParcel: url, title, cover, summary.
     */
    protected BingHyperlink(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mCoverUrl = in.readString();
        mSummary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mCoverUrl);
        dest.writeString(mSummary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BingHyperlink> CREATOR = new Creator<BingHyperlink>() {
        @Override
        public BingHyperlink createFromParcel(Parcel in) {
            return new BingHyperlink(in);
        }

        @Override
        public BingHyperlink[] newArray(int size) {
            return new BingHyperlink[size];
        }
    };

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * The summary serves as the content line.
     */
    @Override
    public String getContent() {
        return mSummary;
    }
}

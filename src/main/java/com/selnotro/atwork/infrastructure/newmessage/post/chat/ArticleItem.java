package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One article of an article (link card) message: its title, summary, cover and the url it opens. */
public class ArticleItem implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Expose
    @SerializedName("cover_url")
    public String mCoverUrl;

    @Expose
    @SerializedName("url")
    public String url;

    public String getTitle() {
        return title;
    }
}

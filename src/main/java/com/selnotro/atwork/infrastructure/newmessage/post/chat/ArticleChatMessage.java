/*
 * Builds and flattens an article push message. getArticleChatMessageFromJson fills the envelope
 * from the raw map, then reads the body's "articles" list into ArticleItem entries. getChatBody
 * writes the same four keys back (title, summary, cover_url, url), so parsing and writing must
 * keep matching key names. Entries that are not maps are skipped, and a missing or non-list
 * "articles" leaves the list empty. The first article supplies the session title and the search
 * text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A message of one or more articles (a news push of a service app): title, summary, cover and link each. */
public class ArticleChatMessage extends ChatPostMessage {

    public static final String ARTICLES = "articles";

    @Expose
    public List<ArticleItem> articles = new ArrayList<>();

    public ArticleChatMessage() {
        mBodyType = BodyType.Article;
    }

    public static ArticleChatMessage getArticleChatMessageFromJson(Map<String, Object> map) {
        ArticleChatMessage message = new ArticleChatMessage();
        // Envelope fields come from the outer map and chat fields from the inner body that
        // TextChatMessage.body extracts; the article list is read from that same body.
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        if (body.get(ARTICLES) instanceof List) {
            for (Object value : (List<?>) body.get(ARTICLES)) {
                if (value instanceof Map) {
                    Map<String, Object> article = (Map<String, Object>) value;
                    ArticleItem item = new ArticleItem();
                    item.title = getString(article, "title");
                    item.summary = getString(article, "summary");
                    item.mCoverUrl = getString(article, "cover_url");
                    item.url = getString(article, "url");
                    message.articles.add(item);
                }
            }
        }
        return message;
    }

    /** Several articles show as one large cover and a list; a single one as a card. */
    public boolean isMultiArticles() {
        // True only for two or more articles; an empty list and a single article both give false.
        return 1 < articles.size();
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (ArticleItem item : articles) {
            Map<String, Object> article = new HashMap<>();
            article.put("title", item.title);
            article.put("summary", item.summary);
            article.put("cover_url", item.mCoverUrl);
            article.put("url", item.url);
            list.add(article);
        }
        body.put(ARTICLES, list);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ARTICLE;
    }

    @Override
    public String getSessionShowTitle() {
        // With no articles only the bracketed tag is shown; otherwise the first article's title is
        // appended to it.
        return "[Article]" + (articles.isEmpty() ? "" : articles.get(0).title);
    }

    @Override
    public String getSearchAbleString() {
        // Only the first article's title is searchable; an empty list gives null.
        return articles.isEmpty() ? null : articles.get(0).title;
    }
}

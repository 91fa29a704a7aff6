/*
 * Renders one message as text rows inside the inflated card container. refreshItemView clears the
 * rows and, for an ArticleChatMessage, adds one row per article; only the first row shows its
 * summary, and each row with a url opens it in WebViewActivity. Any other message gets a single
 * row with its session show title that a tap does nothing on. The bound message is kept only for
 * getMsgId, and the surrounding messages are ignored.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;

import java.util.List;

/**
 * A card of the session's service app across the chat list: the article titles (the first one with
 * its summary); a tap on a title opens its article.
 */
public abstract class ArticleCardItemView extends LinearLayout implements ChatDetailItemDataRefresh {

    protected final Session mSession;
    private final LinearLayout mLlArticles;
    private ChatPostMessage mMessage;

    public ArticleCardItemView(Context context, Session session) {
        super(context);
        mSession = session;
        LayoutInflater.from(context).inflate(R.layout.chat_article_card, this);
        mLlArticles = findViewById(R.id.ll_chat_article_card);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        mMessage = chatPostMessage;
        // The view is bound again to other messages, so the old rows are removed first or they
        // would pile up.
        mLlArticles.removeAllViews();
        if (!(chatPostMessage instanceof ArticleChatMessage)) {
            addRow(chatPostMessage.getSessionShowTitle(), null, null);
            return;
        }
        List<ArticleItem> articles = ((ArticleChatMessage) chatPostMessage).articles;
        // E.g. three articles give row 0 with its title and summary, then rows 1 and 2 with the
        // title only; an empty list leaves the card empty.
        for (int i = 0; i < articles.size(); i++) {
            ArticleItem item = articles.get(i);
            addRow(item.title, 0 == i ? item.summary : null, item.url);
        }
    }

    private void addRow(String title, String summary, String url) {
        TextView row = new TextView(getContext());
        row.setTextSize(15);
        // The summary goes on a second line of the same TextView.
        row.setText(null == summary ? title : title + "\n" + summary);
        row.setPadding(0, 6, 0, 6);
        // Rows without a url, such as the fallback row, get no click handler.
        if (null != url) {
            row.setOnClickListener((View v) -> getContext().startActivity(
                    WebViewActivity.getIntent(getContext(), WebViewControlAction.newAction().setUrl(url))));
        }
        mLlArticles.addView(row);
    }

    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessages) {
    }

    @Override
    public String getMsgId() {
        // Null until a message has been bound.
        return null == mMessage ? null : mMessage.deliveryId;
    }
}

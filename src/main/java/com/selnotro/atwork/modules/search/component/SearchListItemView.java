/*
 * Inflates a row layout into this RelativeLayout and fills it from a SearchMessageItem: the
 * session's name and avatar, the message content with the first case-insensitive match of the key
 * tinted, and the message time formatted by TimeUtil. Both constructors inflate the layout and
 * find the child views. So refreshView can be called right after construction, and again for each
 * item the row is reused for.
 */
package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * A row of a search result in one session: the session's avatar and name, the message found (the
 * searched key marked) and its time.
 */
public class SearchListItemView extends RelativeLayout {

    private ImageView mIvAvatar;

    private TextView mTvTitle;

    private TextView mTvContent;

    private TextView mTvTime;

    public SearchListItemView(Context context) {
        super(context);
        findViews(context);
    }

    public SearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews(context);
    }

    private void findViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_list, this);
        mIvAvatar = findViewById(R.id.iv_search_avatar);
        mTvTitle = findViewById(R.id.tv_search_title);
        mTvContent = findViewById(R.id.tv_search_content);
        mTvTime = findViewById(R.id.tv_search_time);
    }

    public void refreshView(SearchMessageItem item, String key) {
        // With no session, the title and avatar keep whatever the row showed before.
        if (null != item.session) {
            mTvTitle.setText(item.session.name);
            ImageCacheHelper.displayImageByMediaId(item.session.avatar, mIvAvatar, ImageCacheHelper.getRectOptions(R.mipmap.default_contact_avatar));
        }
        mTvContent.setText(markKey(item.content, key));
        // A time of zero or less shows as empty text rather than as a formatted date.
        mTvTime.setText(0 < item.time ? TimeUtil.getStringForMillis(item.time, TimeUtil.getTimeFormat2(getContext())) : "");
    }

    /**
     * Marks the same way as the result list adapter: first match only, unmarked when the text or
     * key is empty or there is no match. Example: content "Meeting at 3" with key "AT" gives start
     * 8, so characters 8 to 10 are tinted.
     */
    private CharSequence markKey(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        int start = text.toLowerCase().indexOf(key.toLowerCase());
        if (start < 0) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        marked.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.skin_secondary)), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marked;
    }
}

/*
 * Builds a SpannableString of a message text in which web links, mail addresses and phone numbers
 * each carry a LinkSpan. The span draws in the given colour and, on tap, opens the web view, a
 * mail composer or the dialer. The three patterns run in a fixed order over the same string, and a
 * later match is dropped where an earlier span already sits. The one shared instance holds the
 * long-click flag that every span it creates reads and clears on its next tap.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import java.util.regex.Matcher;

/**
 * Turns the links, phone numbers and mail addresses of a message text into coloured, tappable
 * spans. A long press on the same TextView sets the long-click flag, so the tap that ends it does
 * not also open the link.
 */
public class AutoLinkHelper {

    private static final AutoLinkHelper sInstance = new AutoLinkHelper();

    /**
     * Set by the long-press handling through setLongClick; the next LinkSpan tap clears it and
     * does nothing else, so one tap is swallowed per long press.
     */
    private boolean mLongClick = false;

    public static AutoLinkHelper getInstance() {
        return sInstance;
    }

    public void setLongClick(boolean longClick) {
        mLongClick = longClick;
    }

    public boolean isLongClick() {
        return mLongClick;
    }

    public SpannableString getSpannableString(Context context, String sessionId, ChatPostMessage message, TextView textView, String text, int linkColor) {
        // Null text becomes an empty string, so a span-free SpannableString is still returned.
        SpannableString ss = new SpannableString(null == text ? "" : text);
        if (TextUtils.isEmpty(text)) {
            return ss;
        }
        // URLs go first, then addresses, then phones, and each later pass skips matches
        // overlapping earlier spans, so reordering changes which kind wins; for example, digits
        // inside a URL would become a dial link.
        boolean any = addLinks(context, ss, text, Patterns.WEB_URL, LinkType.URL, linkColor);
        any |= addLinks(context, ss, text, Patterns.EMAIL_ADDRESS, LinkType.MAIL, linkColor);
        any |= addLinks(context, ss, text, Patterns.PHONE, LinkType.PHONE, linkColor);
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; it is only set when at
        // least one span was added.
        if (any && null != textView) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return ss;
    }

    private boolean addLinks(Context context, SpannableString ss, String text, java.util.regex.Pattern pattern, LinkType type, int color) {
        boolean any = false;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // a phone number inside a link or an address is not a link of its own, nor is an address's domain
            if (ss.getSpans(start, end, LinkSpan.class).length > 0 || (LinkType.URL == type && start > 0 && '@' == text.charAt(start - 1))) {
                continue;
            }
            // Short digit runs are not dialled: "ext 1234" keeps 4 digits once non-digits are
            // dropped and is skipped, while "555-0100" keeps 7 and becomes a link.
            if (LinkType.PHONE == type && matcher.group().replaceAll("\\D", "").length() < 5) {
                continue;
            }
            ss.setSpan(new LinkSpan(context, matcher.group(), type, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            any = true;
        }
        return any;
    }

    enum LinkType {URL, MAIL, PHONE}

    private class LinkSpan extends ClickableSpan {
        private final Context mContext;
        private final String mValue;
        private final LinkType mType;
        private final int mColor;

        LinkSpan(Context context, String value, LinkType type, int color) {
            mContext = context;
            mValue = value;
            mType = type;
            mColor = color;
        }

        @Override
        public void onClick(View widget) {
            if (mLongClick) {
                mLongClick = false;
                return;
            }
            Intent intent;
            if (LinkType.URL == mType) {
                String url = mValue.contains("://") ? mValue : "http://" + mValue;
                intent = WebViewActivity.getIntent(mContext, WebViewControlAction.newAction().setUrl(url));
            } else if (LinkType.MAIL == mType) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mValue));
            } else {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mValue));
            }
            // Starting an activity from a context that is not an Activity requires a new task.
            if (!(mContext instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // With no app for mail or dialling, the tap only logs the exception.
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }
}

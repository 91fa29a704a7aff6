/*
 * Checks two text rules under Robolectric, with no server or login: AutoLinkHelper turns web
 * addresses, mail addresses and long numbers in a message into clickable spans while a short
 * number stays plain, and HanziToPinyin turns mixed Chinese and Latin names into lowercase pinyin
 * search keys.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.utils.spare.pinyin.HanziToPinyin;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Rules the chat rows rest on: which parts of a text are links, pinyin search keys. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Test
    public void linksMailsAndLongNumbersAreTappableShortNumbersNot() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        String text = "see www.example.org or mail a@b.cn, call 13812345678, room 101";
        SpannableString spans = AutoLinkHelper.getInstance().getSpannableString(RuntimeEnvironment.getApplication(), "s", null, view, text, 0xFF0000FF);
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // Three spans come from the address, the mail and the 11-digit number, while the "101" of
        // "room 101" gets none; only the first two are checked by their positions in the text.
        assertEquals(3, links.length);
        assertEquals("www.example.org", text.substring(spans.getSpanStart(links[0]), spans.getSpanEnd(links[0])));
        assertEquals("a@b.cn", text.substring(spans.getSpanStart(links[1]), spans.getSpanEnd(links[1])));
        // The short number alone yields no span at all; 8 is the length of "room 101", so the
        // whole text is searched.
        assertEquals(0, AutoLinkHelper.getInstance().getSpannableString(RuntimeEnvironment.getApplication(), "s", null, view, "room 101", 0)
                .getSpans(0, 8, ClickableSpan.class).length);
    }

    @Test
    public void robotSearchKeysAreLowerCasePinyin() {
        // The space between the two characters is dropped from the key.
        assertEquals("zhangsan", HanziToPinyin.getPinyinRobot("张 三"));
        // Latin letters and digits are kept and lowercased next to the pinyin of the Chinese part.
        assertEquals("huiyiroom2", HanziToPinyin.getPinyinRobot("会议Room2"));
    }
}

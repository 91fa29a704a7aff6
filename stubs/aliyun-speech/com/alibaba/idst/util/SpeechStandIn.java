// Stand-in for the Aliyun speech service behind the Aliyun NUI/NLS SDK: it hears no microphone, so the
// tests say what it "hears" with hear(); the next recognition (live or of a file) gives that text.
package com.alibaba.idst.util;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class SpeechStandIn {

    private static final ConcurrentLinkedQueue<String> HEARD = new ConcurrentLinkedQueue<>();

    private SpeechStandIn() {
    }

    /** What the speaker says next. */
    public static void hear(String text) {
        HEARD.add(text);
    }

    /** The next thing said, or null when nothing was. */
    public static String next() {
        return HEARD.poll();
    }

    public static void clear() {
        HEARD.clear();
    }
}

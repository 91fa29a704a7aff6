package com.melletix.k9;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melletix.k9.mail.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The mail module's shared state. */
public class K9 {

    /** The running Application; set when the module's preferences are first reached. */
    public static Application app;

    public static boolean DEBUG = false;

    /** Where the mail screens store the attachments they save (set by the app before opening them). */
    public static String sAttachmentPath;

    /** Messages whose read mark could not reach the server, by uid, to be sent again. */
    public static final Map<String, Message> sMarkEmailAsReadFailList = new ConcurrentHashMap<>();

    /** Returns to the program's main screen, on top of which the mail screens were opened. */
    public static void backToMain(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

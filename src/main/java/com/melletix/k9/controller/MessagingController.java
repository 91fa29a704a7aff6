package com.melletix.k9.controller;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings.CheckDirection;
import com.melletix.k9.cache.EwsMsgCache;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.ExchangeEwsStore.ExchangeEwsMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runs an account's mail work against its remote store: folder lists and mailbox syncs. */
public class MessagingController {

    /** How many of the newest messages a sync brings in. */
    static final int VISIBLE_LIMIT = 25;

    private static MessagingController sInstance;

    private final Application mApplication;
    private final Map<String, List<String>> mFolderNames = new HashMap<>();

    public static synchronized MessagingController getInstance(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new MessagingController(application);
        }
        return sInstance;
    }

    private MessagingController(Application application) {
        mApplication = application;
    }

    /** Removes the certificate-error notification of that account and direction, if one is showing. */
    public void clearCertificateErrorNotifications(Context context, Account account, CheckDirection direction) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(account.getUuid(), direction == CheckDirection.INCOMING ? 1 : 2);
        }
    }

    /** Lists the account's remote folders, keeps their names and tells the listener. */
    public void listFoldersSynchronous(Account account, boolean refreshRemote, MessagingListener listener)
            throws MessagingException {
        List<String> names = mFolderNames.get(account.getUuid());
        if (refreshRemote || names == null) {
            List<? extends Folder> folders = account.getRemoteStore().getPersonalNamespaces(false);
            names = new ArrayList<>();
            for (Folder folder : folders) {
                names.add(folder.getName());
            }
            mFolderNames.put(account.getUuid(), names);
            if (listener != null) {
                listener.listFolders(account, folders);
            }
        }
    }

    /** The folder names of the account's last folder listing. */
    public List<String> getFolderNames(Account account) {
        List<String> names = mFolderNames.get(account.getUuid());
        return names == null ? Collections.<String>emptyList() : Collections.unmodifiableList(names);
    }

    /**
     * Brings in the newest messages of a folder: counts them on the server, takes up to VISIBLE_LIMIT
     * of them, fetches their envelopes and flags and puts them in the EWS message cache.
     */
    public Message[] synchronizeMailbox(Account account, String folderName, MessagingListener listener,
                                        Folder providedRemoteFolder) {
        try {
            Folder remoteFolder = providedRemoteFolder != null
                    ? providedRemoteFolder : account.getRemoteStore().getFolder(folderName);
            remoteFolder.open(0);
            int count = remoteFolder.getMessageCount(0);
            Message[] messages = count <= 0 ? new Message[0]
                    : remoteFolder.getMessages(Math.max(1, count - VISIBLE_LIMIT + 1), count, null, null);
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.FLAGS);
            fp.add(FetchProfile.Item.ENVELOPE);
            remoteFolder.fetch(messages, fp, null);
            for (Message message : messages) {
                if (message instanceof ExchangeEwsMessage) {
                    EwsMsgCache.getInstance().setEwsMsgCache((ExchangeEwsMessage) message);
                }
            }
            if (listener != null) {
                listener.synchronizeMailboxFinished(account, folderName, messages);
            }
            return messages;
        } catch (MessagingException e) {
            if (listener != null) {
                listener.synchronizeMailboxFailed(account, folderName, e.getMessage());
            }
            return new Message[0];
        }
    }
}

/*
 * Receives the results of MessagingController's work on the thread that ran it: listFolders after
 * a remote listing, and finished or failed once for each mailbox sync.
 */
package com.melletix.k9.controller;

import com.melletix.k9.Account;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;

import java.util.List;

/** Told the results of MessagingController's work. */
public interface MessagingListener {
    void listFolders(Account account, List<? extends Folder> folders);

    /**
     * messages holds at most VISIBLE_LIMIT messages and may be empty.
     */
    void synchronizeMailboxFinished(Account account, String folder, Message[] messages);

    /**
     * message is the text of the MessagingException, which may be null.
     */
    void synchronizeMailboxFailed(Account account, String folder, String message);
}

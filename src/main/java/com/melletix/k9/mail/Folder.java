/*
 * Is the base that each store's folders extend; it holds the owning account, and subclasses do the
 * server work. MessagingController shows the order it uses: open, then getMessageCount, then
 * getMessages for a range, then fetch with a FetchProfile to fill in the messages. toString prints
 * the folder by its name.
 */
package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.controller.MessageRetrievalListener;

import java.util.Date;
import java.util.Map;

/** A mail folder of a store. */
public abstract class Folder {

    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    /**
     * Fixed when the folder is made; subclasses reach the account's settings through it.
     */
    protected final Account mAccount;

    protected Folder(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * The meaning of mode is up to each subclass; MessagingController passes 0.
     */
    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract int getMode();

    public abstract boolean isOpen();

    /** The number of messages on the server; messageSize is how many the caller already holds. */
    public abstract int getMessageCount(int messageSize) throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    public abstract Message getMessage(String uid) throws MessagingException;

    /** Messages start..end, counted from 1 at the oldest, so end = the message count is the newest. */
    public abstract Message[] getMessages(int start, int end, Date earliestDate, MessageRetrievalListener listener)
            throws MessagingException;

    public abstract Message[] getMessages(MessageRetrievalListener listener) throws MessagingException;

    public abstract Message[] getMessages(String[] uids, MessageRetrievalListener listener) throws MessagingException;

    /**
     * Fills in the parts the profile names on messages already retrieved; MessagingController asks
     * for FLAGS and ENVELOPE.
     */
    public abstract void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener)
            throws MessagingException;

    public abstract void fetchPart(Message message, Part part, MessageRetrievalListener listener)
            throws MessagingException;

    public abstract void setFlags(Flag[] flags, boolean value) throws MessagingException;

    /**
     * This form limits the change to the given messages.
     */
    public abstract void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException;

    public abstract void delete(boolean recurse) throws MessagingException;

    public abstract void delete(Message[] messages, String trashFolderName) throws MessagingException;

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract String getName();

    public abstract String getUidFromMessageId(Message message) throws MessagingException;

    public abstract Map<String, String> appendMessages(Message[] messages) throws MessagingException;

    public abstract Map<String, String> moveMessages(Message[] messages, Folder folder) throws MessagingException;

    public abstract int getDraftCount(String creatorEmail) throws MessagingException;

    public abstract int getMessageCountByFolder(String folderName) throws MessagingException;

    @Override
    public String toString() {
        // A subclass returning a null name makes toString null too.
        return getName();
    }
}

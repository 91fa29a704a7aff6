package com.melletix.k9.mail;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/** A message of a folder: its server uid, its local flags, and the envelope and body of its subclass. */
public abstract class Message implements Part {

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected Folder mFolder;
    private final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    /** Sets or clears a flag on this copy only; subclasses push the change to their server. */
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        setEwsFlag(flag, set);
    }

    /** Takes a flag as the server reported it, without sending it back. */
    public void setEwsFlag(Flag flag, boolean set) {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public abstract String getSubject();

    public abstract void setSubject(String subject);

    public abstract Date getSentDate();

    public abstract void setSentDate(Date sentDate);

    public abstract Address[] getRecipients(RecipientType type);

    public abstract void setRecipients(RecipientType type, Address[] addresses);

    public abstract Address[] getFrom();

    public abstract void setFrom(Address from);

    public abstract String getMessageId();

    public abstract void setReferences(String references);

    public abstract boolean hasAttachments();

    public abstract void delete(String trashFolderName) throws MessagingException;
}

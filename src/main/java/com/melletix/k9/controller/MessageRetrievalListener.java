package com.melletix.k9.controller;

import com.melletix.k9.mail.Message;

/** Told of each message as a folder retrieves it. */
public interface MessageRetrievalListener {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(Message message, int number, int ofTotal);
}

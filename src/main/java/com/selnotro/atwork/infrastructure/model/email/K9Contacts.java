package com.selnotro.atwork.infrastructure.model.email;

import java.io.Serializable;

/** An address a mail account has written to or received from, kept to complete recipients. */
public class K9Contacts implements Serializable {

    /** the account (mail box) the address was seen in */
    public String mailBoxId;

    public String contactName;

    public String contactAddr;
}

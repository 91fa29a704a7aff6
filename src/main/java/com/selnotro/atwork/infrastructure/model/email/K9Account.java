package com.selnotro.atwork.infrastructure.model.email;

import java.io.Serializable;

/** A mail account of the K9 module, tied to the app user (identifier) who set it up. */
public class K9Account implements Serializable {

    /** the uuid of the mail module's account */
    public String accountuuid;

    /** the username of the app user the account belongs to */
    public String identifier;

    /** the account's mail address */
    public String email;

    /** the account's display name */
    public String name;
}

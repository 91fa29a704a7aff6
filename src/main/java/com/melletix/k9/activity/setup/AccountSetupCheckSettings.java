package com.melletix.k9.activity.setup;

/** Checking an account's server settings. */
public class AccountSetupCheckSettings {

    /** Which server of the account is checked: the incoming store or the outgoing transport. */
    public enum CheckDirection {
        INCOMING,
        OUTGOING
    }
}

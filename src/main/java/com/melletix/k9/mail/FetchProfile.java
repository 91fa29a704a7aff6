/*
 * An ordered ArrayList of Item constants; duplicates and nulls are accepted since no add method is
 * overridden.
 */
package com.melletix.k9.mail;

import java.util.ArrayList;

/**
 * An ArrayList of Item values.
 */
public class FetchProfile extends ArrayList<FetchProfile.Item>
{
    /**
     * Changing this breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -5520076119120964166L;

    public static enum Item
    {
        FLAGS,
        ENVELOPE,
        STRUCTURE,
        BODY_SANE,
        BODY,
    }
}

package com.selnotro.atwork.modules.login.model;

/** One contact of the phone's address book: its name and number. */
public class MyContacts {

    public String name;
    public String phone;

    public MyContacts(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}

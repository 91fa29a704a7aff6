/*
 * Callbacks for account creation and removal, fetched appointments, read mail, opening a web page,
 * and contacts.
 */
package com.melletix.k9.controller;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.melletix.k9.Account;

import java.util.List;

import microsoft.exchange.webservices.data.core.service.item.Item;

public interface OnK9AccountListener {

    void onK9AccountCreate(Account account);

    void onK9AccountRemove(Account account);

    void onAppointmentsFetch(String subject, String id, List<Item> appointmentList);

    void onMailReaded(String K9UID);

    void onOpenWebview(String url);

    void onK9Contacts(List<K9Contacts> k9ContactsList);

    /**
     * Unlike the other callbacks, the implementer returns a Cursor of contacts that match the
     * filter under the given authority.
     */
    Cursor onK9ContactCursorByFilter(String authority, CharSequence filter);

}

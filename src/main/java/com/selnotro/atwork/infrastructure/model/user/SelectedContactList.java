package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts (and scopes) picked on a select screen, kept here between the picker and the screen
 * that asked for them, since they can be too many for an intent.
 */
public class SelectedContactList {

    private static final List<ShowListItem> sContactList = new ArrayList<>();
    private static final List<Scope> sScopeList = new ArrayList<>();

    public static synchronized List<ShowListItem> getContactList() {
        return new ArrayList<>(sContactList);
    }

    public static synchronized void setContactList(List<? extends ShowListItem> contactList) {
        sContactList.clear();
        if (contactList != null) {
            sContactList.addAll(contactList);
        }
    }

    public static synchronized List<Scope> getScopeList() {
        return new ArrayList<>(sScopeList);
    }

    public static synchronized void setScopeList(List<Scope> scopeList) {
        sScopeList.clear();
        if (scopeList != null) {
            sScopeList.addAll(scopeList);
        }
    }

    public static synchronized void clear() {
        sContactList.clear();
        sScopeList.clear();
    }
}

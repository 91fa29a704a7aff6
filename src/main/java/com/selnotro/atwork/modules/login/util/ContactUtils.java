package com.selnotro.atwork.modules.login.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.selnotro.atwork.modules.login.model.MyContacts;

import java.util.ArrayList;

/** Reads the phone's address book (needs READ_CONTACTS). */
public class ContactUtils {

    public static ArrayList<MyContacts> getAllContacts(Context context) {
        ArrayList<MyContacts> contacts = new ArrayList<>();
        if (null == context) {
            return contacts;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            while (null != cursor && cursor.moveToNext()) {
                String phone = cursor.getString(1);
                contacts.add(new MyContacts(cursor.getString(0), null == phone ? null : phone.replace(" ", "").replace("-", "")));
            }
        } catch (SecurityException e) {
            // no permission: no contacts
        }
        return contacts;
    }
}

/*
 * Holds an e-mail address with an optional display name. parse turns a comma-separated list into
 * addresses, and toString writes one address or a whole array back in list form.
 */
package com.melletix.k9.mail;

import java.util.ArrayList;
import java.util.List;

/** An e-mail address, optionally with a display name. */
public class Address {
    private final String mAddress;
    private final String mPersonal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** Reads a comma-separated address list such as "Ann <ann@a.com>, bob@b.com". */
    public static Address[] parse(String list) {
        List<Address> addresses = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
                String s = item.trim();
                if (s.isEmpty()) {
                    continue;
                }
                int lt = s.indexOf('<');
                int gt = s.lastIndexOf('>');
                // The address is the text between the first '<' and the last '>', and the name
                // before it loses its quotes, with empty meaning null. Any other item becomes an
                // address as written, without being checked.
                if (lt >= 0 && gt > lt) {
                    String personal = s.substring(0, lt).trim().replace("\"", "");
                    addresses.add(new Address(s.substring(lt + 1, gt).trim(), personal.isEmpty() ? null : personal));
                } else {
                    addresses.add(new Address(s));
                }
            }
        }
        return addresses.toArray(new Address[0]);
    }

    public static String toString(Address[] addresses) {
        // A null array gives null, and an empty array gives "".
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return mPersonal == null ? mAddress : "\"" + mPersonal + "\" <" + mAddress + ">";
    }
}

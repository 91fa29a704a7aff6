package com.selnotro.atwork.modules.contact.fragment;

/**
 * What a schedule's member pick is for (ContactSelectActivity shows the contact picker's list).
 */
public class PublicContactSelectFragment {

    /** What the picking is for; order is the number passed in MEMBER_SELECT_MODE_CHOOSE. */
    public enum MemberSelectMode {
        PUBLIC_GROUP(0), ADMIN_NEW_PUBLIC_GROUP(1);

        public final int order;

        MemberSelectMode(int order) {
            this.order = order;
        }
    }
}

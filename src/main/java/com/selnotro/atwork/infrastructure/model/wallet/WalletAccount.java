package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The login user's wallet: the balance in cents, the bound mobile and whether a pay password is set. */
public class WalletAccount {

    @Expose
    @SerializedName("user_id")
    public String mUserId;

    @Expose
    @SerializedName("domain_id")
    public String mDomainId;

    /** balance in cents */
    @Expose
    @SerializedName("fortunes")
    public long mFortunes;

    @Expose
    @SerializedName("mobile")
    public String mMobile;

    @Expose
    @SerializedName("bind")
    public boolean mBind;

    @Expose
    @SerializedName("password_set")
    public boolean mPasswordSet;

    /** A mobile is bound (which the pay password hangs on). */
    public boolean isBind() {
        return mBind;
    }
}

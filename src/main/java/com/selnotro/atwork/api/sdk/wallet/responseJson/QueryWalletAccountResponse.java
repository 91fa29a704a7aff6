/*
 * Reads a wallet account query reply: base response fields plus the "result" object mapped
 * straight onto WalletAccount.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.google.gson.annotations.SerializedName;

public class QueryWalletAccountResponse extends BasicResponseJSON {
    @SerializedName("result")
    public WalletAccount mWalletAccount;
}

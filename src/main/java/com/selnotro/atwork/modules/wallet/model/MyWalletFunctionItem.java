/*
 * Holds one wallet menu entry: its function type, icon resource id and title resource id.
 * newInstance creates it and chained setters fill it, each returning the same object. Equality and
 * hash use only the type, so lookups treat any two items of the same type as one.
 */
package com.selnotro.atwork.modules.wallet.model;

public class MyWalletFunctionItem {

    public int mIconId;
    public int mTitleResId;
    public MyWalletFunctionType mMyWalletFunctionType;

    public static MyWalletFunctionItem newInstance() {
        return new MyWalletFunctionItem();
    }

    public MyWalletFunctionItem setMyWalletFunctionType(MyWalletFunctionType mMyWalletFunctionType) {
        this.mMyWalletFunctionType = mMyWalletFunctionType;
        return this;
    }

    public MyWalletFunctionItem setIconId(int mIconId) {
        this.mIconId = mIconId;
        return this;
    }

    public MyWalletFunctionItem setTitleResId(int mTitleResId) {
        this.mTitleResId = mTitleResId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyWalletFunctionItem that = (MyWalletFunctionItem) o;

        return mMyWalletFunctionType == that.mMyWalletFunctionType;

    }

    @Override
    public int hashCode() {
        // Requires the type to be set; a null type throws NullPointerException here.
        return mMyWalletFunctionType.hashCode();
    }
}

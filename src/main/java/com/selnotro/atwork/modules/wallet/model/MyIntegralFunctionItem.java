/*
 * Holds one entry of the integral function menu: a function type, an icon resource id and a title
 * resource id. It is filled either by the three-argument constructor or by newInstance plus
 * chained setters that return the same object. Equality and hash use only the type, so items with
 * the same type but different icons count as equal.
 */
package com.selnotro.atwork.modules.wallet.model;

public class MyIntegralFunctionItem {
    public int mIconId;
    public int mTitleResId;
    public MyIntegralFunctionType mMyIntegralFunctionType;

    public MyIntegralFunctionItem() {
    }

    public MyIntegralFunctionItem(MyIntegralFunctionType type, int iconId, int titleResId) {
        mMyIntegralFunctionType = type;
        mIconId = iconId;
        mTitleResId = titleResId;
    }

    public static MyIntegralFunctionItem newInstance() {
        return new MyIntegralFunctionItem();
    }

    public MyIntegralFunctionItem setMyWalletFunctionType(MyIntegralFunctionType type) {
        this.mMyIntegralFunctionType = type;
        return this;
    }

    public MyIntegralFunctionItem setIconId(int mIconId) {
        this.mIconId = mIconId;
        return this;
    }

    public MyIntegralFunctionItem setTitleResId(int mTitleResId) {
        this.mTitleResId = mTitleResId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyIntegralFunctionItem that = (MyIntegralFunctionItem) o;

        return mMyIntegralFunctionType == that.mMyIntegralFunctionType;

    }

    @Override
    public int hashCode() {
        // Requires the type to be set; a null type makes this throw NullPointerException.
        return mMyIntegralFunctionType.hashCode();
    }
}

/*
 * Holds company and user details in public string fields and carries them across Android Parcels.
 * writeToParcel writes the nine fields in a fixed order, and CREATOR reads them back in that same
 * order, so the two lists must change together. Getters and setters cover only some fields;
 * companyId, phone and companyNameUser are reached directly through the fields.
 */
package com.selnotro.atwork.modules.login.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCompanyBean implements Parcelable {

    public String companyName;

    /**
     * 公司代码
     */
    public String companyCode;

    /**
     * 公司id
     */
    public String companyId;


    public String avatar;
    public String userName;
    public String phone;
    public String realName;

    public String companyCreator;

    public String companyNameUser;


    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a bean one field at a time. Each readString must sit at the same position as its
     * writeString, or values land in the wrong fields.
     */
    public static final Creator<AddCompanyBean> CREATOR = new Creator<AddCompanyBean>() {
        @Override
        public AddCompanyBean createFromParcel(Parcel parcel) {
            AddCompanyBean addCompanyBean = new AddCompanyBean();
            addCompanyBean.companyName = parcel.readString();
            addCompanyBean.companyCode = parcel.readString();
            addCompanyBean.companyId = parcel.readString();
            addCompanyBean.avatar = parcel.readString();
            addCompanyBean.userName = parcel.readString();
            addCompanyBean.phone = parcel.readString();
            addCompanyBean.realName = parcel.readString();
            addCompanyBean.companyCreator = parcel.readString();
            addCompanyBean.companyNameUser = parcel.readString();

            return addCompanyBean;
        }

        // Gives Parcel an array of i null slots to fill when it reads arrays of this type.
        @Override
        public AddCompanyBean[] newArray(int i) {
            return new AddCompanyBean[i];
        }
    };

    /**
     * The flags argument is not used. A null field is written as a null string and comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int param) {
        parcel.writeString(companyName);
        parcel.writeString(companyCode);
        parcel.writeString(companyId);
        parcel.writeString(avatar);
        parcel.writeString(userName);
        parcel.writeString(phone);
        parcel.writeString(realName);
        parcel.writeString(companyCreator);
        parcel.writeString(companyNameUser);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyCreator() {
        return companyCreator;
    }

    public void setCompanyCreator(String companyCreator) {
        this.companyCreator = companyCreator;
    }
}

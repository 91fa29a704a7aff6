/*
 * Holds one post of an employee as its JSON gives it: the org code, department path, full name
 * path and job title. It is both Serializable and Parcelable. The Parcel constructor reads the
 * four strings in the order writeToParcel writes them, so a new field must go into both in the
 * same slot.
 */
package com.selnotro.atwork.infrastructure.model.employee;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One post of an employee: the organization, the department path and the job title. */
public class Position implements Parcelable, Serializable {

    @Expose
    @SerializedName("org_code")
    public String orgCode;
    @Expose
    @SerializedName("path")
    public String path;
    @Expose
    @SerializedName("full_name_path")
    public String fullNamePath;
    @Expose
    @SerializedName("job_title")
    public String jobTitle;

    public Position() {
    }

    protected Position(Parcel in) {
        orgCode = in.readString();
        path = in.readString();
        fullNamePath = in.readString();
        jobTitle = in.readString();
    }

    @Override
    public String toString() {
        // Shows the job title. It falls back to the full name path when the title is null, and to
        // "" when both are null; an empty title is still returned as is.
        return jobTitle == null ? (fullNamePath == null ? "" : fullNamePath) : jobTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgCode);
        dest.writeString(path);
        dest.writeString(fullNamePath);
        dest.writeString(jobTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}

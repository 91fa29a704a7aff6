/*
 * Holds one behaviour record as Gson maps it to and from JSON, with a Builder that fills it field
 * by field. A builder owns one LogItem from the moment it is created. Each setter writes straight
 * into that item and returns the builder so calls chain, and build hands back that same object.
 * toString gives a short digest for logs rather than the full record.
 */
package com.selnotro.atwork.infrastructure.model.log.behavior;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.employee.Position;

import java.util.List;

/** One behaviour record: what was visited or clicked, when, on which device and from where. */
public class LogItem {

    @Expose
    @SerializedName("id")
    public String mId;

    @Expose
    @SerializedName("key_tag")
    public String mKeyTag;

    @Expose
    @SerializedName("type")
    public Type mType;

    /**
     * mBegin and mEnd bound the span the record covers; they stay 0 when never set, and toString
     * joins them as begin-end.
     */
    @Expose
    @SerializedName("begin")
    public long mBegin;

    @Expose
    @SerializedName("end")
    public long mEnd;

    @Expose
    @SerializedName("status")
    public Status mStatus;

    @Expose
    @SerializedName("client_id")
    public String mClientId;

    @Expose
    @SerializedName("client_domain_id")
    public String mClientDomainId;

    @Expose
    @SerializedName("client_org_code")
    public String mClientOrgCode;

    @Expose
    @SerializedName("client_name")
    public String mClientName;

    @Expose
    @SerializedName("system_model")
    public String mSystemModel;

    @Expose
    @SerializedName("system_version")
    public String mSystemVersion;

    @Expose
    @SerializedName("product_version")
    public String mProductVersion;

    /**
     * Filled by Builder.setPlatform with an enum's name, e.g. "ANDROID" from Platform.ANDROID, so
     * the JSON carries a plain string.
     */
    @Expose
    @SerializedName("platform")
    public String mPlatform;

    @Expose
    @SerializedName("build_no")
    public String mBuildNo;

    @Expose
    @SerializedName("release")
    public String mRelease;

    @Expose
    @SerializedName("ip")
    public String mIp;

    @Expose
    @SerializedName("bundle")
    public String mBundle;

    @Expose
    @SerializedName("country")
    public String mCountry;

    @Expose
    @SerializedName("province")
    public String mProvince;

    @Expose
    @SerializedName("city")
    public String mCity;

    @Expose
    @SerializedName("intro")
    public String mIntro;

    /** the login user's positions in the client's org, sent with the record */
    @Expose
    @SerializedName("positions")
    public List<Position> mPositions;

    /**
     * Each call gives a fresh builder and so a fresh LogItem; use one builder for one record only.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // Only key tag, type, status, the begin-end span and client id appear, e.g. "LogItem{home,
        // VISIT, NORMAL, 100-250, u1}"; unset references print as "null".
        return "LogItem{" + mKeyTag + ", " + mType + ", " + mStatus + ", " + mBegin + "-" + mEnd + ", " + mClientId + "}";
    }

    public static class Builder {

        /**
         * Created with the builder, so every setter and build act on this one instance, which is
         * never copied.
         */
        private final LogItem mItem = new LogItem();

        public Builder setId(String value) {
            mItem.mId = value;
            return this;
        }

        public Builder setKeyTag(String value) {
            mItem.mKeyTag = value;
            return this;
        }

        public Builder setType(Type value) {
            mItem.mType = value;
            return this;
        }

        public Builder setBegin(long value) {
            mItem.mBegin = value;
            return this;
        }

        public Builder setEnd(long value) {
            mItem.mEnd = value;
            return this;
        }

        public Builder setStatus(Status value) {
            mItem.mStatus = value;
            return this;
        }

        public Builder setClientId(String value) {
            mItem.mClientId = value;
            return this;
        }

        public Builder setClientDomainId(String value) {
            mItem.mClientDomainId = value;
            return this;
        }

        public Builder setClientOrgCode(String value) {
            mItem.mClientOrgCode = value;
            return this;
        }

        public Builder setClientName(String value) {
            mItem.mClientName = value;
            return this;
        }

        public Builder setSystemModel(String value) {
            mItem.mSystemModel = value;
            return this;
        }

        public Builder setSystemVersion(String value) {
            mItem.mSystemVersion = value;
            return this;
        }

        public Builder setProductVersion(String value) {
            mItem.mProductVersion = value;
            return this;
        }

        /** the platform enum's name */
        public <E extends Enum<E>> Builder setPlatform(E platform) {
            // Takes any enum type; a null platform throws NullPointerException at name().
            mItem.mPlatform = platform.name();
            return this;
        }

        public Builder setBuildNo(String value) {
            mItem.mBuildNo = value;
            return this;
        }

        public Builder setRelease(String value) {
            mItem.mRelease = value;
            return this;
        }

        public Builder setIp(String value) {
            mItem.mIp = value;
            return this;
        }

        public Builder setBundle(String value) {
            mItem.mBundle = value;
            return this;
        }

        public Builder setCountry(String value) {
            mItem.mCountry = value;
            return this;
        }

        public Builder setProvince(String value) {
            mItem.mProvince = value;
            return this;
        }

        public Builder setCity(String value) {
            mItem.mCity = value;
            return this;
        }

        public Builder setIntro(String value) {
            mItem.mIntro = value;
            return this;
        }

        public LogItem build() {
            // Returns the held instance, not a copy: calling build twice yields the same object,
            // and setters called after build change a record already handed out.
            return mItem;
        }
    }
}

/*
 * Builds partly filled LogItem.Builder objects for behaviour-log events: local email login and
 * write, email and moments click and visit, tab click and visit, shake URL visit, app and bundle
 * click, app visit, and entering the app. Every public factory starts from newBasicBuilder. That
 * method stamps a random id, device and app version data, the IP, the package name and NORMAL
 * status, then adds location through assembleLocationInfo. Each factory then adds its own event
 * fields: key tag, type, client identity and a begin time from BehaviorLogService. Visit events
 * also get an end time one minute after the begin. The builder goes back unbuilt, so the caller
 * can add more fields before building it.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Platform;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import java.util.UUID;

/**
 * 行为日志的工厂类
 */
public class LogItemFactory {

    /**
     * Builds a local email login click; the key tag is "local_email_" joined to the type's string
     * form, and status is changed to LOCAL, replacing the NORMAL set by newBasicBuilder. No end
     * time is set.
     */
    public static LogItem.Builder newLocalEmailLoginClickBuilder() {
        // The timestamp comes from BehaviorLogService rather than the device clock, so every event
        // here uses the service's time source.
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(AtworkApplicationLike.baseApplication)
                .setKeyTag("local_email" + "_" + Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setType(Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setBegin(currentTimeInMillis)
                .setClientId("local_email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
    }

    /**
     * Same fields as the login click, differing only in the LOCAL_EMAIL_WRITE type and key tag.
     */
    public static LogItem.Builder newLocalEmailWriteBuilder() {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(AtworkApplicationLike.baseApplication)
                .setKeyTag("local_email" + "_" + Type.LOCAL_EMAIL_WRITE)
                .setType(Type.LOCAL_EMAIL_WRITE)
                .setBegin(currentTimeInMillis)
                .setClientId("local_email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
    }

    /**
     * Unlike the local email builders, this one keeps the NORMAL status from newBasicBuilder.
     */
    public static LogItem.Builder newEmailClickBuilder() {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag("email" + "_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(currentTimeInMillis)
                .setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email));
    }

    /**
     * A visit is logged as a fixed one-minute span: a begin of 1,000,000 gives an end of
     * 1,060,000.
     */
    public static LogItem.Builder newEmailVisitBuilder() {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag("email" + "_" + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(currentTimeInMillis)
                .setEnd(currentTimeInMillis + 60 * 1000)
                .setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.my_email));
    }

    /**
     * Moments events share the "moments" client id and take their display name from the
     * college_circle resource.
     */
    public static LogItem.Builder newMomentsClickBuilder() {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag("moments" + "_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(currentTimeInMillis)
                .setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.college_circle));
    }

    /**
     * Same one-minute visit window as the email visit, under the moments client id.
     */
    public static LogItem.Builder newMomentsVisitBuilder() {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag("moments" + "_" + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(currentTimeInMillis)
                .setEnd(currentTimeInMillis + 60 * 1000)
                .setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                .setClientName(AtworkApplicationLike.getResourceString(R.string.college_circle));
    }

    /**
     * The key tag is the raw tabId, not joined with the type, so click and visit events for one
     * tab share a key tag and differ only by type. The tab must not be null.
     */
    public static LogItem.Builder newTabClickBuilder(BeeWorksTab tab){
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag(tab.tabId)
                .setType(Type.TAB_CLICK)
                .setBegin(currentTimeInMillis)
                .setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                .setClientName(getTabClientName(tab));
    }

    /**
     * Visit counterpart of newTabClickBuilder, with the same tag, client id and name rules plus a
     * one-minute end time.
     */
    public static LogItem.Builder newTabVisitBuilder(BeeWorksTab tab){
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag(tab.tabId)
                .setType(Type.TAB_VISIT)
                .setBegin(currentTimeInMillis)
                .setEnd(currentTimeInMillis + 60 * 1000)
                .setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                .setClientName(getTabClientName(tab));
    }

    /**
     * Prefers the tab's own name; only when that is empty does it pick a localized label by tabId,
     * compared ignoring case.
     */
    private static String getTabClientName(BeeWorksTab tab) {
        //首先使用tab自带的名字
        String name = tab.name;
        if(!StringUtils.isEmpty(name)){
            return name;
        }

        //其次使用资源文件对应的名字

        if("im".equalsIgnoreCase(tab.tabId)) {
            return AtworkApplicationLike.getResourceString(R.string.item_chat);
        }

        if("contact".equalsIgnoreCase(tab.tabId)) {
            return AtworkApplicationLike.getResourceString(R.string.item_contact);
        }

        if("app".equalsIgnoreCase(tab.tabId)) {
            return AtworkApplicationLike.getResourceString(R.string.item_app);
        }

        if("me".equalsIgnoreCase(tab.tabId)) {
            return AtworkApplicationLike.getResourceString(R.string.item_about_me);
        }

        // Reached only for an unrecognised tabId with an empty name, so it returns that same empty
        // or null name.
        return name;
    }

    /**
     * Unlike getTabClientName, this switch is case-sensitive: "Contact" maps but "contact" falls
     * through to the default and is returned unchanged. A switch on a null String throws
     * NullPointerException, so tabId must be non-null.
     */
    private static String getTabClientId(BeeWorksTab tab){
        String id = tab.tabId;

        switch (id) {
            case "Contact":
                //切换ContactClassic和ContactPro
                String clientId;
                // View mode 1 gives TAB_CONTACT; any other value, including unexpected ones, gives
                // TAB_CONTACT_CLASSIC.
                int viewMode = ContactHelper.getContactViewMode(BaseApplicationLike.baseApplication);
                if (1 == viewMode) {
                    clientId = "TAB_CONTACT";
                } else {
                    clientId = "TAB_CONTACT_CLASSIC";
                }

                return clientId;
            case "IM":
                return "TAB_SESSION";
            case "App":
                return "TAB_APP";
            case "Me":
                return "TAB_ME";
            default:
                return tab.tabId;
        }
    }

    /**
     * Sets no client id, domain or org. The visited URL goes into the intro field, and the key tag
     * is the same constant for every URL.
     */
    public static LogItem.Builder newVisitShakeUrlBuilder(String url) {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag("KEY_SHAKE_JUMP_URL")
                .setType(Type.SHAKE_URL_VISIT)
                .setBegin(currentTimeInMillis)
                .setEnd(currentTimeInMillis + 60 * 1000)
                .setIntro(url);
    }


    /**
     * A null or empty clientId falls back to the app's id. For example, "" becomes app.getId(),
     * and the key tag and client id then both use that resolved id.
     */
    public static LogItem.Builder newVisitClickBuilder(App app, String clientId) {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        clientId = TextUtils.isEmpty(clientId) ? app.getId() : clientId;
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag(clientId + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setBegin(currentTimeInMillis)
                .setClientId(clientId)
                .setClientDomainId(app.getDomainId())
                .setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(BaseApplicationLike.baseApplication));
    }

    /**
     * Bundle clicks use the same APP_CLICK type as app clicks, keyed by the bundle id, with
     * domain, org and localized title from the bundle.
     */
    public static LogItem.Builder newVisitClickBuilder(AppBundles bundle) {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag(bundle.mBundleId + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setBegin(currentTimeInMillis)
                .setClientId(bundle.mBundleId)
                .setClientDomainId(bundle.getDomainId())
                .setClientOrgCode(bundle.mOrgId)
                .setClientName(bundle.getTitleI18n(BaseApplicationLike.baseApplication));
    }

    /**
     * The app id is used as is here, with no override as in newVisitClickBuilder, and the visit
     * spans one minute.
     */
    public static LogItem.Builder newVisitAppBuilder(App app) {
        long currentTimeInMillis = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        return newBasicBuilder(BaseApplicationLike.baseApplication)
                .setKeyTag(app.getId() + "_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setBegin(currentTimeInMillis)
                .setEnd(currentTimeInMillis + 60 * 1000)
                .setClientId(app.getId())
                .setClientDomainId(app.getDomainId())
                .setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(BaseApplicationLike.baseApplication));
    }

    /**
     * Sets only the client identity: id from AtworkConfig.PROFILE and name from app_name. Type,
     * key tag and times stay unset here and are left for the caller to fill.
     */
    public static LogItem.Builder newEnterWorkplusBuilder(Context context) {
        return newBasicBuilder(context)
                .setClientId(AtworkConfig.PROFILE)
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(context))
                .setClientName(context.getString(R.string.app_name));
    }



    /** 生成带地理位置信息的基本实体对象 */
    private static LogItem.Builder newBasicBuilder(Context context) {
        // A new UUID on each call gives every builder its own id. Build number and release both
        // hold the version code as a string, and the NORMAL status can be replaced by a later
        // setStatus in the factories.
        LogItem.Builder builder = LogItem.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setSystemModel(Build.MODEL)     //设置设备型号
                .setSystemVersion(Build.VERSION.RELEASE)  // 设置系统版本号
                .setProductVersion(AppUtil.getVersionName(context))   //设置应用版本
                .setPlatform(Platform.ANDROID)          // Android平台
                .setBuildNo("" + AppUtil.getVersionCode(context))    // 版本号
                .setRelease("" + AppUtil.getVersionCode(context))
                .setStatus(Status.NORMAL)
                .setIp(NetworkStatusUtil.getIpAddress(true))
                .setBundle(AppUtil.getPackageName(context)); //设置包名

        // Location is filled in after the device fields, so every builder carries either real or
        // "unknown" location values.
        assembleLocationInfo(context, builder);

        return builder;
    }

    /** 填充地理位置相关的信息 */
    private static void assembleLocationInfo(Context context, LogItem.Builder builder) {
        // Reads the cached location and falls back to the unknown markers in three cases: no
        // record, empty country, or both province and city empty.
        LocationDataInfo locationDataInfo = CommonShareInfo.getLocationDataInfo(context);

        if (locationDataInfo == null) {
            setUnknownLocationInfo(builder);
            return;
        }

        // An empty country forces all three fields to unknown, even when a province or city is
        // present.
        if(StringUtils.isEmpty(locationDataInfo.getCountry())){
            setUnknownLocationInfo(builder);
            return;
        }

        String province = locationDataInfo.getProvince();
        String city = locationDataInfo.getCity();

        // Past this check at least one of province and city is non-empty, which the fill-in below
        // relies on.
        if(StringUtils.isEmpty(province) && StringUtils.isEmpty(city)){
            setUnknownLocationInfo(builder);
            return;
        }

        //省市缺一时用另一个补全
        province = !StringUtils.isEmpty(province) ? province : city;
        // After these two lines both values are non-empty. For example, province "" and city "上海市"
        // become both "上海市", and the stripping below turns both into "上海".
        city = StringUtils.isEmpty(city) ? province : city;

        //带有省市字样时去掉末尾一个字
        province = removeLocationInfoIllegalChar(province);
        city = removeLocationInfoIllegalChar(city);

        builder.setCountry(locationDataInfo.getCountry())
                .setProvince(province)
                .setCity(city);
    }


    /**
     * If 省 or 市 appears anywhere in the string, the last character is dropped whatever it is:
     * "广东省" becomes "广东". The input must be non-null and non-empty, which assembleLocationInfo
     * ensures.
     */
    private static String removeLocationInfoIllegalChar(String location){
        if(!(-1 == location.lastIndexOf("省") && -1 == location.lastIndexOf("市"))){
            return location.substring(0,location.length()-1);
        }
        return location;
    }

    /**
     * 未知的地理位置信息
     */
    private static void setUnknownLocationInfo(LogItem.Builder builder) {
        // The same marker goes into country, province and city, so events without a usable
        // location still carry a value in all three.
        builder.setCountry("未知");
        builder.setProvince("未知");
        builder.setCity("未知");
    }

}

package com.selnotro.atwork.infrastructure.model.share;

/** Where something is shared outside the app. */
public class ExternalShareType {

    public enum ShareType {
        /** a WeChat chat */
        WXSession("com.tencent.mm"),
        /** WeChat moments */
        WXTimeLine("com.tencent.mm"),
        QQ("com.tencent.mobileqq");

        /** the package of the app that takes the share */
        public final String packageName;

        ShareType(String packageName) {
            this.packageName = packageName;
        }
    }
}

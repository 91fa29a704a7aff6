/*
 * Rewrites URLs to a mapped domain, choosing between a host-to-target map and a legacy list of
 * host patterns, and separately swaps SharePoint URL prefixes for proxy prefixes. All the mapping
 * data is read from static collections on BaseApplicationLike, so results depend on what has been
 * loaded there at call time. When no rule matches, the input URL is returned unchanged.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.net.Uri;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.util.HashMap;
import java.util.Set;

public class YmtcUrlReplacer {

    /**
     * The map-based rules take over as soon as sYmtcMapping has any entry; the legacy list is
     * consulted only when that map is null or empty.
     */
    public static String replaceToYmtcDomain(String url) {
        if (null == BaseApplicationLike.sYmtcMapping || BaseApplicationLike.sYmtcMapping.isEmpty()) {
            return userOldReplacer(url);
        } else {
            //新的业务域名映射的方式
            return userNewReplacer(url);
        }
    }


    public static String replaceSharepointUrl(String url) {

        if (ListUtil.isEmpty(BaseApplicationLike.sSharepointMapping)) {
            return url;
        }

        // The first entry whose sharepointUrl prefixes the URL wins. String.replace then swaps
        // every occurrence of that prefix, not just the leading one.
        for (HashMap<String, String> each : BaseApplicationLike.sSharepointMapping) {
            String origin = each.get("sharepointUrl");
            String target = each.get("proxyUrl");


            if (url.startsWith(origin)) {
                return url.replace(origin, target);
            }
        }


        return url;
    }


    /**
     * 新的业务域名映射的方式，解释rule 的key，然后进行匹配
     */
    private static String userNewReplacer(String url) {
        Set<String> ymtcRuleList = BaseApplicationLike.sYmtcMapping.keySet();

        Uri originUri = Uri.parse(url);

        StringBuilder builder = new StringBuilder(originUri.getScheme() + "://" + originUri.getHost());
        if (originUri.getPort() != -1) {
            builder.append(":"+originUri.getPort());
        }

        for (String rule : ymtcRuleList) {

            String tempRule = "http://" + rule;

            // The comparison ignores case, but the replacement below is a literal, case-sensitive
            // replace of every occurrence of the key.
            if (builder.toString().equalsIgnoreCase(tempRule)) {
                return url.replace(rule, BaseApplicationLike.sYmtcMapping.get(rule));
            }

            tempRule = "https://" + rule;
            if (builder.toString().equalsIgnoreCase(tempRule)) {
                return url.replace(rule, BaseApplicationLike.sYmtcMapping.get(rule));
            }
        }

        return url;
    }

    private static String userOldReplacer(String url) {
        if (ListUtil.isEmpty(BaseApplicationLike.sYmtcMappingList)) {
            return url;
        }


        for (String item: BaseApplicationLike.sYmtcMappingList) {
            String username;
            String httpUrlReplacer = addHttpPrefix(item);
            String[] arr = url.split("/");
            if (httpUrlReplacer.contains(".*")) {
                String owner = "http://" + item.substring(0, item.indexOf(".*"));
                if (arr.length >= 3) {
                    if (url.toLowerCase().startsWith(owner.toLowerCase())) {
                        username = arr[2];
                        httpUrlReplacer = "http://" + username + "/";
                    }
                }
            }
            if (url.toLowerCase().startsWith(httpUrlReplacer.toLowerCase())) {
                if (arr.length >= 3) {
                    return url.replace("http://" + arr[2] + "/", AtworkConfig.YMTC_URL);
                } else {
                    return url.replace(httpUrlReplacer, AtworkConfig.YMTC_URL);
                }
            } else {
                // The https form of the same item is tried only when the http form did not match.
                // The first item matching either scheme returns.
                String httpsUrlReplacer = addHttpsPrefix(item);
                if (httpsUrlReplacer.contains(".*")){
                    String owner = "https://" + item.substring(0, item.indexOf(".*"));
                    if(arr.length >= 3) {
                        if(url.toLowerCase().startsWith(owner.toLowerCase())){
                            httpsUrlReplacer = "https://" + arr[2].concat("/");
                        }
                    }
                }

                if (url.toLowerCase().startsWith(httpsUrlReplacer.toLowerCase())) {
                    if (arr.length >= 3) {
                        return url.replace("https://" + arr[2] + "/", AtworkConfig.YMTC_URL);
                    } else {
                        return url.replace(httpsUrlReplacer, AtworkConfig.YMTC_URL);
                    }
                }
            }

        }

        return url;

    }

    private static String addHttpPrefix(String url){
        return "http://" + url;
    }

    private static String addHttpsPrefix(String url){
        return "https://" + url;
    }

}

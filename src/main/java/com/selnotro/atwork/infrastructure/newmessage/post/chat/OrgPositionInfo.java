/*
 * Holds a job title and department names read from a message's data map, marked for Gson with
 * @Expose and serializable. parse builds an instance only when the map has an org_position key and
 * returns null otherwise; isLegal then tells whether anything usable was found.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ArrayUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrgPositionInfo implements Serializable {
    @Expose
    public String jobTitle = "";

    @Expose
    public String[] orgDeptInfos = new String[0];

    /**
     * True if either field has content, so a parsed instance with an empty title and no
     * departments fails.
     */
    public boolean isLegal(){
        return !StringUtils.isEmpty(jobTitle) || !ArrayUtil.isEmpty(orgDeptInfos);
    }


    public static OrgPositionInfo parse(Map<String, Object> dataMap) {
        if(dataMap.containsKey("org_position")) {
            OrgPositionInfo orgPositionInfo = new OrgPositionInfo();
            orgPositionInfo.jobTitle = ChatPostMessage.getString(dataMap, "org_position");

            // Departments are read only alongside a title; a missing key or null list keeps the
            // empty default array.
            if(dataMap.containsKey("org_dept_infos")) {
                List<String> stringList = ChatPostMessage.getStringList(dataMap, "org_dept_infos");
                if (stringList != null) {
                    orgPositionInfo.orgDeptInfos = stringList.toArray(new String[0]);
                }
            }

           return  orgPositionInfo;
        }

        return null;
    }
}

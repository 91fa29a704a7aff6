package com.selnotro.atwork.utils.watermark;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.watermark.core.DrawWaterMark;
import com.selnotro.watermark.core.WaterMarkUtil;

/**
 * The watermark of a screen of an organization: the login user's name as an employee of the
 * organization (the user's own name until the employee is known) and username.
 */
public class WaterMarkHelper {

    /** A value of -1 keeps the default of background colour, text size or alpha. */
    public static void setEmployeeWatermarkByOrgId(Activity activity, View view, String orgCode, int backgroundColor, int textColor, int textSize, int alpha, int rotate) {
        if (null == activity || null == view) {
            return;
        }
        LoginUserBasic user = LoginUserInfo.getInstance().getLoginUserBasic(activity);
        WaterMarkUtil.setWaterMark(activity, view, new DrawWaterMark(user.mName, user.mUsername, backgroundColor, textColor, textSize, alpha, rotate, ""));
        EmployeeManager.getInstance().queryEmp(activity, user.mUserId, orgCode, new EmployeeAsyncNetService.QueryEmployeeInfoListener() {
            @Override
            public void onSuccess(Employee employee) {
                if (!TextUtils.isEmpty(employee.name) && !activity.isFinishing()) {
                    WaterMarkUtil.setWaterMark(activity, view, new DrawWaterMark(employee.name, user.mUsername, backgroundColor, textColor, textSize, alpha, rotate, ""));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }
}

/*
 * Sets up the developer list of API environments the first time that list is found empty. The
 * built-in BeeWorks JSON is stored as the default entry. Each bundled asset JSON that reads as
 * non-empty is stored under its own label. The default entry is then made current, and the saved
 * API settings are cleared. While any key is stored, later calls change nothing.
 */
package com.selnotro.atwork.modules.dev.manager

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.ApiSettingInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils

object ApiSettingManager {

    fun checkInitDefaultApiSetting() {

        val context = BaseApplicationLike.baseApplication
        // This empty check is the only guard. Once any key exists, a new asset added below never
        // reaches an install that was already seeded.
        if (ListUtil.isEmpty(BeeWorksTestApiData.getInstance().getTestApiKeyList(context))) {
            // The default entry is written first, under the same label later passed to
            // setCurrentTestApiDataKey. The current key therefore names an entry stored in this
            // same pass.
            BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "默认环境", BeeWorks.getBeeWorksJson())
            
            // Each block reads one asset and registers it only when the text is non-empty, so an
            // asset that reads as empty leaves its label out. The blocks run in the order shown.
            BeeWorksTestApiData.getInstance().run {
                FileUtil.getFromAssets(context, "BeeWorks_DEV.json")
                        .run {
                            val value = this
                            if (!StringUtils.isEmpty(value))
                                setBeeWorksTestApiData(context, "3.0 开发环境", value)
                        }

                FileUtil.getFromAssets(context, "BeeWorks_TEST.json")
                        .run {
                            val value = this
                            if (!StringUtils.isEmpty(value))
                                setBeeWorksTestApiData(context, "3.0 测试环境", value)
                        }


                FileUtil.getFromAssets(context, "BeeWorks_DEV_V4.json")
                        .run {
                            val value = this
                            if (!StringUtils.isEmpty(value))
                                setBeeWorksTestApiData(context, "4.0 开发环境", value)
                        }

                FileUtil.getFromAssets(context, "BeeWorks_TEST_V4.json")
                        .run {
                            val value = this
                            if (!StringUtils.isEmpty(value))
                                setBeeWorksTestApiData(context, "4.0 测试环境", value)
                        }

                FileUtil.getFromAssets(context, "BeeWorks_DEV_V4_Outer.json")
                    .run {
                        val value = this
                        if (!StringUtils.isEmpty(value))
                            setBeeWorksTestApiData(context, "4.0 开发环境(外网)", value)
                    }

                FileUtil.getFromAssets(context, "BeeWorks_TEST_V4_Outer.json")
                    .run {
                        val value = this
                        if (!StringUtils.isEmpty(value))
                            setBeeWorksTestApiData(context, "4.0 测试环境(外网)", value)
                    }

                FileUtil.getFromAssets(context, "BeeWorks_PRO_V4.json")
                    .run {
                        val value = this
                        // This check uses TextUtils.isEmpty while the other blocks use
                        // StringUtils.isEmpty, so a change to the emptiness rule needs to cover
                        // both helpers.
                        if (TextUtils.isEmpty(value).not())
                            setBeeWorksTestApiData(context, "4.0 正式环境", value)
                    }

                FileUtil.getFromAssets(context, "BeeWorks_CLOUD.json")
                    .run {
                        val value = this
                        if (!StringUtils.isEmpty(value))
                            setBeeWorksTestApiData(context, "正式环境", value)
                    }
            }

            // Setting the current key comes after every entry is written, so it points at the
            // default entry stored at the top of this branch.
            BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(context, "默认环境")
            // ApiSettingInfo is cleared only in this first-run branch, after the environment
            // switch.
            ApiSettingInfo.getInstance().clear(BaseApplicationLike.baseApplication)
        }
    }
}

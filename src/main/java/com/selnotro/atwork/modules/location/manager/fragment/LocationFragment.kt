/*
 * Lets the user choose between the Amap and Baidu location providers, save that choice and run a
 * one-off location fetch with the selected provider to show the address and coordinates. The
 * current choice lives in localtion_Type ("0" for Amap, "1" for Baidu), and checkAmap and
 * checkBaidu are the only places that change it and its checkmark icons. findViews restores the
 * stored choice from the "mSource" preferences under the key "source" before any listener is
 * attached. Saving writes "AMAP" or "BAIDU" and closes the activity. A location fetch starts only
 * once fine-location permission is granted.
 */
package com.selnotro.atwork.modules.location.manager.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.velbevan.baiduMap.BaiduMapManagement
import com.velbevan.workplus.amap.AmapManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.plugin.map.location.AmapLocationListener
import com.selnotro.atwork.infrastructure.plugin.map.location.BaiduLocationListener
import com.selnotro.atwork.support.BackHandledFragment

class LocationFragment : BackHandledFragment() {

    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var titleBarCommonRightText: TextView? = null
    /**
     * Holds the host activity from onAttach; the preferences, providers, progress dialog and
     * permission calls all use it as their context.
     */
    var activity: Activity? = null

    var imgAmap: ImageView? = null
    var imgBaidu: ImageView? = null

    var locationAmap: RelativeLayout? = null
    var locationBaidu: RelativeLayout? = null
    var locationChoose: RelativeLayout? = null

    var locationInfo: TextView? = null
    var locationCoordinates: TextView? = null
    var tvChooseMap: TextView? = null

    var info: GetLocationInfo? = null
    /**
     * Created once in findViews and reused by the save button, so findViews must run before that
     * button is tapped.
     */
    var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /**
     * Only "0" counts as Amap; the save handler and getLocaltion treat any other value as Baidu.
     */
    var localtion_Type = "0"

    /**
     * Any non-empty stored value other than "AMAP" restores Baidu, e.g. "BAIDU" leads to
     * checkBaidu.
     */
    var source = ""

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        val toolbar = view?.findViewById<View>(R.id.title_bar)
        tvTitle = toolbar?.findViewById(R.id.title_bar_common_title)
        backBtn = toolbar?.findViewById(R.id.title_bar_common_back)
        titleBarCommonRightText = view?.findViewById(R.id.title_bar_common_right_text)
        titleBarCommonRightText?.visibility = View.VISIBLE
        titleBarCommonRightText?.text = getString(R.string.save)
        tvTitle?.text = getString(R.string.location_calibration)
        locationAmap = view?.findViewById(R.id.location_amap)
        locationBaidu = view?.findViewById(R.id.location_baidu)
        locationChoose = view?.findViewById(R.id.location_choose)
        locationInfo = view?.findViewById(R.id.tv_location_info)
        locationCoordinates = view?.findViewById(R.id.location_coordinates)
        imgAmap = view?.findViewById(R.id.img_amap)
        imgBaidu = view?.findViewById(R.id.img_baidu)
        tvChooseMap = view?.findViewById(R.id.tv_choose_map)

        // The Baidu row is shown only when BeeWorks config carries Baidu map info.
        if (BeeWorks.getInstance().config.beeWorksBaiduMap?.info == null) {
            locationBaidu?.visibility = View.GONE
        } else {
            locationBaidu?.visibility = View.VISIBLE
        }

        // Needs an attached activity, since the `!!` throws when activity is null.
        sharedPreferences = activity?.getSharedPreferences("mSource", Context.MODE_PRIVATE)!!
        editor = sharedPreferences?.edit()
        source = sharedPreferences?.getString("source", "").toString()

        // An empty or missing stored value falls back to Amap, as on first use.
        if (!TextUtils.isEmpty(source)) {
            if (source == "AMAP") {
                checkAmap()
            } else {
                checkBaidu()
            }
        } else {
            checkAmap()
        }


    }

    /**
     *
     * 事件监听
     */
    fun registerListener() {

        backBtn?.setOnClickListener {
            onBackPressed()
        }

        locationAmap?.setOnClickListener {
            checkAmap()
        }

        locationBaidu?.setOnClickListener {
            checkBaidu()
        }

        // commit writes synchronously, so the choice is stored before the activity finishes.
        titleBarCommonRightText?.setOnClickListener {
            if (localtion_Type == "0") {
                editor?.putString("source", "AMAP")
            } else {
                editor?.putString("source", "BAIDU")
            }
            editor?.commit()
            activity?.finish()
        }

        // When permission is missing, initPermission only sends a request, so the user has to tap
        // again after granting; the permission result handler does not start the fetch.
        locationChoose?.setOnClickListener {
            if (initPermission()) {
                getLocaltion()
            }
        }
    }

    /**
     * Selects Amap: sets the type to "0", shows only the Amap checkmark and updates the chosen-map
     * label.
     */
    fun checkAmap() {
        localtion_Type = "0"
        imgAmap?.visibility = View.VISIBLE
        imgBaidu?.visibility = View.GONE
        tvChooseMap?.text = getString(R.string.localtion_map_amap)
    }

    /**
     * Selects Baidu: sets the type to "1", shows only the Baidu checkmark and updates the
     * chosen-map label.
     */
    fun checkBaidu() {
        localtion_Type = "1"
        imgAmap?.visibility = View.GONE
        imgBaidu?.visibility = View.VISIBLE
        tvChooseMap?.text = getString(R.string.localtion_map_baidu)
    }

    /**
     *
     * 获取地址
     */
    fun getLocaltion() {

        // The dialog stays up until a provider callback runs, which dismisses it on both success
        // and failure.
        val mHelper = ProgressDialogHelper(activity)
        mHelper.show()

        if (localtion_Type == "0") {
            // Amap is initialised with the activity before a high-accuracy request starts and the
            // result listener is attached.
            AmapManager.getInstance().init(activity)
            AmapManager.getInstance().startLocation(activity, GetLocationRequest.Accuracy.HIGH)
            AmapManager.getInstance().setOnBackListener(object : AmapLocationListener {
                override fun onResult(getLocationInfo: GetLocationInfo) {
                    // The isAdded check keeps getString and the view updates from running after
                    // the fragment has been detached; failed results leave the previous text
                    // unchanged.
                    if (getLocationInfo.isSuccess && isAdded) {
                        locationInfo?.text = getLocationInfo.mAddress
                        locationCoordinates?.text = "${getString(R.string.map_tude)}: ${getLocationInfo.mLatitude},${getLocationInfo.mLongitude}"
                        locationInfo?.visibility = View.VISIBLE
                        locationCoordinates?.visibility = View.VISIBLE
                    }
                    mHelper.dismiss()
                }
            })

        } else {
            // Stops Amap first so that only the Baidu provider is running when Baidu is selected.
            AmapManager.getInstance().stopLocation(activity)
            BaiduMapManagement.getInstance().startLocation()
            BaiduMapManagement.getInstance().setOnBackListener(object : BaiduLocationListener {
                override fun onResult(getLocationInfo: GetLocationInfo) {
                    if (getLocationInfo.isSuccess && isAdded) {
                        locationInfo?.text = getLocationInfo.mAddress
                        locationCoordinates?.text = "${getString(R.string.map_tude)}: ${getLocationInfo.mLatitude},${getLocationInfo.mLongitude}"
                        locationInfo?.visibility = View.VISIBLE
                        locationCoordinates?.visibility = View.VISIBLE
                    }
                    mHelper.dismiss()
                }
            })
        }
    }

    /**
     * Closes the whole activity and returns true to mark the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * 获取权限
     */
    fun initPermission(): Boolean {
        // Below Android M, runtime permission requests don't apply, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Request code 1 is the value that onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1);
                } else {
                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1);
                }
                // Returns false so the caller does not start locating while the request is
                // pending.
                return false
            }
        }
        return true
    }

    /**
     * Shows the settings toast once for each denied entry in the result; granted results produce
     * no action.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    AtworkToast.showToast("请在设置中更改定位权限")
                }
            }
        }
    }


    fun initDatas() {

    }
}

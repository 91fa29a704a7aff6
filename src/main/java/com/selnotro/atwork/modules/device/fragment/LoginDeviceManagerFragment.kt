/*
 * Lists the user's login devices as the server reports them. The list is queried on every resume,
 * so returning from a device's detail after a rename or removal shows the current state. Results
 * reach the devices list on the main thread through request, and the adapter reads only that list.
 * Each row marks the device whose id equals this installation's device id, and a tap opens that
 * device's detail. describe builds the two-line text that both the list and the detail screen
 * show.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.device.LoginDeviceSyncNetService
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.device.activity.LoginDeviceDetailActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast

/** Lists the devices the user has logged in on, this one marked; a tap opens a device's detail. */
class LoginDeviceManagerFragment : BackHandledFragment() {

    /**
     * Filled only in the onResume callback on the main thread; the adapter reads its size and
     * items.
     */
    private val devices = arrayListOf<LoginDeviceInfo>()
    private lateinit var rvDevices: RecyclerView
    private lateinit var tvEmpty: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_device_manager, container, false)
    }

    override fun findViews(view: View) {
        setupTitleBar(view, R.string.login_device_manager_title)
        tvEmpty = view.findViewById(R.id.tv_login_devices_empty)
        rvDevices = view.findViewById(R.id.rv_login_devices)
        rvDevices.layoutManager = LinearLayoutManager(view.context)
        rvDevices.adapter = DeviceAdapter()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext().applicationContext
        request({ LoginDeviceSyncNetService.queryLoginDevices(context) }) { result ->
            if (null == result) {
                AtworkToast.showResToast(R.string.login_device_request_fail)
                return@request
            }
            devices.clear()
            devices.addAll(result)
            // The empty message shows only after a successful query that returned no devices.
            tvEmpty.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            rvDevices.adapter?.notifyDataSetChanged()
        }
    }

    override fun onBackPressed(): Boolean = false

    private inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_device, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = devices.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val device = devices[position]
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tv_device_name).text = device.showName()
            itemView.findViewById<TextView>(R.id.tv_device_info).text = describe(itemView.context, device)
            // Visibility is set both ways because rows are recycled between devices.
            itemView.findViewById<View>(R.id.tv_device_current).visibility =
                if (device.deviceId == AtworkConfig.getDeviceId()) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                startActivity(LoginDeviceDetailActivity.getIntent(itemView.context, device))
            }
        }
    }

    companion object {
        /** platform and model, then the time of the last login */
        fun describe(context: android.content.Context, device: LoginDeviceInfo): String {
            // The date and time follow the device's locale and its 12- or 24-hour setting, joined
            // by a space.
            val time = DateFormat.getDateFormat(context).format(device.lastLoginTime) + " " +
                    DateFormat.getTimeFormat(context).format(device.lastLoginTime)
            // Nulls are dropped before joining. For example, platform "Android" with a null model
            // gives "Android" with no trailing space; with both null, the first line is empty.
            return listOfNotNull(device.devicePlatform, device.deviceModel).joinToString(" ") + "\n" +
                    context.getString(R.string.login_device_last_login, time)
        }
    }
}

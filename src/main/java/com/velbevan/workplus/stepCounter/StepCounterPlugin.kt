/*
 * Serves step counts from TodayStepService through its ISportStepInterface binder. Every query
 * goes through getStubInterface, which reuses the cached interface when check() succeeds or else
 * starts and binds the service, so callbacks may run at once or later. List queries get JSON
 * strings that Gson turns into TodayStepData lists.
 */
package com.velbevan.workplus.stepCounter

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.step.TodayStepData
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.step.IStepCounterPlugin
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ServiceCompat
import com.today.step.lib.ISportStepInterface
import com.today.step.lib.TodayStepManager
import com.today.step.lib.TodayStepService

class StepCounterPlugin : BasePresenter(), IStepCounterPlugin {

    /**
     * Set on connect; cleared on disconnect or when check() throws RemoteException, which forces a
     * fresh bind on the next query.
     */
    private var iSportStepInterface: ISportStepInterface? = null

    /**
     * Builds a new map on each call, keying this instance by IStepCounterPlugin so lookups by that
     * interface reach it.
     */
    override fun getWorkplusPlugin(): MutableMap<Class<out WorkplusPlugin>, WorkplusPlugin> {
        return HashMap<Class<out WorkplusPlugin>, WorkplusPlugin>().apply {
            put(IStepCounterPlugin::class.java, this@StepCounterPlugin)
        }
    }

    override fun init(application: Application) {
        TodayStepManager.init(application)
    }

    /**
     * check() probes the cached proxy. A RemoteException means the remote side is gone, so the
     * cache is dropped and control falls through to starting and binding again.
     */
    private fun getStubInterface(context: Context, onGetISportStepInterface: (ISportStepInterface) -> Unit) {
        if (null != iSportStepInterface) {
            try {
                iSportStepInterface?.check()
                onGetISportStepInterface(iSportStepInterface!!)
                return
            } catch (e: RemoteException) {
                e.printStackTrace()
                iSportStepInterface = null
            }

        }

        val intent = Intent(context, TodayStepService::class.java)
        // A started service keeps running after its clients unbind, unlike one that is only bound.
        ServiceCompat.startServiceCompat(context, intent)

        context.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service)
                // On a cold start the result arrives here on the main thread, after
                // getStubInterface has already returned.
                onGetISportStepInterface(iSportStepInterface!!)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                LogUtil.e("TodayStepService  onServiceDisconnected")
                iSportStepInterface = null
            }
        }, Context.BIND_AUTO_CREATE)
    }

    override fun getCurrentTimeSportStep(
        context: Context,
        getStepCount: (Int) -> Unit
    ) {
        this.getStubInterface(context) {
            getStepCount(it.currentTimeSportStep)
        }
    }

    override fun getTodaySportStepArray(
        context: Context,
        getStepArray: (List<TodayStepData>) -> Unit
    ) {
        this.getStubInterface(context) {
            val result = it.todaySportStepArray
            // The anonymous TypeToken subclass keeps the List<TodayStepData> element type at
            // runtime, so Gson builds TodayStepData items rather than generic maps.
            val type = object : TypeToken<List<TodayStepData>>() {

            }.type
            val list: List<TodayStepData> = Gson().fromJson(result, type)
            getStepArray(list)
        }
    }

    override fun getTodaySportStepArrayByDate(
        context: Context,
        date: String,
        getStepArray: (List<TodayStepData>) -> Unit
    ) {
        this.getStubInterface(context) {
            val result = it.getTodaySportStepArrayByDate(date)
            val type = object : TypeToken<List<TodayStepData>>() {

            }.type
            val list: List<TodayStepData> = Gson().fromJson(result, type)
            getStepArray(list)
        }
    }

    override fun getTodaySportStepArrayByStartDateAndDays(
        context: Context,
        date: String,
        days: Int,
        getStepArray: (List<TodayStepData>) -> Unit
    ) {
        this.getStubInterface(context) {
            // Start date and day count pass straight to the service; its JSON reply is parsed like
            // the other queries.
            val result = it.getTodaySportStepArrayByStartDateAndDays(date, days)
            val type = object : TypeToken<List<TodayStepData>>() {

            }.type
            val list: List<TodayStepData> = Gson().fromJson(result, type)
            getStepArray(list)
        }
    }
}

/*
 * Stand-in for com.velbevan.workplus.zebra.ZebraPresenter, the app's Zebra scanner module built on
 * Zebra's Scanner SDK for Android (neither is on Maven Central). ZebraManager loads it by name
 * through WorkplusPluginCore. There is no Bluetooth here: Air plays the scanners in reach
 * (appear, disappear, read a barcode) and the presenter answers as the SDK would.
 */
package com.velbevan.workplus.zebra

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo
import com.selnotro.atwork.infrastructure.model.zebra.ZebraEventResult
import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraEventListener
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraGetScannerListListener
import java.io.ByteArrayOutputStream

class ZebraPresenter : BasePresenter(), IZebraPlugin {

    /** The scanners in Bluetooth reach, by id, with their name and whether one is connected. */
    object Air {
        internal val scanners = LinkedHashMap<Int, Pair<String, Boolean>>()
        internal val presenters = ArrayList<ZebraPresenter>()

        @JvmStatic
        fun appear(scannerId: Int, name: String) {
            scanners[scannerId] = name to false
            emit(ZebraEventResult("appeared", scannerId))
        }

        @JvmStatic
        fun disappear(scannerId: Int) {
            scanners.remove(scannerId)
            emit(ZebraEventResult("disappeared", scannerId))
        }

        /** A connected scanner reads a barcode; one that isn't connected sends nothing. */
        @JvmStatic
        fun read(scannerId: Int, barcode: String, barcodeType: Int) {
            if (scanners[scannerId]?.second == true) {
                emit(ZebraEventResult("barcode", scannerId, barcode, barcodeType))
            }
        }

        internal fun emit(event: ZebraEventResult) {
            presenters.forEach { presenter -> presenter.listener?.onEvent(event) }
        }
    }

    private var listener: OnZebraEventListener? = null

    private fun attach() {
        if (!Air.presenters.contains(this)) {
            Air.presenters.add(this)
        }
    }

    override fun init(context: Context) {
        attach()
    }

    override fun initSetting(context: Context) {
        attach()
    }

    override fun bindEventListener(onZebraEventListener: OnZebraEventListener) {
        attach()
        listener = onZebraEventListener
    }

    override fun getScannerList(listener: OnZebraGetScannerListListener) {
        listener.onResult(Air.scanners.map { (id, state) -> DCSScannerBasicInfo(id, state.first, state.second) })
    }

    override fun connect(scannerId: Int) {
        val state = Air.scanners[scannerId] ?: return
        Air.scanners[scannerId] = state.first to true
        Air.emit(ZebraEventResult("connected", scannerId))
    }

    override fun disconnect(scannerId: Int) {
        val state = Air.scanners[scannerId] ?: return
        Air.scanners[scannerId] = state.first to false
        Air.emit(ZebraEventResult("disconnected", scannerId))
    }

    /**
     * The pairing barcode a scanner reads to pair with this phone: the Bluetooth address without
     * separators behind a pairing prefix; null when the address is no "XX:XX:XX:XX:XX:XX".
     */
    override fun generatePairBarcode(context: Context, bluetoothAddress: String): String? {
        if (!bluetoothAddress.matches(Regex("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"))) {
            return null
        }
        return "\u0002B" + bluetoothAddress.replace(":", "").uppercase()
    }

    /** The barcode drawn as bars (one column a bit of its characters), as base64 PNG. */
    override fun generatePairBarImage(context: Context, barCode: String): String? {
        val bits = barCode.flatMap { c -> (7 downTo 0).map { (c.code shr it) and 1 } }
        val bitmap = Bitmap.createBitmap(bits.size * 2 + 20, 60, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        bits.forEachIndexed { i, bit ->
            if (bit == 1) {
                for (x in 0..1) for (y in 0 until 60) bitmap.setPixel(10 + i * 2 + x, y, Color.BLACK)
            }
        }
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    override fun release() {
        listener = null
        Air.presenters.remove(this)
    }
}

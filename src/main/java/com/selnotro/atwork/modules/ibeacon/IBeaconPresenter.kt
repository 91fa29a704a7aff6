/*
 * Scans for iBeacons through the OKBLE beacon manager and connects over GATT to one device to read
 * and write its major, minor and serial characteristics, reporting every outcome through
 * IBeaconDataCallBack. Beacons found by scanCallBack land in two ordered maps, and the getScanData
 * runnable, posted on timeHandler after TIMEOUT_TIME, turns them into ScanPeripheralsData lists
 * for whichever of the register, scanPeripherals or startScan callbacks is set. GATT events reach
 * BluetoothCallback and are forwarded as Messages to mHandler, which discovers services, reports
 * write results and caches the serial value. The write methods use mBluetoothGatt's services, so
 * searchCharacteristics must have connected first; release disconnects the GATT and stops
 * scanning.
 */
package com.selnotro.atwork.modules.ibeacon

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.a1anwang.okble.ChangeUtil
import com.a1anwang.okble.MyLinkedHashMap
import com.a1anwang.okble.beacon.OKBLEBeacon
import com.a1anwang.okble.beacon.OKBLEBeaconManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack

/**
 * Registers itself as the IBeaconCounterPlugin. Each entry point stores its callback and options
 * in fields that later runnables and handler messages read, so all calls must go through the same
 * instance.
 */
class IBeaconPresenter : BasePresenter(), IBeaconCounterPlugin {
    companion object {
        /**
         * Sent as the message with code 0 when no adapter exists or Bluetooth is off.
         */
        const val BLE_DISCONNECTED: String = "请打开蓝牙权限"
        const val LOCATION_DISCONNECTED: String = "定位无法使用！"
        /**
         * Message.what codes that BluetoothCallback posts and mHandler handles; its when branches
         * use these same numbers as literals.
         */
        const val SERVICE_CONN = 1
        const val WRITE_SUC = 2
        const val WRITE_FAL = 3
        const val IBEACON_CONN = 4
        const val IBEACON_DISCONN = 5
        /**
         * Positions of the major, minor and serial characteristics within the beacon's
         * configuration service; SNVALUE also doubles as the Message.what code for a serial read.
         */
        const val MAJORVALUE = 2
        const val MINORVALUE = 3
        const val SNVALUE = 6

        private val HEX_CHAR = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f')

        /**
         * Two lowercase hex digits per byte, high nibble first, with negative bytes shifted into
         * 0..255. For example byte -1 becomes 255, so 255/16 = 15 and 255%16 = 15 give "ff", and
         * byte 10 gives "0a". An empty array returns "".
         */
        fun bytesToHex1(bytes: ByteArray): String {
            val hexCs = CharArray(bytes.size * 2)
            var index = 0
            for (b in bytes) {
                var v = b.toInt()
                if (v < 0) {
                    v = v + 256
                }
                hexCs[index++] = HEX_CHAR[v / 16]
                hexCs[index++] = HEX_CHAR[v % 16]
            }
            return String(hexCs)
        }
    }

    /**
     * Delay in ms before getScanData runs. scanPeripherals and registerIBeacon derive it from the
     * timeout in seconds capped at 5 s, startScan fixes it at 5000, and registerIBeacon sets it to
     * 1000 when results already exist; each value persists into later calls.
     */
    internal var TIMEOUT_TIME = 0L
    /**
     * Period of the comScanData loop that empties the collected beacons.
     */
    internal var COM_TIMEOUT_TIME = 15000L
    var mBluetooth: BluetoothAdapter? = null
    private var mContext: Context? = null
    /**
     * Timeout in seconds from the caller; a value of 3 gives a 3000 ms delay, and 8 is capped to
     * 5000 ms.
     */
    private var scanTimeout: Int = 0
    /**
     * Maximum number of beacons reported by the scanPeripherals/startScan branch of getScanData;
     * 0, its default, means no limit.
     */
    private var scanMaxNum: Int = 0
    private var isTimeout: Boolean = false
    private var mBluetoothGatt: BluetoothGatt? = null
    private var bluetoothCallback: BluetoothCallback? = null
    /**
     * Hex string from the last non-empty read of the serial characteristic; readSNValue returns it
     * without touching the device.
     */
    private var snValueStr: String? = null
    /**
     * Selects which characteristic writeToIBeacon writes; it is reset to "" when a write result or
     * a disconnect reaches mHandler.
     */
    private var writeType = ""
    private var gattChara: BluetoothGattCharacteristic? = null
    private var mWriteSnResult: ReadSnResult? = null
    private var mWriteMajorResult: WriteMajorResult? = null
    private var mWriteMinorResult: WriteMinorResult? = null
    private var mRegisterIbeaconResult: RegisterIbeaconResult? = null
    /**
     * Rebuilt in place by every getScanData run. Callers receive this same list object, so a later
     * run clears and refills what they hold.
     */
    val ibeaconDataList = ArrayList<ScanPeripheralsData>()
    /**
     * Each of scanPeripherals, registerIBeacon and startScan sets its own callback and nulls the
     * other two scan callbacks, so at most one of these three drives getScanData.
     */
    private var startScanCallBack: IBeaconDataCallBack<List<ScanPeripheralsData>>? = null
    private var scanPeripheralsCallBack: IBeaconDataCallBack<List<ScanPeripheralsData>>? = null
    private var searchCharacteristicsCallBack: IBeaconDataCallBack<SearchCharacteristicsData>? = null
    private var registerCallBack: IBeaconDataCallBack<List<ScanPeripheralsData>>? = null
    /**
     * These write callbacks are never cleared, and mHandler reports every write result to all
     * three that have been set, whichever write was actually performed.
     */
    private var writeSnCallBack: IBeaconDataCallBack<WriteStateData>? = null
    private var writeMajorCallBack: IBeaconDataCallBack<WriteStateData>? = null
    private var writeMinorCallBack: IBeaconDataCallBack<WriteStateData>? = null
    private var scanManager: OKBLEBeaconManager? = null
    /**
     * When true, getScanData releases the scanner and GATT after its report. It comes from iStop
     * and keeps its last value across calls.
     */
    private var scanStopLoop = true
    /**
     * Lets the register branch of getScanData report only once per registerIBeacon call.
     */
    private var registerSetData = true
    /**
     * Handlers built with no Looper argument bind to the Looper of the thread that creates this
     * presenter.
     */
    private val timeHandler = Handler()
    private val comTimeHandler = Handler()
    //主特征值数量
    private var CHA_SIZE = 9
    //OKBLEBeacon 扫描回来数据第一次存储集合
    private var scanedResults = MyLinkedHashMap<String, OKBLEBeacon>()
    //OKBLEBeacon 扫描回来数据第二次存储集合
    private var comResults = MyLinkedHashMap<String, OKBLEBeacon>()

    /**
     * Keys by beacon identifier, so repeated advertisements of one beacon replace its entry
     * instead of adding another. Each beacon is stored in both maps.
     */
    private val scanCallBack = OKBLEBeaconManager.OKBLEBeaconScanCallback { beacon ->
        comResults.put(beacon.identifier, beacon)
        scanedResults.put(beacon.identifier, beacon)
    }

    /**
     * Runs once per post and never reposts itself. The register branch is checked first, so it
     * wins when registerCallBack is set. Otherwise it falls through to the
     * scanPeripherals/startScan branch.
     */
    private val getScanData : Runnable =  object : Runnable {
        override fun run() {
            when {
                (registerCallBack != null && registerSetData) -> {
                    ibeaconDataList.clear()
                    // Entries are read by position; every scanned beacon is compared against every
                    // requested UUID, ignoring case.
                    for(index in 0 until scanedResults.size){
                        for(indexValue in 0 until mRegisterIbeaconResult!!.uuidString!!.size){

                            if (scanedResults[index]!!.uuid.toString().toLowerCase()==mRegisterIbeaconResult!!.uuidString!![indexValue].toLowerCase()) {

                                val data = ScanPeripheralsData().apply {
                                    deviceId = scanedResults[index]!!.device.address
                                    deviceName = scanedResults[index]!!.device.name
                                    // Reported as the magnitude only, so an rssi of -67 becomes
                                    // "67".
                                    deviceRssi = Math.abs(scanedResults[index]!!.rssi).toString()
                                    devicePlatform = "android"
                                    deviceUuid = scanedResults[index]!!.uuid
                                    devicemMajor = scanedResults[index]!!.major
                                    deviceMinor = scanedResults[index]!!.minor
                                }
                                // A beacon whose major and minor are both "0" is left out of the
                                // results.
                                if (!(data.devicemMajor == "0" && data.deviceMinor == "0")){
                                    ibeaconDataList.add(data)
                                }
                            }
                        }
                    }
                    if(registerCallBack != null){
                        val data = WriteStateData().apply {
                            code = 1
                            message ="注册成功"
                        }
                        // Reported with code -1. Clearing registerSetData makes any later run skip
                        // this branch until registerIBeacon sets it again.
                        registerCallBack!!.onResult(-1, "", ibeaconDataList)
                        registerSetData = false
                    }
                }
                (scanPeripheralsCallBack != null || startScanCallBack != null) -> {
                    ibeaconDataList.clear()
                    for(index in 0 until scanedResults.size){
                        val data = ScanPeripheralsData().apply {
                            deviceId= scanedResults[index]!!.device.address
                            deviceName = scanedResults[index]!!.device.name
                            deviceRssi = Math.abs(scanedResults[index]!!.rssi).toString()
                            devicePlatform = "android"
                            deviceUuid = scanedResults[index]!!.uuid
                            devicemMajor = scanedResults[index]!!.major
                            deviceMinor = scanedResults[index]!!.minor
                        }
                        if (!(data.devicemMajor == "0" && data.deviceMinor == "0")){
                            ibeaconDataList.add(data)
                        }
                        // The loop ends once the list holds returnCount beacons. A returnCount
                        // of 0 or less means no limit.
                        if (1 <= scanMaxNum && ibeaconDataList.size >= scanMaxNum){
                            break
                        }
                    }

                    // The scanPeripherals callback is checked first. With scanStopLoop set,
                    // release runs and the return skips the startScan report. Without it, the
                    // scanner keeps running, but nothing reports again until getScanData is posted
                    // anew.
                    if(scanPeripheralsCallBack != null){
                        scanPeripheralsCallBack!!.onResult(1,"",ibeaconDataList)
                        if (scanStopLoop){
                            release()
                            return
                        }
                    }

                    if(startScanCallBack != null){
                        startScanCallBack!!.onResult(1,"",ibeaconDataList)
                        if (scanStopLoop){
                            release()
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Kept as a single Runnable instance so removeCallbacks can find and cancel the pending loop.
     */
    private val comScanData : Runnable =  Runnable { comScanData() }

    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Services have been discovered, so their characteristics can be looked up and
                // reported.
                1 -> {
                    if (mBluetoothGatt != null) {
                        displayGattService(mBluetoothGatt!!.services)
                    }
                }
                // The same success data goes to every write callback set so far.
                2 -> {
                    writeType = ""
                    val data = WriteStateData().apply {
                        code = 1
                        message = "写入成功"
                    }
                    writeSnCallBack?.onResult(1, "", data)
                    writeMajorCallBack?.onResult(1, "", data)
                    writeMinorCallBack?.onResult(1, "", data)

                }
                3 -> {
                    writeType = ""
                    val data = WriteStateData().apply {
                        code = 0
                        message = "写入失败"
                    }
                    writeSnCallBack?.onResult(1, "", data)
                    writeMajorCallBack?.onResult(1, "", data)
                    writeMinorCallBack?.onResult(1, "", data)
                }
                // Connected. Discovery finishes asynchronously in onServicesDiscovered, which
                // posts case 1.
                4 -> {
                    mBluetoothGatt?.discoverServices()
                }
                // Disconnected. release drops the GATT and stops the scanner; the toast and the
                // failure report only happen when a context has been stored by init or looperScan.
                5 -> {
                    release()
                    mContext?.let {
                        Toast.makeText(it, "设备连接已断开", Toast.LENGTH_SHORT).show()
                        writeType = ""
                        val data = WriteStateData().apply {
                            code = 0
                            message = "请到蓝牙连接设备"
                        }
                        writeSnCallBack?.onResult(1, "", data)
                        writeMajorCallBack?.onResult(1, "", data)
                        writeMinorCallBack?.onResult(1, "", data)
                    }
                }
                // An empty read is ignored, so the previous serial value stays cached.
                6 -> {
                    val receiveMsg = msg.obj as String
                    if (!TextUtils.isEmpty(receiveMsg)) {
                        snValueStr = receiveMsg
                    }
                }
            }
        }
    }

    /**
     * Holds only the Handler and turns each GATT event into a Message; it reads and writes no
     * presenter state itself.
     */
    class BluetoothCallback (private val mHandler: Handler): BluetoothGattCallback(){
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            val readBytes = characteristic!!.value
            Log.e("GATT","uuid=${characteristic.uuid}")
            if(readBytes != null && readBytes.isNotEmpty()){
                // Only the hex form is sent to the handler; the converted string is used only for
                // logging.
                val readVal = bytesToHex1(readBytes)
                val readString = ChangeUtil.toStringHex2(readVal)
                val msg = Message()
                msg.what = SNVALUE
                msg.obj = readVal
                mHandler.sendMessage(msg)
                Log.e("GATT", "$readVal【ibeacon读取】"+readString)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {

        }

        /**
         * A status of GATT_SUCCESS posts WRITE_SUC; any other status posts WRITE_FAL.
         */
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            if(status == BluetoothGatt.GATT_SUCCESS){
                Log.e("GATT","ibeacon写入成功")
                val msg = Message()
                msg.what = WRITE_SUC
                mHandler.sendMessage(msg)
            }else{
                val msg = Message()
                msg.what = WRITE_FAL
                mHandler.sendMessage(msg)
                Log.e("GATT","ibeacon写入失败")
            }
        }

        /**
         * A failed discovery posts nothing, so displayGattService never runs and
         * searchCharacteristics gets no answer.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if(status == BluetoothGatt.GATT_SUCCESS){
                val msg = Message()
                msg.what = SERVICE_CONN
                mHandler.sendMessage(msg)
            }
        }

        /**
         * Only the connected and disconnected states are forwarded; other states are ignored.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if(newState == BluetoothProfile.STATE_CONNECTED){
                Log.e("GATT","ibeacon已连接")
                val msg = Message()
                msg.what = IBEACON_CONN
                mHandler.sendMessage(msg)
            }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                Log.e("GATT","ibeacon断开连接")
                val msg = Message()
                msg.what = IBEACON_DISCONN
                mHandler.sendMessage(msg)
            }
        }
    }

    /**
     * Exposes this presenter under the IBeaconCounterPlugin key.
     */
    override fun getWorkplusPlugin(): Map<Class<out WorkplusPlugin>, WorkplusPlugin> {
        val map = HashMap<Class<out WorkplusPlugin>, WorkplusPlugin>()
        map[IBeaconCounterPlugin::class.java] = this
        return map
    }

    /**
     * Clears earlier results and stops any existing scanner before creating a new one, so only one
     * scan feeds scanCallBack. getScanData is scheduled only for startScan or scanPeripherals
     * callers. When Bluetooth is off, it shows a dialog whose confirm button enables the adapter
     * and reports BLE_DISCONNECTED with code 0. When no adapter exists, it reports the same and
     * shows a toast.
     */
    override fun init(context: Context) {
        ibeaconDataList.clear()
        scanedResults.clear()
        mContext = context
        val mBluetoothAdapters = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapters != null) {
            if (mBluetoothAdapters.isEnabled) {
                //添加回调监听
                scanManager?.stopScan()
                scanManager = OKBLEBeaconManager(context).apply {
                    setBeaconScanCallback(scanCallBack)
                    startScanBeacon()
                }
                bluetoothCallback = BluetoothCallback(mHandler)
                if (startScanCallBack!= null){
                    timeHandler.postDelayed(getScanData, TIMEOUT_TIME)
                }else if (scanPeripheralsCallBack != null){
                    timeHandler.postDelayed(getScanData, TIMEOUT_TIME)
                }
            } else {
                val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.CLASSIC).setTitleText("提示")
                    .setContent("蓝牙未打开，是否需要打开蓝牙？")
                    .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener{
                        override fun onClick(aai: AtworkAlertInterface) {
                            mBluetoothAdapters.enable()
                        }
                    })

                dialog.show()

                if(startScanCallBack != null){
                    startScanCallBack!!.onResult(0, BLE_DISCONNECTED, null)
                }
                if(scanPeripheralsCallBack != null){
                    scanPeripheralsCallBack!!.onResult(0, BLE_DISCONNECTED, null)
                }
            }
        } else {
            if(startScanCallBack != null){
                startScanCallBack!!.onResult(0, BLE_DISCONNECTED, null)
            }
            if(scanPeripheralsCallBack != null){
                scanPeripheralsCallBack!!.onResult(0, BLE_DISCONNECTED, null)
            }
            Toast.makeText(context, "没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Options left null keep their values from earlier calls. TIMEOUT_TIME is recomputed only when
     * returnCount is given. For example, a timeout of 2 with a returnCount of 3 waits 2000 ms and
     * reports at most 3 beacons.
     */
    override fun scanPeripherals(
        context: Context,
        scanPeripheralsResult: ScanPeripheralsResult,
        callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>
    )
    {
        startScanCallBack = null
        registerCallBack = null
        scanPeripheralsCallBack = callbacks

        if(scanPeripheralsResult.iStop != null){
            scanStopLoop = scanPeripheralsResult.iStop!!
        }
        if(scanPeripheralsResult.timeout != null){
            scanTimeout = scanPeripheralsResult.timeout!!
        }
        if(scanPeripheralsResult.returnCount != null){
            scanMaxNum = scanPeripheralsResult.returnCount!!
            TIMEOUT_TIME = if(scanTimeout > 5){5000L}else{scanTimeout * 1000L}
        }
        init(context)
    }

    /**
     * An empty deviceId returns without any callback. The id must contain ':' as a MAC address.
     * The answer comes asynchronously: connect, then case 4 starts discovery, then case 1 calls
     * displayGattService, which fills in the characteristic ids.
     */
    override fun searchCharacteristics(
        context: Context,
        searchCharacteristicsResult: SearchCharacteristicsResult,
        callbacks: IBeaconDataCallBack<SearchCharacteristicsData>
    ) {
        if (!TextUtils.isEmpty(searchCharacteristicsResult.deviceId)) {
            searchCharacteristicsCallBack = callbacks
            if(searchCharacteristicsResult.deviceId!!.contains(":")){
                bluetoothCallback = BluetoothCallback(mHandler)
                connect(context, searchCharacteristicsResult.deviceId!!)
            }else{
                searchCharacteristicsCallBack!!.onResult(0, "请传入android设备的mac地址",null)
            }
        }
    }

    /**
     * Answers from the value cached by the serial read that displayGattService starts; it never
     * reads the device here.
     */
    override fun readSNValue(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<ReadSnData>) {
        if(!TextUtils.isEmpty(snValueStr)){
            val data = ReadSnData()
            data.snValue = snValueStr
            callbacks.onResult(1, "", data)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * writeType must be set before writeToIBeacon runs because it selects the characteristic. The
     * outcome arrives later through onCharacteristicWrite and mHandler.
     */
    override fun writeSn(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        writeSnCallBack = callbacks
        mWriteSnResult = readSnResult
        var gattServices: List<BluetoothGattService>? = null
        if(mBluetoothGatt != null){
            writeType = "writeSn"
            gattServices = mBluetoothGatt!!.services
            writeToIBeacon(gattServices)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Works like writeSn, but targets the characteristic at index MAJORVALUE.
     */
    override fun writeMajor(
        context: Context,
        writeMajorResult: WriteMajorResult,
        callbacks: IBeaconDataCallBack<WriteStateData>
    ) {
        writeMajorCallBack = callbacks
        mWriteMajorResult = writeMajorResult
        var gattServices: List<BluetoothGattService>? = null
        if(mBluetoothGatt != null){
            writeType = "writeMajor"
            gattServices = mBluetoothGatt!!.services
            writeToIBeacon(gattServices)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Works like writeSn, but targets the characteristic at index MINORVALUE.
     */
    override fun writeMinor(
        context: Context,
        writeMinorResult: WriteMinorResult,
        callbacks: IBeaconDataCallBack<WriteStateData>
    ) {
        writeMinorCallBack = callbacks
        mWriteMinorResult = writeMinorResult
        var gattServices: List<BluetoothGattService>? = null
        if(mBluetoothGatt != null){
            writeType = "writeMinor"
            gattServices = mBluetoothGatt!!.services
            writeToIBeacon(gattServices)
        }else{
            callbacks.onResult(0, "未获取到ibeacon设备特征", null)
        }
    }

    /**
     * Starts a background scan with no dialog or toast, along with the comScanData reset loop.
     * Nothing is reported from here; registerIBeacon later reads what this scan has collected.
     */
    override fun registerScanIBeacon(context: Activity)
    {
        mBluetooth = BluetoothAdapter.getDefaultAdapter()
        release()
        looperScan(context, false, true)
    }

    /**
     * An empty or missing UUID list is answered with the given permission value as its code.
     */
    override fun registerIBeacon(
        context: Activity, permission: Int,
        registerIbeaconResult: RegisterIbeaconResult,
        callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>
    )
    {
        mRegisterIbeaconResult = registerIbeaconResult
        startScanCallBack = null
        scanPeripheralsCallBack = null
        registerCallBack = callbacks
        registerSetData = true
        if(registerIbeaconResult.uuidString == null || mRegisterIbeaconResult!!.uuidString!!.isEmpty()){
            registerCallBack!!.onResult(permission,"请传入ibeacon uuid值",null)
            return
        }

        if(registerIbeaconResult.timeout != null){
            isTimeout = false
            scanTimeout = registerIbeaconResult.timeout!!
            TIMEOUT_TIME = if(scanTimeout > 5){5000L}else{scanTimeout * 1000L}
        }

        // If Bluetooth is on and a running scan has already collected beacons, the filtered
        // results are reported after 1 s. Otherwise everything is released, a new scanner is
        // started, and the report waits TIMEOUT_TIME.
        if(looperScan(context, true, false) && scanedResults.size > 0 && registerCallBack != null){
            TIMEOUT_TIME = 1000
            timeHandler.postDelayed(getScanData, TIMEOUT_TIME)
         }else{
            release()
            //添加回调监听
            scanManager = OKBLEBeaconManager(context).apply {
                setBeaconScanCallback(scanCallBack)
                startScanBeacon()
            }
            timeHandler.postDelayed(getScanData, TIMEOUT_TIME)
        }
    }

    /**
     * Waits a fixed 5 s. scanMaxNum and scanStopLoop keep their values from any earlier
     * scanPeripherals call, and default to 0 and true.
     */
    override fun startScan(
        context: Context,
        callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>
    ) {
        startScanCallBack = callbacks
        scanPeripheralsCallBack = null
        registerCallBack = null
        TIMEOUT_TIME = 5 * 1000L
        init(context)
    }

    /**
     * Cancels the comScanData loop before releasing, so the reset stops repeating.
     */
    override fun stopScan() {
        comTimeHandler.removeCallbacks(comScanData)
        release()
    }

    /**
     * Leaves comResults, the callbacks and snValueStr unchanged, and it does not cancel a
     * getScanData run that is already posted.
     */
    override fun release() {
        scanedResults.clear()
        mBluetoothGatt?.apply {
            disconnect()
            close()
            mBluetoothGatt = null
        }
        if(scanManager != null){
            scanManager!!.stopScan()
        }
    }

    /**
     * Closes any previous GATT before opening a direct (autoConnect false) connection with the
     * callback that searchCharacteristics created.
     */
    fun connect(context: Context, address: String)
    {
        val mBluetoothAdapters = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapters != null) {
            if (mBluetoothAdapters.isEnabled) {
                val mBluetoothDevice = mBluetoothAdapters.getRemoteDevice(address)
                mBluetoothGatt?.close()
                mBluetoothGatt =
                    mBluetoothDevice.connectGatt(context, false, bluetoothCallback)
            } else {
                Toast.makeText(context, "蓝牙未打开", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The assignment makes scanedResults and comResults the same map, which is then emptied.
     * Beacons that keep advertising come back through scanCallBack, while those that stopped drop
     * out within COM_TIMEOUT_TIME, which is 15 s by default.
     */
    fun comScanData()
    {
        scanedResults.clear()
        scanedResults = comResults
        scanedResults.clear()
        // This reschedules itself, so the reset repeats until stopScan removes it.
        comTimeHandler.postDelayed(comScanData, COM_TIMEOUT_TIME)
    }

    /**
     * Answers once for each service with exactly CHA_SIZE characteristics; if no service matches,
     * the caller gets no answer. Indices 2, 3 and 6 are the same positions writeToIBeacon uses.
     * The read started on index 6 returns through onCharacteristicRead and case 6 into snValueStr.
     */
    fun displayGattService(gattServices: List<BluetoothGattService>)
    {
        for(gattService in gattServices){
            if(gattService.characteristics.size != CHA_SIZE){
                continue
            }
            val characteristics = gattService.characteristics
            if(searchCharacteristicsCallBack != null){
                val data = SearchCharacteristicsData()
                var majorId = ""
                var minorId = ""
                var snId = ""
                for(characteristicIndex in characteristics.indices){
                    when(characteristicIndex){
                        2->{
                            gattChara = characteristics[characteristicIndex]
                            majorId = gattChara!!.uuid.toString()
                        }
                        3->{
                            gattChara = characteristics[characteristicIndex]
                            minorId = gattChara!!.uuid.toString()
                        }
                        6->{
                            gattChara = characteristics[characteristicIndex]
                            snId = gattChara!!.uuid.toString()
                            mBluetoothGatt!!.readCharacteristic(gattChara)
                        }
                    }
                }
                data.majorId = majorId
                data.minorId = minorId
                data.snId = snId
                searchCharacteristicsCallBack!!.onResult(1,"",data)
            }
        }
    }

    /**
     * Picks the characteristic by its fixed index, enables notification on it, then writes the
     * bytes converted from the hex string. If no service has CHA_SIZE characteristics, nothing is
     * written and no callback fires. A null value only shows a toast.
     */
    fun writeToIBeacon(gattServices: List<BluetoothGattService>)
    {
        for(gattService in gattServices){
            if(gattService.characteristics.size != CHA_SIZE){
                continue
            }
            val characteristics = gattService.characteristics
            when(writeType){
                "writeMajor"->{
                    if (mWriteMajorResult != null){
                        val characteristic = characteristics[MAJORVALUE]
                        mBluetoothGatt!!.setCharacteristicNotification(characteristic,true)
                        if(mWriteMajorResult!!.majorValue != null){
                            characteristic.value = ChangeUtil.hexToByte(mWriteMajorResult!!.majorValue)
                            mBluetoothGatt!!.writeCharacteristic(characteristic)
                        }else{
                            Toast.makeText(mContext, "major为空", Toast.LENGTH_SHORT).show()
                        }
                    }

                }
                "writeMinor"->{
                    if (mWriteMinorResult != null){
                        val characteristic = characteristics[MINORVALUE]
                        mBluetoothGatt!!.setCharacteristicNotification(characteristic,true)
                        if(mWriteMinorResult!!.minorValue != null){
                            characteristic.value = ChangeUtil.hexToByte(mWriteMinorResult!!.minorValue)
                            mBluetoothGatt!!.writeCharacteristic(characteristic)
                        }else{
                            Toast.makeText(mContext, "minor为空", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                "writeSn"->{
                    if (mWriteSnResult != null){
                        val characteristic = characteristics[SNVALUE]
                        mBluetoothGatt!!.setCharacteristicNotification(characteristic,true)
                        if(mWriteSnResult!!.snValue != null){
                            characteristic.value = ChangeUtil.hexToByte(mWriteSnResult!!.snValue)
                            mBluetoothGatt!!.writeCharacteristic(characteristic)
                        }else{
                            Toast.makeText(mContext, "sn为空", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an adapter exists and is enabled. canShowToast controls the dialog or
     * toast. isStartScan starts a scanner and restarts the comScanData loop, removing any pending
     * run first so only one loop is scheduled.
     */
    private fun looperScan(context: Context, canShowToast: Boolean, isStartScan: Boolean): Boolean
    {
        mContext = context
        val mBluetoothAdapters = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapters != null) {
            if (mBluetoothAdapters.isEnabled) {
                if(isStartScan){
                    //添加回调监听
                    scanManager = OKBLEBeaconManager(context).apply {
                        setBeaconScanCallback(scanCallBack)
                        startScanBeacon()
                        comTimeHandler.removeCallbacks(comScanData)
                        comTimeHandler.postDelayed(comScanData, COM_TIMEOUT_TIME)
                    }
                }
                return true
            } else {
                if(canShowToast){
                    AtworkAlertDialog(context, AtworkAlertDialog.Type.CLASSIC)
                        .setTitleText("提示")
                        .setContent("蓝牙未打开，是否需要打开蓝牙？")
                        .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                            override fun onClick(aai: AtworkAlertInterface) {
                                mBluetoothAdapters.enable()
                            }
                        })
                        .show()
                }

                return false
            }
        } else {
            if(canShowToast){
                Toast.makeText(context, "没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show()
            }

            return false
        }
    }
}

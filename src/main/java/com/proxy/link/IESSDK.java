/*
 * Wraps a companion VPN client app for a host application. `init` sets up logging and runs the
 * signature, native-library and licence checks. It then registers the caller's package with the
 * client's content provider and either clears the JVM proxy properties or starts the proxy worker.
 * Many other public methods throw `IESException(51)` until `init` has set the static `initialized`
 * flag, and then read or write data through the client's content providers, decrypting stored
 * values with `DesCipher`. Licence calls load the native library, decode the licence through
 * `getLincenceInfo` and parse its `$`-separated expiry and effective times.
 */
package com.proxy.link;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.dravaria.link.document.DocAuthPrefs;
import com.dravaria.link.net.SslvpnUtil;
import com.dravaria.link.net2.Base64Codec;
import com.dravaria.link.net2.DesCipher;
import com.dravaria.link.net2.SslConnector;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * Every member is static, so the SDK state, the saved context and the init flag, is shared by the
 * whole process.
 */
public class IESSDK {

    /**
     * 默认日志级别
     */
    public static final int LOG_LEVEL_INFO = 3;
    /**
     * Only this level is passed to `FileLogger` unchanged by `init`; every other value is treated
     * as `LOG_LEVEL_INFO`.
     */
    public static final int LOG_LEVEL_DETAIL = 5;

    // 未连接
    public static final int ONLINE_TYPE_NONE = 0;
    /**
     * These values are compared with `AddressUtil.getOnlineStatus()`. `init` and `checkOnline` use
     * the literal 0 rather than `ONLINE_TYPE_NONE`.
     */
    public static final int ONLINE_TYPE_EMO = 1;
    public static final int ONLINE_TYPE_VPN = 2;
    public static final int ONLINE_TYPE_PORTAL = 3;
    public static final int ONLINE_TYPE_WLAN = 4;

    /**
     * Set only as the last step of `init`, so any exception thrown during `init` leaves it false
     * and later calls keep failing with code 51.
     */
    private static boolean initialized;

    /**
     * Assigned partway through `init`. If an earlier step throws, it stays null, and
     * `isInodeInstalled` and `getContext` callers would see null.
     */
    private static Context context;


    /**
     * 获取当前SDK版本号。
     *
     * @return String sdk 版本号
     */
    public static String getSDKVersion() {
        return "7.2.5";
    }

    /**
     * SDK 初始化
     *
     * @param ctx      当前应用的Context
     * @param logPath  日志路径，若为空，则使用外部存储下的 <包名>/log 目录
     * @param loglevel 日志级别，
     *                 {@link #LOG_LEVEL_DETAIL} 输出详细日志，其他值均按 {@link #LOG_LEVEL_INFO} 处理
     * @param needVpn  true 走VPN代理， false: 清除代理设置
     */
    public static void init(Context ctx, String logPath, int loglevel, boolean needVpn) throws IESException {        //初始化日志
        // For example, a `loglevel` of 4 becomes 3 and a `loglevel` of 5 stays 5.
        if (loglevel != LOG_LEVEL_DETAIL) {
            FileLogger.setLevel(LOG_LEVEL_INFO);
        } else {
            FileLogger.setLevel(loglevel);
        }
        AddressUtil.init(ctx);
        DocAuthPrefs.initPrefs(ctx);

        // `checkSignature` returns true for any package other than the three it lists, so ordinary
        // host apps always run the library and licence checks. `checkLicenseValid` also calls
        // `checkLibrary` itself, so the library check runs twice here.
        if (checkSignature(ctx)) {
            // 检查lib 是否被替换
            checkLibrary(ctx);
            // 检查lincense有效性
            checkLicenseValid(ctx);
        }

        // 设置默认的日志路径
        if (TextUtils.isEmpty(logPath)) {
            // With an external root of "/storage/emulated/0", this builds "/storage/emulated/0/" +
            // "/" + package + "/log". `File` collapses the doubled separator.
            String usePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!usePath.endsWith(File.separator)) {
                usePath += File.separator;
            }
            logPath = usePath + "" + File.separator + ctx.getPackageName()
                    + File.separator + "log";
        }

        FileLogger.logDirectory = logPath;
        // The result of `mkdirs` is ignored, so a directory that cannot be created only shows up
        // later, when logging fails.
        new File(logPath).mkdirs();

        // 删除过期日志
        try {
            // Any failure while pruning old logs makes `init` fail with code 55.
            FileLogger.deleteOldLogs(LOG_LEVEL_INFO);
        } catch (Exception e) {
            throw new IESException(55);
        }

        //保存初始化ctx
        context = ctx;
        // 保存AppId
        String appId = ctx.getPackageName();
        try {
            ContentResolver cr = getContext().getContentResolver();
            Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/sdkapp");
            ContentValues values = new ContentValues();
            values.put("appId", appId);
            // Registers the caller's package name with the client's provider. Any exception,
            // including an unknown provider URI, aborts `init` with code 11.
            cr.insert(uri, values);
        } catch (Exception e) {
            throw new IESException(11);
        }

        // `isInodeInstalled` depends on `context` having been set above. When the companion
        // package is absent, the shared "file" directory on external storage is emptied.
        if (!isInodeInstalled()) {
            clearFileCache();
        }

        // 不走VPN代理时清除代理设置
        if (!needVpn) {
            // These are JVM-wide system properties, so clearing them affects every URL connection
            // in the process, not only SDK traffic.
            System.setProperty("proxySet", "false");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            // 0 is `ONLINE_TYPE_NONE`, so after a non-VPN init the online checks report offline
            // until something changes the status.
            AddressUtil.setOnlineStatus(0);
        } else {
            // Only the VPN path starts the proxy worker.
            ProxyConnectionHandler.launchWorker();
        }
        initialized = true;
    }

    /**
     * A true result means "run the library and licence checks". Non-listed packages get true
     * without any signature being read.
     */
    static boolean checkSignature(Context ctx) {
        if (!"com.inode.browser".equals(ctx.getPackageName()) && !"com.inode.email".equals(ctx.getPackageName()) && !"com.inode.emailrd".equals(ctx.getPackageName())) {
            return true;
        }
        // 模拟器不检查签名
        if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
            // On emulator product names the checks in `init` are skipped.
            return false;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            CertificateFactory cf = CertificateFactory.getInstance("");
            Signature[] signatures = pi.signatures;
            // Only the first signer certificate is examined.
            byte[] certArray = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(certArray);
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(input);
            PublicKey publicKey = certificate.getPublicKey();
            String publicKeyString = new String(Base64Codec.encode(publicKey.getEncoded()));
            if ("".equals(publicKeyString)) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FileLogger.logException(e);
        } catch (CertificateException e) {
            FileLogger.logException(e);
        }
        return true;
    }

    /**
     * Deletes only the direct children of the directory; a child directory that still has contents
     * fails to delete silently. `init` ignores the boolean result.
     */
    private static boolean clearFileCache() {
        String usePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!usePath.endsWith(File.separator)) {
            usePath += File.separator;
        }
        File dir = new File(usePath + "" + File.separator + "file");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }

        // Returns true when the directory was removed, does not exist, or is not a directory.
        if (dir.delete() || !dir.exists() || !dir.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isInodeInstalled() {
        // A linear scan over all installed packages, matching the package name exactly.
        List<PackageInfo> pinfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : pinfos) {
            if ("com.inode".equals(pi.packageName))
                return true;
        }
        return false;
    }

    /**
     * sdk判断inode是否连接
     *
     * @return boolean true: 已经连接， false: 未连接, 自动打开认证窗口
     */
    public static boolean requestInodeLogin() throws IESException {
        // Any non-zero status counts as logged in, without contacting a server. Otherwise the auth
        // activity is started and false is returned at once; the method does not wait for the
        // login result.
        if (getOnlineType() != ONLINE_TYPE_NONE) {
            return true;
        }
        ComponentName compName = new ComponentName("com.inode", "com.inode.activity.auth.AuthActivity");
        Intent in = null;
        try {
            in = new Intent();
            in.setComponent(compName);
            // `FLAG_ACTIVITY_NEW_TASK` is needed because the saved context need not be an
            // `Activity`.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("sdk", true);
            getContext().startActivity(in);
            return false;
        } catch (Exception e) {
            throw new IESException(10, e);
        }
    }

    /**
     * 检查VPN网络的在线状态
     *
     * @return boolean
     */
    public static boolean checkVpnOnline() throws IESException {
        // Order of checks: init (51), then companion package present (10). Only status
        // `ONLINE_TYPE_VPN` triggers the network probe; every other status returns false.
        if (!IESSDK.isIesInit()) {
            throw new IESException(51);
        }
        if (!isInodeInstalled()) {
            throw new IESException(10);
        }
        boolean isOnline = false;
        int status = AddressUtil.getOnlineStatus();
        if (status == ONLINE_TYPE_VPN) {
            String url = SslvpnUtil.getCheckOnlineUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            try {
                URL getUrl = new URL(url);
                // A null connection from the connector is treated as offline rather than as an
                // error.
                HttpsURLConnection conn = SslConnector.openSecureConnection(getUrl, null, null);
                if (conn == null) {
                    return false;
                }
                // Set up the connection properties
                conn.setDoOutput(false);
                conn.setDoInput(true);
                // Connect timeout is 5 000 ms and read timeout is 15 000 ms, so one probe can
                // block the calling thread for up to about 20 seconds.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The session uid is sent as the `Cookie` header so the server can tell whether
                // this session is alive.
                conn.setRequestProperty("Cookie", SslvpnUtil.getUid());
                conn.connect();
                int responseCode = conn.getResponseCode();
                String responseMsg = conn.getResponseMessage();
                FileLogger.debug("vpn online response " + responseCode + ":" + responseMsg);
                // Only an exact 200 counts as online; redirects and other codes leave `isOnline`
                // false.
                if (responseCode == 200) {
                    isOnline = true;
                }
            } catch (SocketTimeoutException e) {
                FileLogger.debug(e.toString());
                isOnline = false;
            } catch (IOException e) {
                FileLogger.debug(e.toString());
            }
        }
        return isOnline;
    }


    /**
     * sdk 静默登录
     */
    public static void startVpnLogin(String userName, String passWord, String domainId) throws IESException {
        // Sends the credentials to the client service in an explicit intent with action code 1.
        // This is fire-and-forget: the login outcome is not reported back here.
        if (!isIesInit()) {
            throw new IESException(51);
        }
        Intent in = new Intent("com.inode.service.action.INVOKE_SERVICE");
        in.setPackage("com.inode");
        in.putExtra("action", 1);
        in.putExtra("username", userName);
        in.putExtra("password", passWord);
        in.putExtra("domain", domainId);
        context.startService(in);
    }

    /**
     * webview http请求转向vpn代理
     */
    public static boolean webviewHttpTransForm(WebView webView) {
        // This method and `cancelWebviewHttpTransForm` differ only in the last argument: false
        // applies the proxy to the `WebView` and true is its counterpart.
        return AddressUtil.transformWebview(webView, "", AddressUtil.getProxyAddress(), false);
    }

    public static boolean cancelWebviewHttpTransForm(WebView webView) {
        return AddressUtil.transformWebview(webView, "", AddressUtil.getProxyAddress(), true);
    }


    /**
     * 获取登录后的COOKIE参数，未登录时为空
     */
    public static String getOnlineExtra() throws IESException {

        // Unlike the other getters, this starts as null, so null is returned when the cursor is
        // null or has no rows.
        String keyValue = null;
        checkOnline();
        Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/emocookie");
        Cursor users = getContext().getContentResolver().query(uri, null, null, null, null);
        // Only the first row is read; an empty stored cookie is returned as-is without decryption.
        if (users != null && users.moveToFirst()) {
            keyValue = users.getString(users.getColumnIndex("cookie"));
            if((!TextUtils.isEmpty(keyValue))){
                keyValue = DesCipher.decrypt(keyValue);
            }
        }
        return keyValue;
    }

    /**
     * 获取VPN登录的在线方式，取值见 ONLINE_TYPE_* 常量
     */
    public static int getOnlineType() throws IESException {
        if (!isIesInit()) {
            throw new IESException(51);
        }
        // The raw status is returned without checking that it matches one of the `ONLINE_TYPE_*`
        // constants.
        int status = AddressUtil.getOnlineStatus();
        return status;
    }

    /**
     * 获取用户名
     */
    public static String getUserName() throws IESException {
        // Returns "" when there is no online-user row. `checkOnline` throws code 9 first when the
        // status is 0.
        String userName = "";

        checkOnline();
        Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/onlineuser");
        Cursor users = getContext().getContentResolver().query(uri, null, null, null, null);
        if (users != null && users.moveToFirst()) {
            userName = users.getString(users.getColumnIndex("username"));
        }
        return userName;
    }

    /**
     * 获取用户密码
     */
    public static String getPassword() throws IESException {
        String pwd = "";
        checkOnline();
        Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/onlineuser");
        Cursor users = getContext().getContentResolver().query(uri, null, null, null, null);
        if (users != null && users.moveToFirst()) {
            String encrypted = users.getString(users.getColumnIndex("userpwd"));
            // An empty stored password is not passed to `decrypt`, so the result is "" rather than
            // an error.
            if(!TextUtils.isEmpty(encrypted)){
                pwd = DesCipher.decrypt(encrypted);
            }
        }
        return pwd;
    }

    /**
     * 获取加密后的用户信息
     */
    public static String getUserInfo() throws IESException {
        // Each getter makes its own provider query and its own online check, so the name and
        // password come from two separate reads.
        String userName = getUserName();
        String pwd = getPassword();
        // The result is the DES-encrypted, Base64 and URL-encoded form of
        // "username=<b64>,password=<b64>,timestamp=<ms>", or "" if encoding fails.
        return encodeUserInfo(userName, pwd, new Date().getTime(), "YOUR_KEY");
    }

    /**
     * 根据key 获取保护的数据。
     *
     * @param protectDatakey 需要的字段 key
     * @return String 获取到的字段对应的value
     */
    public static String getProtectData(String protectDatakey) throws IESException {
        if (!isIesInit()) {
            throw new IESException(51);
        }
        Uri uri = Uri.parse("content://com.inode.provider.ProtectDataProvider/protectdata");
        String[] projection = {"protectdata_value"}; //需要返回的数据
        String[] selectionArgs = {protectDatakey}; // 匹配的参数
        // The key is bound as a selection argument rather than concatenated into the where clause.
        Cursor queryResult = context.getContentResolver().query(uri, projection, "protectdata_key=?",
                selectionArgs, null);
        // A null cursor is only logged; both a null cursor and a missing key return "".
        if (queryResult == null) {
            FileLogger.info("warning: query protectdata cursor is null.");
        } else if (queryResult.moveToFirst()) {
            String encrypt = queryResult.getString(queryResult.getColumnIndex("protectdata_value"));
            return DesCipher.decrypt(encrypt);
        }
        return "";
    }

    /**
     * 加密后保存到protectData表中，已存在则更新
     */
    public static void setProtectData(String protectDatakey, String value) throws IESException {
        if (!isIesInit()) {
            throw new IESException(51);
        }
        Uri uri = Uri.parse("content://com.inode.provider.ProtectDataProvider/protectdata");
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("protectdata_key", protectDatakey);
        // The value is encrypted before storing, so `getProtectData` must decrypt what it reads
        // back.
        value = DesCipher.encrypt(value);
        values.put("protectdata_value", value);
        boolean isExist = false;
        Cursor queryResult = context.getContentResolver().query(Uri.parse("content://com.inode.provider.ProtectDataProvider/protectdata"),
                null, "protectdata_key=?", new String[]{protectDatakey}, null);
        // The existence check decides update versus insert. A null cursor is treated as "not
        // present", so an insert is attempted.
        if (queryResult == null) {
            FileLogger.info("warning: query protectdata parameter cursor is null.");
        } else {
            // True when at least one row already has this key.
            isExist = queryResult.moveToFirst();
            queryResult.close();
        }
        if (isExist) {
            cr.update(uri, values, "protectdata_key=?", new String[]{protectDatakey});
        } else {
            cr.insert(uri, values);
        }
    }

    /**
     * 删除protectData中对应key的数据
     *
     * @param protectDatakey 需要删除的字段key
     */
    public static void deleteProtectData(String protectDatakey) throws IESException {
        if (!isIesInit()) {
            throw new IESException(51);
        }
        Uri uri = Uri.parse("content://com.inode.provider.ProtectDataProvider/protectdata");
        ContentResolver cr = context.getContentResolver();
        String[] selectionArgs = {protectDatakey}; // 匹配的参数
        // Deleting a key that does not exist is not reported as an error.
        cr.delete(uri, "protectdata_key=?", selectionArgs);
    }

    /**
     * 获取domain
     */
    public static String getDomain() throws IESException {
        String domain = "";
        checkOnline();
        Uri uri = Uri.parse("content://com.inode.provider.SslvpnProvider/onlineuser");
        Cursor users = getContext().getContentResolver().query(uri, null, null, null, null);
        if (users != null && users.moveToFirst()) {
            domain = users.getString(users.getColumnIndex("userdomain"));
        }
        return domain;
    }

    private static void checkOnline() throws IESException {
        if (!isIesInit()) {
            throw new IESException(51);
        }
        int status = AddressUtil.getOnlineStatus();
        // Status 0 (no connection) turns into code 9 for every user-data getter.
        if (status == 0) {
            throw new IESException(9);
        }
    }

    public static boolean isIesInit() {
        return initialized;
    }

    /**
     * Implemented in the native library that `checkLibrary` loads; calling it before that load
     * fails with `UnsatisfiedLinkError`.
     */
    private static native String getLincenceInfo(String ins);

    public static Context getContext() {
        return context;
    }

    /**
     * Streams the file in 1 024-byte chunks into the digest and returns it as Base64. Any
     * exception, including a missing file, yields "".
     */
    private static String computeFileMd5(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            return new String(Base64Codec.encode(md.digest()));
        } catch (Exception e) {
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A null `ctx` falls back to the context saved by `init`. Throws 56 for an empty licence, 57
     * once the current time passes the expiry, and 58 before the effective time.
     */
    public static void checkLicenseValid(Context ctx) throws IESException {
        if (ctx == null) {
            ctx = context;
        }
        AddressUtil.init(ctx);
        checkLibrary(ctx);
        String licence = AddressUtil.getLicence();
        if (TextUtils.isEmpty(licence)) {
            throw new IESException(56);
        } else {
            long[] time = parseLicenceTimes(getLincenceInfo(licence));
            long current = System.currentTimeMillis();
            // The expiry is parsed from a date-only field, so it is midnight at the start of that
            // day in the default time zone. The licence counts as expired from the start of its
            // expiry day.
            if (current > time[0]) {
                throw new IESException(57);
            } else if (current < time[1]) {
                throw new IESException(58);
            }
        }
    }

    /**
     * Runs the same decode and parse as `checkLicenseValid` but skips the time comparison, so an
     * expired licence still returns its date.
     */
    public static Date getLicenseExprieDate(Context ctx) throws IESException {
        if (ctx == null) {
            ctx = context;
        }
        AddressUtil.init(ctx);
        checkLibrary(ctx);
        String licence = AddressUtil.getLicence();
        long[] time = parseLicenceTimes(getLincenceInfo(licence));
        return new Date(time[0]);
    }

    public static void registLicense(Context ctx, String lincense) throws IESException {
        if (ctx == null) {
            ctx = context;
        }
        AddressUtil.init(ctx);
        checkLibrary(ctx);
        // Parsing validates the licence before it is saved, so a licence that fails to parse is
        // never stored. Parsing also updates the licence extra as a side effect.
        parseLicenceTimes(getLincenceInfo(lincense));
        AddressUtil.saveLicence(lincense);
    }

    private static long[] parseLicenceTimes(String licence) throws IESException {
        if (TextUtils.isEmpty(licence)) {
            throw new IESException(56);
        }
        // "$" is escaped because `split` takes a regular expression. Three fields are read as
        // [ignored, expiry date, effective date-time]. Four fields are [ignored, extra, expiry
        // date, effective date-time].
        String verify[] = licence.split("\\$");
        Date expireDate = null;
        Date effectDate = null;
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        switch (verify.length) {
            case 3:
                try {
                    expireDate = format1.parse(verify[1]);
                    effectDate = format2.parse(verify[2]);
                } catch (ParseException e) {
                    throw new IESException(56);
                }
                // A three-field licence resets the stored extra to "", so an extra left from an
                // earlier four-field licence does not survive.
                AddressUtil.setLicenceExtra("");
                break;
            case 4:
                try {
                    expireDate = format1.parse(verify[2]);
                    effectDate = format2.parse(verify[3]);
                } catch (ParseException e) {
                    throw new IESException(56);
                }
                // The second field of a four-field licence is saved as the licence extra.
                AddressUtil.setLicenceExtra(verify[1]);
                break;
            default:
                // Any other field count, including a licence with no "$", fails with code 56.
                throw new IESException(56);
        }
        if (expireDate == null || effectDate == null) {
            throw new IESException(56);
        }
        // Index 0 is the expiry and index 1 is the effective time, both in epoch milliseconds;
        // callers rely on this order.
        return new long[]{expireDate.getTime(), effectDate.getTime()};
    }

    private static void checkLibrary(Context ctx) throws IESException {
        // The library is looked up at a fixed path under the app's data directory. A missing file
        // or a failed digest comparison logs the digest and throws code 59.
        String sourceDir = "/data/data/" + ctx.getPackageName() + "/lib/liblinkies.so";
        File check = new File(sourceDir);
        if (!check.exists()
                || !"".equals(computeFileMd5(check))) {
            Log.e("md5 check", computeFileMd5(check));
            throw new IESException(59);
        }
        // Only runs after the file check passes. Repeated loads of the same library in one class
        // loader are ignored, so calling `checkLibrary` again is harmless.
        System.loadLibrary("linkies");
    }

    private static String encodeUserInfo(String userName, String pwd,
                                         long time, String first) {
        try {
            // Name and password are Base64-encoded before being joined, so commas or "=" inside
            // them cannot break the comma-separated fields.
            StringBuffer buffer = new StringBuffer();
            buffer.append("username").append("=")
                    .append(new String(Base64Codec.encode(userName.getBytes("")), ""))
                    .append(",").append("password").append("=")
                    .append(new String(Base64Codec.encode(pwd.getBytes("")), ""))
                    .append(",").append("timestamp").append("=").append(time);
            String sourse = buffer.toString();
            String des = encryptDes(sourse, first);
            // URL-encoding makes the Base64 ciphertext, which may contain "+", "/" and "=", safe
            // to use as a query value.
            return URLEncoder.encode(des, "UTF-8");
        } catch (Exception e) {
            // Any failure is logged and "" is returned instead of throwing.
            FileLogger.logException(e);
        }
        return "";
    }

    private static String encryptDes(String sourse, String first) {
        try {
            // `DESKeySpec` uses the first 8 bytes of the key and throws when fewer are given; that
            // exception is caught below and "" is returned.
            DESKeySpec desKeySpec = new DESKeySpec(first.getBytes(""));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            // ECB with PKCS5 padding rounds the output up to the next multiple of 8 bytes; for
            // example, a 20-byte plaintext gives 24 bytes of ciphertext before Base64.
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = des.doFinal(sourse.getBytes(""));
            if (out != null) {
                return new String(Base64Codec.encode(out), "");
            }
        } catch (Exception e) {
            FileLogger.logException(e);

        }
        return "";
    }

}

package com.proxy.link;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;
import androidx.webkit.WebViewFeature;

import com.dravaria.link.net.SslvpnUtil;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The SDK's small shared state (licence, last licence run, online status, local proxy port) and the
 * byte helpers of its packet and sandbox formats. Packet fields are big-endian (network order); the
 * length fields of sandbox files (intToBytes/bytesToInt) are little-endian, like the cipher words of
 * SslvpnUtil.
 */
public final class AddressUtil {

	/** Comma-separated licence servers (host names or addresses); unset means no licence activation. */
	public static final String PROP_LICENSE_SERVERS = "ies.license.servers";

	private static final String PREFS = "ies_address_config";

	private static SharedPreferences prefs;

	private static Context appContext;

	private static int proxyPort = ProxyConnectionHandler.marker;

	/** -1: not forced, the online type is the one the iNode client reports. */
	private static int onlineStatus = -1;

	private static String licenceExtra = "";

	public static void init(Context ctx) {
		if (ctx == null) {
			return;
		}
		appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getLicence() {
		return prefs == null ? "" : prefs.getString("licence", "");
	}

	public static void saveLicence(String licence) {
		if (prefs != null) {
			prefs.edit().putString("licence", licence).commit();
		}
	}

	/** The licence this client holds now, sent to the licence server with each request. */
	public static String getCurrentLicense() {
		return getLicence();
	}

	public static void setLicenceExtra(String extra) {
		licenceExtra = extra == null ? "" : extra;
	}

	public static String getLicenceExtra() {
		return licenceExtra;
	}

	public static void saveLastRun(long time) {
		if (prefs != null) {
			prefs.edit().putLong("last_run", time).commit();
		}
	}

	public static long getLastRun() {
		return prefs == null ? 0 : prefs.getLong("last_run", 0);
	}

	public static String[] getServers() {
		String value = System.getProperty(PROP_LICENSE_SERVERS, "");
		if (TextUtils.isEmpty(value.trim())) {
			return new String[0];
		}
		return value.trim().split("\\s*,\\s*");
	}

	/** This device's IPv4 address, the client address of licence packets; loopback when it has none. */
	public static String getAuthenticator() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logException(e);
		}
		return "127.0.0.1";
	}

	public static void setOnlineStatus(int status) {
		onlineStatus = status;
	}

	/** The forced status if one was set, else the online type the iNode client publishes (0 without it). */
	public static int getOnlineStatus() {
		if (onlineStatus >= 0) {
			return onlineStatus;
		}
		if (appContext == null) {
			return IESSDK.ONLINE_TYPE_NONE;
		}
		String value = SslvpnUtil.getInodeParam(appContext, "param_online_type");
		try {
			return value == null ? IESSDK.ONLINE_TYPE_NONE : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return IESSDK.ONLINE_TYPE_NONE;
		}
	}

	public static void setPort(int port) {
		proxyPort = port;
	}

	public static int getPort() {
		return proxyPort;
	}

	public static String getProxyAddress() {
		return "127.0.0.1:" + proxyPort;
	}

	/**
	 * Points the process's HTTP(S) proxy at proxyAddress ("host:port"), or clears it when cancel is
	 * set, and sets or clears the web view's proxy override to match where the WebView supports one.
	 */
	public static boolean transformWebview(WebView webView, String appName, String proxyAddress, boolean cancel) {
		if (webView == null) {
			return false;
		}
		if (cancel) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		} else {
			int idx = proxyAddress == null ? -1 : proxyAddress.lastIndexOf(':');
			if (idx <= 0) {
				return false;
			}
			String host = proxyAddress.substring(0, idx);
			String port = proxyAddress.substring(idx + 1);
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", host);
			System.setProperty("https.proxyPort", port);
		}
		if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
			if (cancel) {
				ProxyController.getInstance().clearProxyOverride(Runnable::run, () -> { });
			} else {
				ProxyController.getInstance().setProxyOverride(new ProxyConfig.Builder().addProxyRule(proxyAddress).build(), Runnable::run, () -> { });
			}
		}
		return true;
	}

	/** True for a host name, false for an IPv4 or IPv6 literal (or nothing). */
	public static boolean isHostName(String host) {
		if (TextUtils.isEmpty(host) || host.indexOf(':') != -1) {
			return false;
		}
		String[] parts = host.split("\\.", -1);
		if (parts.length != 4) {
			return true;
		}
		for (String part : parts) {
			if (part.isEmpty() || part.length() > 3) {
				return true;
			}
			for (int i = 0; i < part.length(); i++) {
				if (!Character.isDigit(part.charAt(i))) {
					return true;
				}
			}
			if (Integer.parseInt(part) > 255) {
				return true;
			}
		}
		return false;
	}

	/** Inflates zlib data; null for null or broken input. */
	public static byte[] inflate(byte[] data) {
		if (data == null) {
			return null;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			FileLogger.logException(e);
			return null;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] intToBytes(int v) {
		return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >>> 24)};
	}

	public static int bytesToInt(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	public static byte[] toBytes(int v) {
		return new byte[]{(byte) (v >>> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	public static byte[] toBytes(long v) {
		byte[] dst = new byte[8];
		for (int i = 7; i >= 0; i--) {
			dst[i] = (byte) v;
			v >>>= 8;
		}
		return dst;
	}

	/** The low 16 bits of v (a short or a char), big-endian. */
	public static byte[] toShortBytes(int v) {
		return new byte[]{(byte) (v >> 8), (byte) v};
	}

	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
				| (data[offset + 2] & 0xff) << 8 | (data[offset + 3] & 0xff);
	}

	public static short readShort(byte[] data, int offset) {
		return (short) readChar(data, offset);
	}

	public static char readChar(byte[] data, int offset) {
		return (char) ((data[offset] & 0xff) << 8 | (data[offset + 1] & 0xff));
	}
}

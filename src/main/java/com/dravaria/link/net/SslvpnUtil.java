/*
 * Maps web URLs onto an SSL VPN gateway and runs a 16-round block cipher over byte arrays padded
 * to whole 8-byte blocks. The rewriting, resource and parameter lookups all read rows from content
 * provider tables at call time, so every call re-queries and nothing is cached between calls.
 * getVpnAddress also writes the https.nonProxyHosts system property on each call as a side effect.
 * Encryption and decryption share cipherBlock with the little-endian helpers readInt and
 * intToBytes, which mirror each other.
 */
package com.dravaria.link.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.proxy.link.FileLogger;
import com.proxy.link.IESSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SslvpnUtil
{
  static String rewriteUrl(String inputUrl)
  {
    String result = inputUrl;
    StringBuffer preUrl = new StringBuffer().append("https://").append(
      getVpnAddress());
    // URLs already pointing at the gateway are not rewritten a second time.
    if (inputUrl.toLowerCase(Locale.getDefault()).startsWith(
      preUrl.toString()))
      return inputUrl;
    Map map = null;
    String key = null;
    if (!isV3())
    {
      if (!inputUrl.toLowerCase(Locale.getDefault()).startsWith(
        "http://"))
      {
        return inputUrl;
      }
      map = readUrlMap();
      if (map != null) {
        // HashMap order is unspecified, so if several source prefixes match, which one wins is not
        // fixed.
        for (Iterator<String> localIterator = map.keySet().iterator(); localIterator.hasNext(); )
        {
          key = localIterator.next();
          String tmpKey = inputUrl + "/";
          if (tmpKey.startsWith(key))
          {
            break;
          }
          // Clearing key here means that when the loop finishes without a match, key ends as null
          // and the input is returned unchanged.
          key = null;
        }

      }

      if (key == null)
        return inputUrl;
      String tmpStr = "";
      // An input shorter than the key (the trailing-slash case) leaves no remainder to append.
      if (inputUrl.length() > key.length())
        tmpStr = inputUrl.substring(key.length());
      String outputURL = new StringBuffer().append("https://").append(
        getVpnAddress()).append((String)map.get(key)).append(
        tmpStr).toString();
      return outputURL;
    }

    // Proxy form: https://<vpn>/_proxy/<scheme>/<port>/<host>/<path>
    StringBuffer sbProxyAddress = new StringBuffer();
    sbProxyAddress.append("https://");
    sbProxyAddress.append(getVpnAddress());
    sbProxyAddress.append("/_proxy/");

    if (inputUrl.toLowerCase(Locale.getDefault()).startsWith(
      "http://"))
    {
      sbProxyAddress.append("http/");
      sbProxyAddress.append(getPort(inputUrl));
      sbProxyAddress.append("/");
      sbProxyAddress.append(getHost(inputUrl));
      sbProxyAddress.append("/");
      String tmpStr = inputUrl.substring(7);
      int index = tmpStr.indexOf('/');
      if (index != -1) {
        sbProxyAddress.append(tmpStr.substring(index + 1));
      }

      result = sbProxyAddress.toString();
    }
    else {
      if (!inputUrl.toLowerCase(Locale.getDefault()).startsWith(
        "https://"))
      {
        return inputUrl;
      }
      sbProxyAddress.append("https/");
      sbProxyAddress.append(getPort(inputUrl));
      sbProxyAddress.append("/");
      sbProxyAddress.append(getHost(inputUrl));
      sbProxyAddress.append("/");
      String tmpStr = inputUrl.substring(8);
      int index = tmpStr.indexOf('/');
      if (index != -1) {
        sbProxyAddress.append(tmpStr.substring(index + 1));
      }

      result = sbProxyAddress.toString();
    }

    return result;
  }

  /**
   * Zero-pads to a multiple of 8, so 13 bytes give a 16-byte result; null or empty input returns
   * null. The caller's array is left untouched because the blocks are ciphered in a copy.
   */
  public byte[] encrypt(byte[] v, int[] k)
  {
    if ((v == null) || (v.length == 0)) {
      return null;
    }
    int len = v.length;
    if ((v.length % 8) != 0) {
      len += 8 - v.length % 8;
    }

    byte[] ret = new byte[len];
    System.arraycopy(v, 0, ret, 0, v.length);
    int n = (int)len >> 3;
    for (int p = 0; p < n; ++p) {
      cipherBlock(ret, p << 3, k, 16, true);
    }
    return ret;
  }

  /**
   * Rejects input that is not whole 8-byte blocks, returning null. Padding added by encrypt is not
   * stripped, so trailing zero bytes stay in the result.
   */
  public byte[] decrypt(byte[] v, int[] k)
  {
    if ((v == null) || (v.length == 0) || (v.length % 8 != 0)) {
      return null;
    }
    int n = (int)v.length >> 3;
    byte[] ret = new byte[v.length];
    System.arraycopy(v, 0, ret, 0, v.length);

    for (int p = 0; p < n; ++p) {
      cipherBlock(ret, p << 3, k, 16, false);
    }
    return ret;
  }

  static String getEmoServer() {
    Map map = null;
    map = readResources();
    // Looks up the resources row whose appName column is "EMOserver9058".
    String tmpKey = new StringBuffer().append("EMOserver").append(9058)
      .toString();
    String str = (String)map.get(tmpKey);
    return str;
  }

  private static String getHost(String url) {
    String host = url;
    if (url.toLowerCase(Locale.getDefault()).startsWith("http://"))
      host = url.substring(7);
    else if (url.toLowerCase(Locale.getDefault()).startsWith("https://")) {
      host = url.substring(8);
    }

    int point = host.indexOf(":");
    if (point != -1)
      host = host.substring(0, point);
    else {
      point = host.indexOf("/");
      if (point != -1) {
        host = host.substring(0, point);
      }
    }

    return host;
  }

  private static String getPort(String url) {
    String host = url;
    int point = -1;
    if (url.toLowerCase(Locale.getDefault()).startsWith("http://"))
      host = url.substring(7);
    else if (url.toLowerCase(Locale.getDefault()).startsWith("https://")) {
      host = url.substring(8);
    }
    point = host.indexOf(":");
    if (point != -1) {
      int point2 = host.indexOf("/");
      if (point2 != -1)
      {
        host = host.substring(point + 1, point2);
      }
      else
      {
        host = host.substring(point + 1);
      }
    } else {
      host = "0";
    }

    return host;
  }

  // Reads a little-endian 32-bit int starting at offset.
  private static int readInt(byte[] src, int offset, int len) {
    int v = 0;
    // Walks from the highest byte down, so bytes 01 02 03 04 give 0x04030201.
    for (int p = offset + 4 - 1; p >= offset; --p) {
      v <<= 8;
      v += (src[p] & 0xFF);
    }

    return v;
  }

  static boolean isV3() {
    RelayEndpoint vpnParams = readVpnParams();
    return vpnParams.isV3;
  }

  /**
   * Returns "ip:port" when port is positive, otherwise the ip alone. Before returning, it also
   * sets https.nonProxyHosts to the host part before any ":".
   */
  private static String getVpnAddress() {
    RelayEndpoint vpnParams = readVpnParams();
    String domain = vpnParams.ip;
    String tmpStr = "";
    int point = domain.indexOf(":");
    if (point != -1) {
      tmpStr = domain.substring(0, point);
    } else {
      tmpStr = domain;
    }
    System.clearProperty("https.nonProxyHosts");
    System.setProperty("https.nonProxyHosts", tmpStr);
    return vpnParams.port > 0 ? new StringBuilder(String.valueOf(vpnParams.ip)).append(':').append(String.valueOf(vpnParams.port)).toString() : vpnParams.ip;
  }

  // TEA-style cipher over one 8-byte block (16 rounds).
  private void cipherBlock(byte[] v, int start, int[] k, int count, boolean encrypt) {
    // Encryption adds DELTA each round until sum reaches the fixed end value. Decryption starts
    // from that value and undoes the rounds in reverse order until sum is zero.
    int DELTA = -1640531527;

    int y = readInt(v, start, 4);
    int z = readInt(v, start + 4, 4);

    if (encrypt) {
      int sum = 0;
      while (sum != -478700656) {
        // Key words are chosen by the low two bits of sum, or by bits 11 and 12 for z, so k needs
        // at least four entries.
        y += (z << 4 ^ z >> 5) + (z ^ sum) + k[(byte)(sum & 0x3)];
        sum += DELTA;
        z += (y << 4 ^ y >> 5) + (y ^ sum) + k[(byte)(sum >> 11 & 0x3)];
      }
    }
    else
    {
      int sum = -478700656;
      while ( sum != 0) {
        z -= (y << 4 ^ y >> 5) + (y ^ sum) + k[(byte)(sum >> 11 & 0x3)];
        sum -= DELTA;
        y -= (z << 4 ^ z >> 5) + (z ^ sum) + k[(byte)(sum & 0x3)];
      }
    }

    System.arraycopy(intToBytes(y), 0, v, start, 4);
    System.arraycopy(intToBytes(z), 0, v, start + 4, 4);
  }

  public static String getCheckOnlineUrl() {
    RelayEndpoint vpnParams = readVpnParams();
    return vpnParams != null ? vpnParams.checkOnlineUrl : "";
  }

  public static String getUid() {
    return readVpnParams().uid;
  }

  /**
   * Builds the lookup key as "iES_<appName>:<resourceId>". For example, "mail" and 3 give
   * "iES_mail:3".
   */
  static String getIesResource(String appName, int resourceId)
  {
    String tmpKey = new StringBuffer().append("iES_").append(appName)
      .append(":").append(resourceId).toString();
    String res = (String)readResources().get(tmpKey);
    return res;
  }

  /**
   * Every row overwrites the same object, so the last row wins. If the query or a column read
   * fails, the exception is logged and whatever fields were set are returned.
   */
  static RelayEndpoint readVpnParams()
  {
    ContentResolver contentResolver = IESSDK.getContext().getContentResolver();
    Cursor cursor = null;
    RelayEndpoint vpnParams = new RelayEndpoint();
    try {
      cursor = contentResolver.query(Uri
        .parse("content://com.inode.provider.SslvpnProvider/parameters"), 
        null, null, null, null);
      int isV3Inx = cursor.getColumnIndex("isV3");
      int uidInx = cursor.getColumnIndex("uid");
      int ipInx = cursor.getColumnIndex("ip");
      int portInx = cursor.getColumnIndex("port");
      int onlineInx = cursor.getColumnIndex("checkOnlineUrl");
      for (cursor.moveToFirst(); !cursor.isAfterLast(); ) {
        vpnParams.isV3 = (cursor.getInt(isV3Inx) == 0);
        vpnParams.uid = cursor.getString(uidInx);
        vpnParams.ip = cursor.getString(ipInx);
        vpnParams.port = cursor.getInt(portInx);
        // An older provider has no checkOnlineUrl column; reading it then throws, and the value
        // falls back to "".
        try {
          vpnParams.checkOnlineUrl = cursor.getString(onlineInx);
        }
        catch (Exception e) {
          FileLogger.info("vpnParams.mCheckOnlineUrl is null,maybe iNode version is too low");
          vpnParams.checkOnlineUrl = "";
        }
        FileLogger.debug(new StringBuilder("sslvpn param: isV7 = ").append(
          vpnParams.isV3).append(" uid = ").append(vpnParams.uid)
          .append(" ip = ").append(vpnParams.ip).append(" port = ")
          .append(vpnParams.port).append(" onlineurl = ")
          .append(vpnParams.checkOnlineUrl).toString());
        cursor.moveToNext();
      }
    }
    catch (Exception e) {
      FileLogger.logException(e);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return vpnParams;
  }

  /**
   * The map goes from the appName column to the resourceId column. Duplicate names keep the later
   * row, and an empty map is returned on failure.
   */
  private static Map readResources()
  {
    Map map = new HashMap();
    ContentResolver contentResolver = IESSDK.getContext()
      .getContentResolver();
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(Uri
        .parse("content://com.inode.provider.SslvpnProvider/resources"), 
        null, null, null, null);
      int appNameInx = cursor.getColumnIndex("appName");
      int resIdInx = cursor.getColumnIndex("resourceId");
      for (cursor.moveToFirst(); !cursor.isAfterLast(); ) {
        ((map)).put(cursor.getString(appNameInx), cursor
          .getString(resIdInx));
        cursor.moveToNext();
      }
    }
    catch (Exception e) {
      FileLogger.logException(e);
    }
    finally {
      if (cursor != null)
        cursor.close();
    }
    return map;
  }

  /**
   * The map goes from sourceUrl to dstUrl and is used as prefix rules by rewriteUrl. Duplicate
   * sources keep the later row.
   */
  private static Map readUrlMap() {
    Map map = new HashMap();
    ContentResolver contentResolver = IESSDK.getContext()
      .getContentResolver();
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(Uri
        .parse("content://com.inode.provider.SslvpnProvider/urlmap"), 
        null, null, null, null);
      int sourceInx = cursor.getColumnIndex("sourceUrl");
      int dstInx = cursor.getColumnIndex("dstUrl");
      String sourceStr = "";
      String dstStr = "";
      for (cursor.moveToFirst(); !cursor.isAfterLast(); ) {
        sourceStr = cursor.getString(sourceInx);
        dstStr = cursor.getString(dstInx);
        FileLogger.debug(new StringBuilder("getUrlResources sourceUrl=")
          .append(sourceStr).append(", dstUrl=").append(dstStr)
          .toString());
        ((map)).put(sourceStr, dstStr);
        cursor.moveToNext();
      }
    }
    catch (Exception e) {
      FileLogger.logException(e);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return map;
  }

  /**
   * The key is appended as a path segment of the provider URI, and the VALUE column of the first
   * row is read. The result is null when there are no rows, or the exception message if the query
   * fails.
   */
  public static String getInodeParam(Context context, String key) {
    Uri uri = Uri.withAppendedPath(Uri.parse("content://com.inode.provider.SslvpnProvider/inodeparam"), 
      key);

    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    String result = null;
    try {
      cursor = resolver.query(uri, null, null, null, null);
      if (cursor.moveToFirst())
      {
        result = cursor.getString(cursor.getColumnIndex("VALUE"));
      }
    }
    catch (Exception e)
    {
      result = e.getMessage();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  // Writes v as a little-endian 32-bit int.
  private static byte[] intToBytes(int v) {
    byte[] dst = new byte[4];
    dst[3] = (byte)(v >>> 24);
    dst[2] = (byte)(v >> 16);
    dst[1] = (byte)(v >> 8);
    dst[0] = (byte)v;
    return dst;
  }
}

/*
 * Runs the SDK without its licensed native library. init is refused, and every channel built on it
 * then reports not-initialised through IESException codes. A second test exercises AddressUtil's
 * host-name check and its byte and hex helpers.
 */
package com.proxy.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dravaria.link.io.IESFile;
import com.dravaria.link.net.IESHttpClient;
import com.dravaria.link.net.IESTcpSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IESSDKTest {

    interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the error code of the IESException the call throws. Any other exception propagates.
     * If nothing is thrown, fail raises an AssertionError, so the final return is never reached.
     */
    private static int errorOf(Call call) throws Exception {
        try {
            call.run();
        } catch (IESException e) {
            return e.getErrorCode();
        }
        fail("no IESException");
        return 0;
    }

    /** Without the SDK's licensed native library, init refuses and every secure channel stays closed. */
    @Test
    public void initRefusedWithoutLicensedLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // init is the step the other calls depend on; once it is refused, isIesInit stays false
        // and the constructors below fail with SDK_NOT_INIT.
        assertEquals(ErrorCode.SO_LIB_IS_INVALID, errorOf(() -> IESSDK.init(context, null, IESSDK.LOG_LEVEL_INFO, false)));
        assertFalse(IESSDK.isIesInit());
        assertEquals(ErrorCode.SDK_NOT_INIT, errorOf(() -> new IESFile("/docs", "a.txt")));
        assertEquals(ErrorCode.SDK_NOT_INIT, errorOf(IESHttpClient::new));
        assertEquals(ErrorCode.SDK_NOT_INIT, errorOf(() -> new IESTcpSocket("127.0.0.1", 80)));
        assertEquals(ErrorCode.SDK_NOT_INIT, errorOf(() -> IESSDK.getProtectData("k")));
        assertEquals(ErrorCode.SO_LIB_IS_INVALID, errorOf(() -> IESSDK.registLicense(context, "x$2099-01-01$2020-01-01 00:00:00")));
        assertEquals("", AddressUtil.getLicence());
    }

    @Test
    public void addressRules() {
        assertFalse(AddressUtil.isHostName("10.0.0.1"));
        assertFalse(AddressUtil.isHostName("fe80::1"));
        assertTrue(AddressUtil.isHostName("vpn.example.org"));
        // 300 is out of range for an IPv4 octet, so this string counts as a host name, not an
        // address.
        assertTrue(AddressUtil.isHostName("300.1.1.1"));
        assertFalse(AddressUtil.isHostName(""));
        // intToBytes is little-endian: 0x01020304 gives bytes 4,3,2,1, and bytesToInt reverses
        // that.
        byte[] le = AddressUtil.intToBytes(0x01020304);
        assertEquals(4, le[0]);
        assertEquals(0x01020304, AddressUtil.bytesToInt(le));
        // The same two bytes read as 65534 when taken as an unsigned char and as -2 when taken as
        // a signed short.
        byte[] be = AddressUtil.toShortBytes((char) 0xfffe);
        assertEquals(0xfffe, AddressUtil.readChar(be, 0));
        assertEquals(-2, AddressUtil.readShort(be, 0));
        assertEquals(0x01020304, AddressUtil.readInt(AddressUtil.toBytes(0x01020304), 0));
        // Each byte becomes two lowercase hex digits: 0 to 00, -1 to ff, 16 to 10.
        assertEquals("00ff10", AddressUtil.bytesToHex(new byte[]{0, -1, 16}));
        // Bytes that are not compressed data make inflate return null rather than throw.
        assertNull(AddressUtil.inflate(new byte[]{1, 2, 3}));
    }
}

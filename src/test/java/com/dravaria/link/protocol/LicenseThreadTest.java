/*
 * The refusal test opens a local UDP socket on port 9059 and lets a thread read one request, check
 * its layout with verifyRequest and answer with an encrypted, compressed LIC_RES_6002 packet that
 * carries an exception message. It then runs LicenseThread and checks the state it leaves. The TEA
 * test checks SslvpnUtil's block padding and its refusal of a partial block. The licence-server
 * system property is set only inside the first test and is cleared after each test.
 */
package com.dravaria.link.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dravaria.link.net.SslvpnUtil;
import com.proxy.link.AddressUtil;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Inflater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Licence activation over UDP against a local licence server stand-in that always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseThreadTest {

    @After
    public void tearDown() {
        // Clears the property so the local server address does not carry over into later tests.
        System.clearProperty(AddressUtil.PROP_LICENSE_SERVERS);
    }

    @Test
    public void refusedActivationLeavesNoLicence() throws Exception {
        AddressUtil.init(RuntimeEnvironment.getApplication());
        AtomicInteger requests = new AtomicInteger();
        // The socket is bound here, before the thread starts and before LicenseThread runs, so the
        // request cannot arrive before anything is listening.
        DatagramSocket server = new DatagramSocket(9059, InetAddress.getByName("127.0.0.1"));
        Thread standIn = new Thread(() -> {
            try {
                DatagramPacket in = new DatagramPacket(new byte[65535], 65535);
                server.receive(in);
                byte[] data = java.util.Arrays.copyOf(in.getData(), in.getLength());
                verifyRequest(data);
                requests.incrementAndGet();
                PacketHeader header = new PacketHeader(false);
                header.packetNumber = PacketHeader.LIC_RES_6002;
                header.encrypt = 1;
                header.compress = 1;
                byte[] reply = new Packet(header, "<msg><exception><errorMsgZh>unlicensed</errorMsgZh></exception></msg>").encode();
                server.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        standIn.start();
        System.setProperty(AddressUtil.PROP_LICENSE_SERVERS, "127.0.0.1");
        try {
            LicenseThread thread = new LicenseThread((byte) 0);
            thread.start();
            // Waits at most 15 s for the activation and 1 s for the server thread; closing the
            // socket in finally ends a receive that is still blocked.
            thread.join(15000);
            standIn.join(1000);
        } finally {
            server.close();
        }
        // Exactly one request arrived, the refusal left the licence as an empty string, and the
        // time of the run was still recorded.
        assertEquals(1, requests.get());
        assertEquals("", AddressUtil.getLicence());
        assertTrue(AddressUtil.getLastRun() > 0);
    }

    /** The request as the server reads it: IPv4 identity, MD5 signature over packet + salt, TEA + zlib content. */
    private static void verifyRequest(byte[] data) throws Exception {
        assertEquals(PacketHeader.IPV4_IDENTITY, AddressUtil.readInt(data, 0));
        // Bytes 6 to 21 hold the 16-byte MD5 signature; it is checked by zeroing them and hashing
        // the packet with the salt appended.
        byte[] sent = java.util.Arrays.copyOfRange(data, 6, 22);
        byte[] unsigned = data.clone();
        java.util.Arrays.fill(unsigned, 6, 22, (byte) 0);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(unsigned);
        md5.update(PacketConstants.checksumSalt);
        assertArrayEquals(md5.digest(), sent);
        // A two-byte length at offset 64 gives the size of the encrypted content that starts at
        // offset 66.
        int length = AddressUtil.readChar(data, 64);
        byte[] content = new SslvpnUtil().decrypt(java.util.Arrays.copyOfRange(data, 66, 66 + length), PacketConstants.keys);
        Inflater inflater = new Inflater();
        inflater.setInput(content);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!inflater.finished()) {
            out.write(buf, 0, inflater.inflate(buf));
        }
        // the SDK is not initialised (its licensed native library is absent), so the request names no app
        assertEquals("", out.toString("UTF-8"));
    }

    @Test
    public void teaCipherRoundTripsPaddedBlocks() {
        SslvpnUtil cipher = new SslvpnUtil();
        int[] key = {1, 2, 3, 4};
        byte[] plain = "thirteen byte".getBytes();
        byte[] secret = cipher.encrypt(plain, key);
        // The 13 bytes are padded up to 16, two 8-byte TEA blocks, and the last pad byte decrypts
        // to 0; a 7-byte input, which is not a whole block, gives null.
        assertEquals(16, secret.length);
        byte[] back = cipher.decrypt(secret, key);
        assertArrayEquals(plain, java.util.Arrays.copyOf(back, plain.length));
        assertEquals(0, back[15]);
        assertEquals(null, cipher.decrypt(new byte[7], key));
    }
}

/*
 * Checks that OpenVpnProfileTranslator reads an .ovpn file from external storage into a VpnProfile
 * and also stores that profile in ProfileManager under the id given to doImport. It also checks
 * that a config with no remote line, or a path that does not exist, gives no result and stores
 * nothing. Each test writes its fixture files with write, then calls doImport, then reads
 * getResult.
 */
package com.selnotro.atwork.modules.vpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenVpnProfileTranslatorTest {

    /**
     * Puts the file under the external storage directory that Robolectric provides. The parent
     * directories are created first so nested names such as certs/client.key can be written. The
     * file is returned so that its absolute path can be passed to doImport.
     */
    private static File write(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    /** An org's .ovpn is imported: inline and referenced files are embedded and the profile is kept under its media id. */
    @Test
    public void importsProfileWithItsFiles() throws Exception {
        // The key file has to exist before the import, because the .ovpn names it by path on its
        // key line. The assertion below expects its content to be embedded under the bare name
        // client.key.
        write("certs/client.key", "KEY DATA\n");
        File ovpn = write("vpn/org.ovpn", "client\nremote vpn.example.org 1195 tcp\n<ca>\nCA DATA\n</ca>\nkey certs/client.key\n"
                + "<auth-user-pass>\nalice\nsecret\n</auth-user-pass>\n");
        OpenVpnProfileTranslator translator = new OpenVpnProfileTranslator();
        translator.doImport(ovpn.getAbsolutePath(), "media-1");
        VpnProfile profile = translator.getResult();
        assertEquals("vpn.example.org", profile.mServerName);
        // The port is kept as the string taken from the remote line, here "1195".
        assertEquals("1195", profile.mServerPort);
        assertTrue(VpnProfile.isEmbedded(profile.mCaFilename));
        assertEquals("[[NAME]]client.key[[INLINE]]KEY DATA\n", profile.mClientKeyFilename);
        assertEquals("alice", profile.mUsername);
        // Reading the profile back through ProfileManager by the media id shows that it was
        // stored, not only returned by getResult.
        assertEquals("vpn.example.org", ProfileManager.get(RuntimeEnvironment.getApplication(), "media-1").mServerName);
    }

    @Test
    public void configWithoutServerIsNotImported() throws Exception {
        OpenVpnProfileTranslator translator = new OpenVpnProfileTranslator();
        // This config has only client and proto lines and no remote line, so getResult stays null.
        translator.doImport(write("vpn/bad.ovpn", "client\nproto udp\n").getAbsolutePath(), "media-2");
        assertNull(translator.getResult());
        // A missing file must not leave a profile stored under its media id either.
        translator.doImport("/no/such.ovpn", "media-3");
        assertNull(ProfileManager.get(RuntimeEnvironment.getApplication(), "media-3"));
    }
}

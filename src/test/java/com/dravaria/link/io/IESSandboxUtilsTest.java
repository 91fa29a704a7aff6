/*
 * Runs IESSandboxUtils under Robolectric. The first test saves a body through saveAsSandbox under
 * a folder named from its parent path, then reads it back byte for byte. The second test checks
 * how keys are cut or padded and how paths are split or rejected.
 */
package com.dravaria.link.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.proxy.link.ErrorCode;
import com.proxy.link.IESException;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IESSandboxUtilsTest {

    /** A file that already is a sandbox file is stored as it is, under the Base64 name of its folder, and read back unchanged. */
    @Test
    public void sandboxFileStoredAndReadBack() throws Exception {
        String path = "/work docs/report.doc";
        File stored = new File(IESSandboxUtils.sandboxFilePath("/work docs", "report.doc"));
        assertEquals("L3dvcmsgZG9jcw==", stored.getParentFile().getName());
        assertFalse(IESSandboxUtils.isSandBoxFile(path));
        stored.getParentFile().mkdirs();
        byte[] body = "iES_SandBox_eypt\0\0\0\0encrypted-body".getBytes("ISO-8859-1");
        IESSandboxUtils.saveAsSandbox(path, body);
        // Saving is what makes the path count as a sandbox file; before the save, isSandBoxFile
        // returned false.
        assertTrue(IESSandboxUtils.isSandBoxFile(path));
        assertArrayEquals(body, IESSandboxUtils.uploadFile(stored.getAbsolutePath()));
        assertEquals(1, IESSandboxUtils.listFile("/work docs").length);
    }

    @Test
    public void keysAndPathsFollowTheirRules() throws Exception {
        // An AES128 key is 16 characters long: "abc" is padded with NULs to 16, and a 19-character
        // key is cut to its first 16.
        assertEquals("abc\0\0\0\0\0\0\0\0\0\0\0\0\0", IESSandboxUtils.truncateKey("abc", "AES128"));
        assertEquals("0123456789abcdef", IESSandboxUtils.truncateKey("0123456789abcdefXYZ", "AES128"));
        // Both DES56 and the unsized AESx fail with FILE_CONFIG_FAILED.
        assertEquals(ErrorCode.FILE_CONFIG_FAILED, codeOf(() -> IESSandboxUtils.truncateKey("abc", "DES56")));
        assertEquals(ErrorCode.FILE_CONFIG_FAILED, codeOf(() -> IESSandboxUtils.truncateKey("abc", "AESx")));
        // A name with no slash has no parent folder, so it fails with FILE_PATH_ERROR.
        assertEquals(ErrorCode.FILE_PATH_ERROR, codeOf(() -> IESSandboxUtils.getParentDir("report.doc")));
        assertEquals("/a/b", IESSandboxUtils.getParentDir("/a/b/c.txt"));
        assertEquals("c.txt", IESSandboxUtils.getFileName("/a/b/c.txt"));
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the error code of the IESException the call throws. Any other exception passes
     * through, and no exception fails the test, so the return 0 is never reached.
     */
    private static int codeOf(Call call) throws Exception {
        try {
            call.run();
        } catch (IESException e) {
            return e.getErrorCode();
        }
        fail("no IESException");
        return 0;
    }
}

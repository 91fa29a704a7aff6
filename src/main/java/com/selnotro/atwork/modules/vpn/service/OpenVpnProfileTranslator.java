/*
 * Parses an .ovpn configuration into a VpnProfile, inlines the certificate, key and password files
 * it refers to, and stores the profile with the OpenVPN ProfileManager. Both doImport paths end in
 * the stream variant, which parses the file, tags the profile with the caller's uuid, runs
 * embedFiles and then saveProfile. A parse or read error leaves getResult returning null.
 * Referenced files are located by findFileRaw, which tries growing tails of the path under a set
 * of search roots. readFileContent then turns a found file into an inline block.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.IOUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.fragments.Utils;
import de.blinkt.openvpn.views.FileSelectLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads an OpenVPN .ovpn configuration file into a {@link de.blinkt.openvpn.VpnProfile} instance
 * and saves it through the {@link ProfileManager}.
 *
 * 读取 OpenVpn .ovpn 格式的配置文件
 */
public class OpenVpnProfileTranslator {

    /**
     * the {@link VpnProfile} instance
     */
    private VpnProfile mResult;

    /**
     * alias derived from the PKCS12 file name
     */
    private String mAliasName = null;

    /**
     * the embedded user password file
     */
    private String mEmbeddedPwFile;

    /**
     * path segments used as search roots when looking up referenced files
     */
    private transient List<String> mPathsegments = new ArrayList<>();

    /**
     * {@link Utils.FileType} Map
     *
     */
    private Map<Utils.FileType, FileSelectLayout> fileSelectMap = new HashMap<>();


    /**
     * Null after a failed parse or read; keeps its earlier value if the file could not be opened.
     */
    public VpnProfile getResult() {
        return mResult;
    }

    /**
     * according filename, get {@link VpnProfile} instance
     *
     * @param filename the ovpn file name
     */
    public void doImport(String filename, String uuid) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            doImport(fis, uuid);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is released here in every case, since the stream overload does not close
            // it.
            IOUtil.release(fis);
        }
    }

    /**
     * according stream, get {@link VpnProfile} instance
     *
     * @param fis the fileInputStream of selected file
     */
    public void doImport(InputStream fis, String uuid) {
        ConfigParser cp = new ConfigParser();

        try {
            InputStreamReader isr = new InputStreamReader(fis);
            cp.parseConfig(isr);
            mResult = cp.convertProfile();
            mResult.setUuid(uuid);
            embedFiles(cp);
            saveProfile();

        } catch (IOException | ConfigParser.ConfigParseError e) {
            LogUtil.e(e.getLocalizedMessage());
            // Clearing the result lets callers detect the failure through getResult.
            mResult = null;
        }
    }

    void embedFiles(ConfigParser cp) {
        // The alias is taken from the PKCS12 path before embedFile replaces that path with inline
        // content; for example a found client.p12 gives client, and a file not found gives the
        // fixed fallback.
        if (mResult.mPKCS12Filename != null) {
            File pkcs12file = findFileRaw(mResult.mPKCS12Filename);
            if (pkcs12file != null) {
                mAliasName = pkcs12file.getName().replace(".p12", "");
            } else {
                mAliasName = "Imported PKCS12";
            }
        }

        // Import certificates
        mResult.mCaFilename = embedFile(mResult.mCaFilename, Utils.FileType.CA_CERTIFICATE, false);
        mResult.mClientCertFilename = embedFile(mResult.mClientCertFilename, Utils.FileType.CLIENT_CERTIFICATE, false);
        mResult.mClientKeyFilename = embedFile(mResult.mClientKeyFilename, Utils.FileType.KEYFILE, false);
        mResult.mTLSAuthFilename = embedFile(mResult.mTLSAuthFilename, Utils.FileType.TLS_AUTH_FILE, false);
        mResult.mPKCS12Filename = embedFile(mResult.mPKCS12Filename, Utils.FileType.PKCS12, false);
        // Only the CRL is looked up without inlining, so it ends up as an absolute path or null.
        mResult.mCrlFilename = embedFile(mResult.mCrlFilename, Utils.FileType.CRL_FILE, true);

        // Import User password file
        if (cp != null) {
            mEmbeddedPwFile = cp.getAuthUserPassFile();
            // The user-password file is inlined like the certificates; saveProfile applies it only
            // when the result is non-empty.
            mEmbeddedPwFile = embedFile(cp.getAuthUserPassFile(), Utils.FileType.USERPW_FILE, false);
        }
    }


    /**
     * A null name stays null and inline data is kept. A missing file yields null for the CRL and
     * the original name for other types. A found file yields its absolute path for the CRL, or its
     * inline content for other types, base64-encoded for PKCS12 because that format is binary.
     */
    private String embedFile(String filename, Utils.FileType fileType, boolean onlyFindFile) {
        if (filename == null)
            return null;

        // Already embedded, nothing to do
        if (VpnProfile.isEmbedded(filename)) {
            return filename;
        }

        File possibleFile = findFile(filename, fileType);
        if (possibleFile == null) {
            // Import of the CRL is optional
            return onlyFindFile ? null : filename;
        } else if (onlyFindFile) {
            return possibleFile.getAbsolutePath();
        } else {
            return readFileContent(possibleFile, fileType == Utils.FileType.PKCS12);
        }
    }


    private File findFile(String filename, Utils.FileType fileType) {
        File selectedFile = findFileRaw(filename);

        if (selectedFile == null && filename != null && !filename.equals(""))
            LogUtil.e(String.format("Could not find file %1$s mentioned in the imported config file", filename));

        // The file type is recorded with a null entry whether or not the lookup succeeded.
        fileSelectMap.put(fileType, null);
        return selectedFile;
    }


    String readFileContent(File possibleFile, boolean base64encode) {

        byte[] fileData;
        try {
            fileData = readBytesFromFile(possibleFile);

        } catch (IOException e) {
            LogUtil.e(e.getLocalizedMessage());
            return null;
        }


        String data;
        if (base64encode)
            data = Base64.encodeToString(fileData, Base64.DEFAULT);
        else
            data = new String(fileData);


        // Result has the form [[NAME]]file name[[INLINE]]content, e.g. [[NAME]]ca.crt[[INLINE]]
        // followed by the certificate text.
        return "[[NAME]]" + possibleFile.getName() + "[[INLINE]]" + data;
    }


    private byte[] readBytesFromFile(File file) throws IOException {
        InputStream input = new FileInputStream(file);

        long len = file.length();

        // Files over 2 * 1024 * 1024 = 2,097,152 bytes are refused, which also keeps the int cast
        // below in range.
        if (len > 2 * 1024 * 1024) // 2 MB Limit
            throw new IOException("File size of file to import too large.");


        byte[] bytes = new byte[(int) len];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so it loops until the buffer is full or read
        // returns -1 at end of stream.
        while (offset < bytes.length && ((numRead = input.read(bytes, offset, bytes.length - offset)) >= 0)) {
            offset += numRead;
        }

        input.close();
        return bytes;
    }

    private File findFileRaw(String filename) {
        // Try different paths relative to the external storage
        File possibleFile = null;
        File sdcard = Environment.getExternalStorageDirectory();

        File root = new File("/");


        if (filename == null || filename.equals(""))
            return null;

        HashSet<File> fileSearchSet = new HashSet<>();


        String[] fileparts = filename.split("/");

        // The file could be anywhere! Check all possibilities to find the file!
        for (int numSegmentsKept = mPathsegments.size() - 1; numSegmentsKept >= 0; numSegmentsKept--) {
            String path = "";
            for (int j = 0; j <= numSegmentsKept; j++) {
                path += "/" + mPathsegments.get(j);
            }

            // A path with a slash after its colon is read as storage-relative:
            // /document/primary:Download/conf gives the decoded subpath Download/conf, cut to
            // Download, and searched under external storage.
            if (path.indexOf(':') != -1 && path.lastIndexOf('/') > path.indexOf(':')) {
                String subpath = path.substring(path.indexOf(':') + 1, path.length());

                try {
                    subpath = URLDecoder.decode(subpath, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }


                subpath = subpath.substring(0, subpath.lastIndexOf('/'));
                fileSearchSet.add(new File(sdcard, subpath));

            }

            fileSearchSet.add(new File(path));
        }

        // The set removes duplicate roots, but its iteration order is unspecified, so when several
        // roots hold a match which one wins is not fixed.
        fileSearchSet.add(sdcard);
        fileSearchSet.add(root);

        for (File rootdir : fileSearchSet) {

            // Grow the relative path by one leading segment per step
            String suffix = "";
            // For certs/ca.crt each root is tried with ca.crt and then with certs/ca.crt, and the
            // first readable file is returned.
            for (int i = fileparts.length - 1; i >= 0; i--) {
                if (i == fileparts.length - 1)
                    suffix = fileparts[i];
                else
                    suffix = fileparts[i] + "/" + suffix;

                possibleFile = new File(rootdir, suffix);

                if (possibleFile.canRead())
                    return possibleFile;

            }
        }

        return null;

    }

    /**
     * save the {@link VpnProfile} object
     */
    private void saveProfile() {
        Application app = BaseApplicationLike.baseApplication;

        // The embedded user auth is applied before the profile is added and written, and the
        // profile list is saved last so it includes the new profile.
        ProfileManager vpl = ProfileManager.getInstance(app);
        if (!TextUtils.isEmpty(mEmbeddedPwFile)) {
            ConfigParser.useEmbbedUserAuth(mResult, mEmbeddedPwFile);
        }

        vpl.addProfile(mResult);

        vpl.saveProfile(app, mResult);


        vpl.saveProfileList(app);

    }
}

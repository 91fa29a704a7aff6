// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The imported profiles, by UUID, each kept in a file of its own under the app's files. */
public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new HashMap<String, VpnProfile>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            Set<String> ids = context.getSharedPreferences("VPNList", Context.MODE_PRIVATE)
                    .getStringSet("vpnlist", new HashSet<String>());
            for (String id : ids) {
                VpnProfile profile = load(context, id);
                if (profile != null) {
                    instance.profiles.put(id, profile);
                }
            }
        }
        return instance;
    }

    /** The profile with this id (a UUID, or the text it was imported under); null if none. */
    public static VpnProfile get(Context context, String id) {
        if (id == null) {
            return null;
        }
        Map<String, VpnProfile> all = getInstance(context).profiles;
        VpnProfile profile = all.get(id);
        // An id that is not found as given is looked up again as the name-based UUID of its text.
        // The library's get makes no such second lookup.
        return profile != null ? profile : all.get(UUID.nameUUIDFromBytes(id.getBytes()).toString());
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, profile.getUUIDString())));
            out.writeObject(profile);
            out.close();
        } catch (Exception e) {
            VpnStatus.logException(e);
        }
    }

    public void saveProfileList(Context context) {
        context.getSharedPreferences("VPNList", Context.MODE_PRIVATE).edit()
                .putStringSet("vpnlist", new HashSet<String>(profiles.keySet())).commit();
    }

    private static VpnProfile load(Context context, String id) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, id)));
            try {
                return (VpnProfile) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static File file(Context context, String id) {
        return new File(context.getFilesDir(), id + ".vp");
    }
}

package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The released APK builds the server knows, and GET /apk-verify-info/{md5}: the releases with that MD5. */
public final class SecureEndpoints {
    private final List<JsonObject> releases = new CopyOnWriteArrayList<>();

    SecureEndpoints(StubServer server) {
        server.on("GET", "/apk-verify-info/{md5}", request -> {
            String md5 = request.param("md5").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject release : releases) {
                if (release.get("md5").getAsString().equals(md5)) {
                    found.add(release);
                }
            }
            return StubServer.Reply.ok(found);
        });
    }

    /** a build released to users: package name, MD5 of its APK, build number */
    public void publishApk(String pkgName, String md5, long buildNo) {
        JsonObject release = new JsonObject();
        release.addProperty("pkg_name", pkgName);
        release.addProperty("md5", md5.toLowerCase());
        release.addProperty("build_no", buildNo);
        releases.add(release);
    }
}

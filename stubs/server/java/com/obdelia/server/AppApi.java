/*
 * Stand-in for the shop's back end (see ShopServer): the app's published versions. The package of a
 * version is a file this server serves (under stubs/server/data).
 */
package com.obdelia.server;

import org.json.JSONObject;

public class AppApi {

    static void register(ShopServer s) {
        s.on("Version/GetByName", r -> {
            JSONObject v = s.find("appVersions", "name", r.get("name"));
            if (v == null) {
                throw new ShopServer.Fail("没有该应用");
            }
            return new JSONObject().put("version", v.getString("version")).put("url", s.url() + v.getString("file"));
        });
    }
}

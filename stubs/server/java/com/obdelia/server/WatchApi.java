/*
 * Stand-in for the shop's back end (see ShopServer): the XiaoLe devices. The robot's emergency contact
 * and family (new API), and the watch (old ToGWatch API, by the app's phone).
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchApi {

    static void register(ShopServer s) {
        s.on("Elderly/EditUrgency", r -> {
            JSONObject user = s.find("users", "userCode", HealthApi.user(s, r));
            String name = r.get("urgencyContact").trim(), phone = phone(r.get("urgencyPhone"));
            if (name.isEmpty()) {
                throw new ShopServer.Fail("联系人姓名不能为空");
            }
            user.put("urgencyContact", name).put("urgencyPhone", phone);
            return new JSONObject().put("urgencyContact", name).put("urgencyPhone", phone);
        });
        s.on("EElderlyRelatives/RelativeList", r -> mine(s, "relatives", "userCode", HealthApi.user(s, r)));
        s.on("EElderlyRelatives/AddFamily", r -> {
            String user = HealthApi.user(s, r), name = r.get("name").trim(), relation = r.get("relation").trim();
            if (name.isEmpty() || relation.isEmpty()) {
                throw new ShopServer.Fail("请补全家庭成员信息");
            }
            JSONObject relative = new JSONObject().put("userCode", user).put("name", name).put("relation", relation)
                    .put("phone", phone(r.get("phone"))).put("isReceive", r.json.optInt("isReceive"))
                    .put("isLive", r.json.optInt("isLive")).put("address", r.get("address"));
            s.db.getJSONArray("relatives").put(relative);
            return relative;
        });
    }

    /** A phone number as the app checks it: 11 digits. */
    static String phone(String phone) throws ShopServer.Fail {
        if (!phone.trim().matches("1\\d{10}")) {
            throw new ShopServer.Fail("手机号格式错误");
        }
        return phone.trim();
    }

    /** The entries of a collection whose field has the value, in the order they were added. */
    static JSONArray mine(ShopServer s, String collection, String field, String value) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : HealthApi.list(s.db.getJSONArray(collection))) {
            if (value.equals(o.optString(field))) {
                out.put(o);
            }
        }
        return out;
    }
}

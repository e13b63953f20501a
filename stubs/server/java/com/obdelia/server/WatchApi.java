/*
 * Stand-in for the shop's back end (see ShopServer): the XiaoLe devices. The robot's emergency contact
 * and family (new API), and the watch (old ToGWatch API, by the app's phone).
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

        s.on("api/ToGWatch/ListLatLonByPhoneTime", r -> track(s, r.get("phone"), r.get("startTime"), r.get("endTime"), 0));
        s.on("api/ToGWatch/ListLatLon5ByPhone", r -> track(s, r.get("phone"), "", "", 5));
        s.on("api/ToGWatch/GetPositionNowByPhoneNew", r -> {
            watch(s, r);
            // the watch answers at once with a fix where it last was
            JSONArray last = track(s, r.get("phone"), "", "", 1).getJSONObject(0).getJSONArray("ListToGWatchLatLon");
            if (last.length() == 0) {
                throw new ShopServer.Fail("手表未上报位置");
            }
            s.db.getJSONArray("watchPoints").put(new JSONObject(last.getJSONObject(0).toString())
                    .put("phone", r.get("phone")).put("Time", HealthApi.now("yyyy-MM-dd HH:mm:ss")));
            return new JSONArray();
        });
        for (final String kind : new String[]{"Phone", "Bmd"}) {
            s.on("api/ToGWatch/List" + kind + "ByPhone", r -> numbers(s, r.get("phone"), kind));
            s.on("api/ToGWatch/Add" + kind, r -> {
                watch(s, r);
                String name = r.get("name").trim(), number = phone(r.get("number"));
                if (name.isEmpty()) {
                    throw new ShopServer.Fail("请输入联系人姓名");
                }
                JSONArray known = numbers(s, r.get("phone"), kind);
                for (int i = 0; i < known.length(); i++) {
                    if (known.getJSONObject(i).getString("number").equals(number)) {
                        throw new ShopServer.Fail("该号码已添加");
                    }
                }
                s.db.getJSONArray("watchNumbers").put(new JSONObject().put("phone", r.get("phone")).put("kind", kind)
                        .put("name", name).put("number", number));
                return numbers(s, r.get("phone"), kind);
            });
        }
        s.on("api/ToGWatch/ListAlarmByPhone", r -> {
            List<JSONObject> alarms = HealthApi.list(mine(s, "watchAlarms", "phone", r.get("phone")));
            alarms.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
            return new JSONArray(alarms);
        });
        s.on("api/ToGWatch/GetChatListByPhone", r -> {
            JSONArray urls = new JSONArray();
            for (JSONObject m : HealthApi.list(mine(s, "watchChats", "phone", r.get("phone")))) {
                urls.put(s.url() + m.getString("path"));
            }
            return new JSONArray().put(new JSONObject().put("arrayList", urls));
        });
        s.on("api/ToGWatch/ReceiveAMRNew", r -> {
            watch(s, r);
            byte[] amr = r.files.get("FileData");
            if (amr == null || amr.length == 0) {
                throw new ShopServer.Fail("录音文件为空");
            }
            // "phone2watch" in the path marks a message the phone sent (the app shows it on the right)
            String path = s.store("phone2watch_" + r.fileNames.get("FileData"), amr);
            s.db.getJSONArray("watchChats").put(new JSONObject().put("phone", r.get("phone")).put("path", path));
            return new JSONArray().put(new JSONObject().put("path", path));
        });
        s.on("api/ToGWatch/GetWeiLanInfo", r -> mine(s, "watchFences", "phone", r.get("phone")));
        s.on("api/ToGWatch/AddWeiLanInfo", r -> {
            watch(s, r);
            if (s.find("watchFences", "phone", r.get("phone")) != null) {
                throw new ShopServer.Fail("已设置电子围栏，请修改");
            }
            JSONObject fence = new JSONObject().put("phone", r.get("phone"));
            JSONArray out = fence(fence, r);
            s.db.getJSONArray("watchFences").put(fence);
            return out;
        });
        s.on("api/ToGWatch/EditWeiLanInfo", r -> {
            watch(s, r);
            JSONObject fence = s.find("watchFences", "phone", r.get("phone"));
            if (fence == null) {
                throw new ShopServer.Fail("未设置电子围栏");
            }
            return fence(fence, r);
        });
    }

    /** The watch bound to the user of the request's phone. */
    static JSONObject watch(ShopServer s, ShopServer.Request r) throws Exception {
        JSONObject bound = HealthApi.device(s, HealthApi.user(s, r), "toGWatch");
        if (bound == null) {
            throw new ShopServer.Fail("未绑定小乐手表");
        }
        return bound.getJSONObject("device");
    }

    /** A fence from the request: its centre, radius (km) and address. */
    static JSONArray fence(JSONObject fence, ShopServer.Request r) throws Exception {
        double km = r.json.optDouble("distance", 0);
        if (!(km > 0)) {
            throw new ShopServer.Fail("请设置围栏半径");
        }
        if (r.get("address").trim().isEmpty()) {
            throw new ShopServer.Fail("请选择围栏位置");
        }
        fence.put("Lat", r.get("lat")).put("Lon", r.get("lon")).put("Distance", km).put("Address", r.get("address"));
        return new JSONArray().put(fence);
    }

    /**
     * [{ListToGWatchLatLon: [{Lat, Lon, Time}]}]: the points the phone's watch reported within the days
     * from..to (inclusive, empty for any), oldest first; or its last ones, newest first.
     */
    static JSONArray track(ShopServer s, String phone, String from, String to, int last) throws Exception {
        List<JSONObject> points = new ArrayList<>();
        for (JSONObject p : HealthApi.list(s.db.getJSONArray("watchPoints"))) {
            String day = p.getString("Time").substring(0, 10);
            if (p.getString("phone").equals(phone) && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || day.compareTo(to) <= 0)) {
                points.add(p);
            }
        }
        points.sort((a, b) -> a.optString("Time").compareTo(b.optString("Time")));
        if (last > 0) {
            Collections.reverse(points);
            points = points.subList(0, Math.min(last, points.size()));
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : points) {
            out.put(new JSONObject().put("Lat", p.getString("Lat")).put("Lon", p.getString("Lon")).put("Time", p.getString("Time")));
        }
        return new JSONArray().put(new JSONObject().put("ListToGWatchLatLon", out));
    }

    /** The watch's family numbers ("Phone") or whitelist ("Bmd"), in the order they were added. */
    static JSONArray numbers(ShopServer s, String phone, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : HealthApi.list(mine(s, "watchNumbers", "phone", phone))) {
            if (o.getString("kind").equals(kind)) {
                out.put(o);
            }
        }
        return out;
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

/*
 * Stand-in for the shop's back end (see ShopServer): volunteers, as the volunteer pages call it with the login
 * number (Loginnum). A user registers as a volunteer; volunteers join activities and organizations, follow
 * organizations, create and edit their own (an activity or organization saved is listed after), upload
 * their images (m_UploadV2, served back by GET) and clock in once a day at an activity they joined.
 * Lists take "mine": "own", "join" or "follow" (an activity followed is one of an organization followed).
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolunteerApi {
    static void register(ShopServer s) {
        s.on("Volunteer/Register", r -> {
            String me = user(s, r);
            if (s.find("volunteers", "phone", me) != null) {
                throw new ShopServer.Fail("您已是志愿者");
            }
            if (r.get("realName").trim().isEmpty()) {
                throw new ShopServer.Fail("真实姓名不能为空");
            }
            if (!r.get("idCard").matches("\\d{17}[\\dXx]")) {
                throw new ShopServer.Fail("身份证号格式不正确");
            }
            s.db.getJSONArray("volunteers").put(new JSONObject().put("phone", me).put("realName", r.get("realName").trim())
                    .put("idCard", r.get("idCard")).put("skill", r.get("skill")));
            return null;
        });
        s.on("Volunteer/Info", r -> {
            JSONObject v = volunteer(s, r);
            return new JSONObject(v.toString()).put("huodongs", list(s, "huodongs", "join", v.getString("phone")).length())
                    .put("daKas", HealthApi.list(s.db.getJSONArray("daKas")).stream().filter(d -> d.optString("phone").equals(v.optString("phone"))).count());
        });
        s.on("Volunteer/HuoDongList", r -> list(s, "huodongs", r.get("mine"), user(s, r)));
        s.on("Volunteer/ZuZhiList", r -> list(s, "organizations", r.get("mine"), user(s, r)));
        s.on("Volunteer/HuoDongInfo", r -> {
            JSONObject h = brief(one(s, "huodongs", r), user(s, r));
            JSONObject org = s.find("organizations", "id", h.optString("orgId"));
            return h.put("orgName", org == null ? "" : org.getString("name"));
        });
        s.on("Volunteer/ZuZhiInfo", r -> brief(one(s, "organizations", r), user(s, r))
                .put("huodongs", list(s, "huodongs", "", user(s, r), r.get("id"))));
        s.on("Volunteer/HuoDongJoin", r -> {
            JSONObject h = one(s, "huodongs", r);
            if (h.getJSONArray("members").length() >= h.getInt("quota")) {
                throw new ShopServer.Fail("名额已满");
            }
            return add(h, "members", volunteer(s, r).getString("phone"), "您已报名该活动");
        });
        s.on("Volunteer/ZuZhiJoin", r -> add(one(s, "organizations", r), "members", volunteer(s, r).getString("phone"), "您已加入该组织"));
        s.on("Volunteer/ZuZhiFollow", r -> add(one(s, "organizations", r), "followers", user(s, r), "您已关注该组织"));
        s.on("Volunteer/HuoDongSave", r -> save(s, r, "huodongs", "H", "title", "请输入活动名称",
                "orgId", "place", "startTime", "endTime", "content", "quota", "cover", "logo"));
        s.on("Volunteer/ZuZhiSave", r -> save(s, r, "organizations", "Z", "name", "请输入组织名称", "intro", "logo"));
        s.on("Volunteer/Upload", r -> {
            user(s, r);
            byte[] file = r.files.get("file");
            if (!"m_UploadV2".equals(r.get("mode")) || file == null || file.length == 0) {
                throw new ShopServer.Fail("请选择图片");
            }
            return new JSONObject().put("FileURL", s.store(r.get("FileName"), file));
        });
        s.on("Volunteer/DaKa", r -> {
            String me = volunteer(s, r).getString("phone"), today = HealthApi.now("yyyy-MM-dd");
            JSONObject h = one(s, "huodongs", r);
            if (!has(h.getJSONArray("members"), me)) {
                throw new ShopServer.Fail("请先报名该活动");
            }
            for (JSONObject d : HealthApi.list(s.db.getJSONArray("daKas"))) {
                if (d.getString("phone").equals(me) && d.getString("id").equals(h.getString("id")) && d.getString("time").startsWith(today)) {
                    throw new ShopServer.Fail("今天已打卡");
                }
            }
            s.db.getJSONArray("daKas").put(new JSONObject().put("phone", me).put("id", h.getString("id"))
                    .put("time", HealthApi.now("yyyy-MM-dd HH:mm:ss")));
            return null;
        });
    }

    private static String user(ShopServer s, ShopServer.Request r) throws ShopServer.Fail {
        if (s.find("users", "phone", r.get("Loginnum")) == null) {
            throw new ShopServer.Fail("请先登录");
        }
        return r.get("Loginnum");
    }

    private static JSONObject volunteer(ShopServer s, ShopServer.Request r) throws ShopServer.Fail {
        JSONObject v = s.find("volunteers", "phone", user(s, r));
        if (v == null) {
            throw new ShopServer.Fail("请先注册志愿者");
        }
        return v;
    }

    private static JSONObject one(ShopServer s, String collection, ShopServer.Request r) throws ShopServer.Fail {
        JSONObject o = s.find(collection, "id", r.get("id"));
        if (o == null) {
            throw new ShopServer.Fail(collection.equals("huodongs") ? "活动不存在" : "组织不存在");
        }
        return o;
    }

    private static boolean has(JSONArray phones, String me) {
        for (int i = 0; i < phones.length(); i++) {
            if (me.equals(phones.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static Object add(JSONObject o, String field, String me, String refusal) throws Exception {
        if (has(o.getJSONArray(field), me)) {
            throw new ShopServer.Fail(refusal);
        }
        o.getJSONArray(field).put(me);
        return null;
    }

    /** A copy as the pages show it: counts instead of phones, whether the user is in it, and an activity's state. */
    private static JSONObject brief(JSONObject o, String me) throws Exception {
        JSONObject b = new JSONObject(o.toString()).put("mine", me.equals(o.getString("owner")))
                .put("joined", has(o.getJSONArray("members"), me)).put("members", o.getJSONArray("members").length());
        if (o.has("followers")) {
            b.put("followed", has(o.getJSONArray("followers"), me)).put("followers", o.getJSONArray("followers").length());
        } else {
            b.put("status", o.getJSONArray("members").length() >= o.getInt("quota") ? "已满" : "报名中");
        }
        return b;
    }

    /** The activities or organizations (of one organization, when given) that are the user's in the way asked. */
    private static JSONArray list(ShopServer s, String collection, String mine, String me, String... ofOrg) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : HealthApi.list(s.db.getJSONArray(collection))) {
            JSONObject org = o.has("orgId") ? s.find("organizations", "id", o.getString("orgId")) : o;
            boolean in = mine.equals("own") ? me.equals(o.getString("owner"))
                    : mine.equals("join") ? has(o.getJSONArray("members"), me)
                    : mine.equals("follow") ? org != null && has(org.getJSONArray("followers"), me) : true;
            if (in && (ofOrg.length == 0 || ofOrg[0].equals(o.optString("orgId")))) {
                out.put(brief(o, me));
            }
        }
        return out;
    }

    /** Creates (no id) or edits (the user's own, by id) an activity or organization from the page's fields. */
    private static JSONObject save(ShopServer s, ShopServer.Request r, String collection, String prefix, String name,
                                   String refusal, String... fields) throws Exception {
        String me = volunteer(s, r).getString("phone");
        if (r.get(name).trim().isEmpty()) {
            throw new ShopServer.Fail(refusal);
        }
        JSONObject o;
        if (r.get("id").isEmpty()) {
            JSONArray all = s.db.getJSONArray(collection);
            o = new JSONObject().put("id", prefix + (all.length() + 1)).put("owner", me).put("members", new JSONArray().put(me));
            if (collection.equals("organizations")) {
                o.put("followers", new JSONArray());
            }
            all.put(o);
        } else {
            o = one(s, collection, r);
            if (!me.equals(o.getString("owner"))) {
                throw new ShopServer.Fail("只能编辑自己创建的内容");
            }
        }
        o.put(name, r.get(name).trim());
        for (String f : fields) {
            o.put(f, f.equals("quota") ? Math.max(1, r.json.optInt(f, 1)) : r.get(f));
        }
        return brief(o, me);
    }
}

/*
 * Stand-in for the shop's back end (see ShopServer): users, sessions, SMS codes and operators.
 * An SMS gateway is not reached: a code is kept and printed.
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

public class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(ShopServer s) {
        s.on("User/Login", r -> {
            JSONObject user = s.find("users", "phone", r.get("phone"));
            if (user == null || !user.getString("password").equals(r.get("password"))) {
                throw new ShopServer.Fail("手机号或密码错误");
            }
            return session(user.put("os", r.get("os")).put("regId", r.get("regId")));
        });
        s.on("User/SendRegMessage", r -> {
            if (s.find("users", "phone", r.get("phone")) != null) {
                throw new ShopServer.Fail("该手机号已注册");
            }
            return sendCode(s, "reg", r.get("phone"));
        });
        s.on("User/SendFindMessage", r -> {
            if (s.find("users", "phone", r.get("phone")) == null) {
                throw new ShopServer.Fail("该手机号未注册");
            }
            return sendCode(s, "find", r.get("phone"));
        });
        s.on("User/Register", r -> {
            String phone = r.get("phone");
            if (s.find("users", "phone", phone) != null) {
                throw new ShopServer.Fail("该手机号已注册");
            }
            if (s.find("governments", "governmentCode", r.get("governmentCode")) == null) {
                throw new ShopServer.Fail("请选择运营商");
            }
            useCode(s, "reg", phone, r.get("verificationCode"));
            JSONArray users = s.db.getJSONArray("users");
            JSONObject user = new JSONObject()
                    .put("userCode", "U" + (1001 + users.length()))
                    .put("phone", phone).put("password", r.get("password")).put("name", r.get("name"))
                    .put("idCard", r.get("idCard")).put("userType", 1)
                    .put("governmentCode", r.get("governmentCode")).put("headImg", "").put("staffCode", "")
                    .put("os", r.get("os")).put("regId", r.get("regId"));
            users.put(user);
            return session(user);
        });
        s.on("User/GetPwd", r -> {
            JSONObject user = s.find("users", "phone", r.get("phone"));
            if (user == null) {
                throw new ShopServer.Fail("该手机号未注册");
            }
            useCode(s, "find", r.get("phone"), r.get("verificationCode"));
            user.put("password", r.get("password")).put("os", r.get("os")).put("regId", r.get("regId"));
            return session(user);
        });
        // the push token of the user's device; the reply is the login object the app keeps
        s.on("User/UpdateRegId", r -> session(loggedIn(s, r).put("os", r.get("os")).put("regId", r.get("regId"))));
        // a login on another device gave the user another push token: this one is logged out
        s.on("User/CheckLogin", r -> new JSONObject().put("loginOut", !loggedIn(s, r).optString("regId").equals(r.get("regId"))));
        s.on("Government/AppGetGovernment", r -> {
            double lon = r.json.optDouble("lon", 0), lat = r.json.optDouble("lat", 0);
            JSONArray all = s.db.getJSONArray("governments"), near = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                if (km(lat, lon, g.getDouble("lat"), g.getDouble("lon")) <= g.getDouble("radiusKm")) {
                    near.put(new JSONObject().put("governmentCode", g.getString("governmentCode"))
                            .put("name", g.getString("name")));
                }
            }
            return near;
        });
    }

    /** The login object the app keeps as FrontUser/data_str. */
    public static JSONObject session(JSONObject user) throws Exception {
        JSONObject u = new JSONObject();
        for (String k : new String[]{"phone", "userCode", "governmentCode", "name", "headImg", "staffCode"}) {
            u.put(k, user.optString(k));
        }
        u.put("userType", user.getInt("userType"));
        return new JSONObject().put("idCard", user.optString("idCard")).put("user", u)
                .put("userAppInfo", new JSONObject().put("userCode", user.getString("userCode"))
                        .put("regId", user.optString("regId")));
    }

    private static JSONObject loggedIn(ShopServer s, ShopServer.Request r) throws Exception {
        return s.find("users", "userCode", HealthApi.user(s, r));
    }

    private static Object sendCode(ShopServer s, String purpose, String phone) throws Exception {
        if (phone.isEmpty()) {
            throw new ShopServer.Fail("输入手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(s).put(purpose + ":" + phone, code);
        System.out.println("[sms] " + phone + " <- " + code);
        return null;
    }

    private static void useCode(ShopServer s, String purpose, String phone, String code) throws Exception {
        if (code.isEmpty() || !code.equals(codes(s).optString(purpose + ":" + phone))) {
            throw new ShopServer.Fail("验证码错误");
        }
        codes(s).remove(purpose + ":" + phone);
    }

    /** The last code sent to a phone for a purpose ("reg" or "find"), as the SMS would show it. */
    public static String lastCode(ShopServer s, String purpose, String phone) {
        return codes(s).optString(purpose + ":" + phone, null);
    }

    private static JSONObject codes(ShopServer s) {
        if (!s.db.has("smsCodes")) {
            try {
                s.db.put("smsCodes", new JSONObject());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return s.db.optJSONObject("smsCodes");
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lon2 - lon1) * p / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b));
    }
}

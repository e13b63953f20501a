/*
 * Stand-in for the shop's back end (see ShopServer): the user's profile (name, zone, head image), the
 * password change, the bean tasks (a sign-in and a share add beans to the wallet once a day, with a
 * record each) and the bean goods, and the feedback box. The zone chosen is kept on the user.
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the profile, password, head-image, bean-task, bean-goods and feedback handlers on the
 * ShopServer. Most of them find the caller through HealthApi.user and work on that user's record
 * in s.db, while the upload finds the user by the Loginnum phone and answers with a ShopServer.Raw
 * body. A bean task counts as done for the day when leBeansRecords holds an entry with account
 * type 1, the task's type and a createTime starting with today's date. A sign-in or share
 * therefore adds its beans and then writes that record, and wallet() creates a wallet with zero
 * balance and beans on first use. Gender is the parity of the seventeenth digit of an 18-character
 * idCard, and 0 otherwise.
 */
public class MineApi {
    static final int SIGN_BEANS = 5, SHARE_BEANS = 10;

    static void register(ShopServer s) {
        // the profile (name, zone) and the wallet (balance, beans) of the care side
        s.on("Elderly/GetElderlyForApp", r -> {
            JSONObject user = user(s, r), wallet = s.find("wallets", "userCode", user.getString("userCode"));
            String id = user.optString("idCard");
            return new JSONObject().put("name", user.getString("name")).put("idCard", id)
                    .put("gender", id.length() == 18 ? (id.charAt(16) - '0') % 2 : 0)
                    .put("zoneCode", user.optString("zoneCode")).put("zoneCodePathName", zonePath(s, user.optString("zoneCode")))
                    .put("balance", wallet == null ? 0 : wallet.getDouble("balance"))
                    .put("accountFrozen", wallet == null ? 0 : wallet.optDouble("accountFrozen", 0))
                    .put("leBeans", wallet == null ? 0 : wallet.optInt("leBeans"));
        });
        s.on("Elderly/UpdateZoneForApp", r -> {
            JSONObject user = user(s, r), zone = s.find("zones", "zoneCode", r.get("zoneCode"));
            if (zone == null || !zone.getString("governmentCode").equals(user.getString("governmentCode"))) {
                throw new ShopServer.Fail("组织不存在");
            }
            user.put("zoneCode", zone.getString("zoneCode"));
            return new JSONObject().put("zoneCode", zone.getString("zoneCode"));
        });
        s.on("User/ChangePwdByUser", r -> {
            JSONObject user = user(s, r);
            if (!user.getString("password").equals(r.get("oldPassword"))) {
                throw new ShopServer.Fail("旧密码错误");
            }
            if (r.get("newPassword").trim().isEmpty()) {
                throw new ShopServer.Fail("请输入新密码");
            }
            user.put("password", r.get("newPassword").trim());
            return null;
        });
        // the legacy upload service answers a bare {FileURL}
        s.on("api/AppUser/Upload", r -> {
            JSONObject user = s.find("users", "phone", r.get("Loginnum"));
            byte[] file = r.files.get("file");
            if (!r.get("mode").equals("m_SetIconV2")) {
                throw new ShopServer.Fail("未知的操作");
            }
            if (user == null) {
                throw new ShopServer.Fail("请先登录");
            }
            if (file == null || file.length == 0) {
                throw new ShopServer.Fail("请选择图片");
            }
            user.put("headImg", s.store(r.fileNames.get("file"), file));
            return new ShopServer.Raw(new JSONObject().put("FileURL", user.getString("headImg")));
        });

        s.on("LeBeansRecord/TaskInfo", r -> {
            JSONObject user = user(s, r);
            return new JSONObject().put("orderTask", true).put("shareTask", true)
                    .put("elderly", new JSONObject().put("leBeans", wallet(s, user).optInt("leBeans")))
                    .put("sign", today(s, user, 1, 1)).put("share", today(s, user, 1, 2)).put("order", today(s, user, 1, 3));
        });
        s.on("LeBeansRecord/SignIn", r -> {
            JSONObject user = user(s, r);
            int type = r.json.optInt("type");
            if (type != 1 && type != 2) {
                throw new ShopServer.Fail("未知的任务");
            }
            if (today(s, user, 1, type) != JSONObject.NULL) {
                throw new ShopServer.Fail(type == 1 ? "今天已经签到过了" : "今天已经分享过了");
            }
            int number = type == 1 ? SIGN_BEANS : SHARE_BEANS;
            JSONObject wallet = wallet(s, user);
            wallet.put("leBeans", wallet.optInt("leBeans") + number);
            JSONArray records = s.db.getJSONArray("leBeansRecords");
            JSONObject record = new JSONObject().put("leBeansRecordCode", "LB" + (1001 + records.length()))
                    .put("userCode", user.getString("userCode")).put("accountType", 1).put("type", type).put("number", number)
                    .put("goodsName", "").put("orderBusinessCode", "").put("createTime", HealthApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            records.put(record);
            return record;
        });
        s.on("Goods/ListToLeBeans", r -> {
            JSONObject page = ShopApi.page(r, ShopApi.goods(s, g -> g.optInt("leBeansPay") == 2 && g.optInt("status") == 1));
            for (JSONObject row : HealthApi.list(page.getJSONArray("list"))) {
                JSONArray skus = s.find("goods", "goodsCode", row.getString("goodsCode")).getJSONArray("skus");
                int beans = Integer.MAX_VALUE;
                for (int i = 0; i < skus.length(); i++) {
                    beans = Math.min(beans, skus.getJSONObject(i).getInt("leBeansPrice"));
                }
                row.put("leBeansPrice", beans);
            }
            return page;
        });

        s.on("Feedback/Add", r -> {
            JSONObject user = user(s, r);
            if (r.get("content").trim().isEmpty()) {
                throw new ShopServer.Fail("请输入反馈内容");
            }
            JSONObject feedback = new JSONObject().put("userCode", user.getString("userCode"))
                    .put("content", r.get("content").trim()).put("createTime", HealthApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            s.db.getJSONArray("feedbacks").put(feedback);
            return feedback;
        });
    }

    private static JSONObject user(ShopServer s, ShopServer.Request r) throws Exception {
        return s.find("users", "userCode", HealthApi.user(s, r));
    }

    /** The user's wallet (balance and beans); a user without one starts with none. */
    private static JSONObject wallet(ShopServer s, JSONObject user) throws Exception {
        JSONObject w = s.find("wallets", "userCode", user.getString("userCode"));
        if (w == null) {
            w = new JSONObject().put("userCode", user.getString("userCode")).put("balance", 0.0).put("leBeans", 0);
            s.db.getJSONArray("wallets").put(w);
        }
        return w;
    }

    /** "社区/网格": the names from the top zone down to this one. */
    private static String zonePath(ShopServer s, String code) {
        String path = "";
        for (JSONObject z = s.find("zones", "zoneCode", code); z != null; z = s.find("zones", "zoneCode", z.optString("parentZoneCode"))) {
            path = z.optString("name") + (path.isEmpty() ? "" : "/" + path);
        }
        return path;
    }

    /** Today's record of the user for this account and type, or JSON null. */
    private static Object today(ShopServer s, JSONObject user, int accountType, int type) throws Exception {
        String day = HealthApi.now("yyyy-MM-dd");
        for (JSONObject o : HealthApi.list(s.db.getJSONArray("leBeansRecords"))) {
            if (o.getString("userCode").equals(user.getString("userCode")) && o.getInt("accountType") == accountType
                    && o.getInt("type") == type && o.getString("createTime").startsWith(day)) {
                return o;
            }
        }
        return JSONObject.NULL;
    }
}

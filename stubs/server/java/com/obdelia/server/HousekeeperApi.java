/*
 * Stand-in for the shop's back end (see ShopServer): housekeepers. A housekeeper (a user with an entry in
 * "housekeepers") adds bank cards and withdraws whole yuan from the rebates balance: a withdrawal lowers the
 * balance and is listed with the records. A housekeeper sees the rebates and the orders they serve (orders
 * with their housekeeperCode); the group-buy order lists the housekeepers nearest a point.
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Registers handlers on the ShopServer that read and change records kept in s.db. Every handler
 * except Housekeeper/Near first finds the caller's housekeeper entry by the request's phone and
 * refuses with a ShopServer.Fail when none matches. A withdrawal is refused before anything
 * changes if the amount, the balance or the card list fails its check, and it is paid to the card
 * added last. Near sorts every housekeeper by a flat-plane distance in km from the given point.
 */
public class HousekeeperApi {
    static void register(ShopServer s) {
        s.on("api/Common/BankcardAdd", r -> {
            JSONArray cards = housekeeper(s, r).getJSONArray("bankCards");
            String card = r.get("bankcard").trim();
            if (r.get("reallyName").trim().isEmpty() || r.get("bankName").trim().isEmpty()) {
                throw new ShopServer.Fail("请填写真实姓名和开户银行");
            }
            if (!card.matches("\\d{15,19}")) {
                throw new ShopServer.Fail("银行卡号格式不正确");
            }
            if (HealthApi.list(cards).stream().anyMatch(c -> c.optString("bankcard").equals(card))) {
                throw new ShopServer.Fail("该银行卡已添加");
            }
            cards.put(new JSONObject().put("reallyName", r.get("reallyName").trim()).put("bankcard", card)
                    .put("bankName", r.get("bankName").trim()));
            return new JSONArray();
        });
        s.on("api/Appuser/HousekeepersWithdrawalAdd", r -> {
            JSONObject hk = housekeeper(s, r);
            JSONArray cards = hk.getJSONArray("bankCards");
            if (!r.get("amount").matches("[1-9]\\d{0,8}")) {
                throw new ShopServer.Fail("请输入正整数");
            }
            int amount = Integer.parseInt(r.get("amount"));
            if (amount > hk.getDouble("balance")) {
                throw new ShopServer.Fail("提现金额不能大于返利总金额");
            }
            if (cards.length() == 0) {
                throw new ShopServer.Fail("请先添加银行卡");
            }
            hk.put("balance", hk.getDouble("balance") - amount);
            hk.getJSONArray("withdrawals").put(new JSONObject().put("amount", amount).put("status", "审核中")
                    .put("bankcard", cards.getJSONObject(cards.length() - 1).getString("bankcard"))
                    .put("createTime", HealthApi.now("yyyy-MM-dd HH:mm:ss")));
            return new JSONArray();
        });
        s.on("Housekeeper/Info", r -> {
            JSONObject hk = housekeeper(s, r);
            return new JSONObject().put("name", hk.get("name")).put("code", hk.get("code"))
                    .put("balance", hk.get("balance")).put("bankCards", hk.get("bankCards"));
        });
        s.on("Housekeeper/Withdrawals", r -> housekeeper(s, r).getJSONArray("withdrawals"));
        s.on("Housekeeper/Rebates", r -> {
            JSONObject hk = housekeeper(s, r);
            if (!hk.getString("code").equals(r.get("code"))) {
                throw new ShopServer.Fail("管家编号有误");
            }
            return hk.getJSONArray("rebates");
        });
        s.on("Housekeeper/Orders", r -> {
            String user = housekeeper(s, r).getString("userCode");
            JSONArray out = new JSONArray();
            for (JSONObject o : HealthApi.list(s.db.getJSONArray("orders"))) {
                if (user.equals(o.optString("housekeeperCode"))) {
                    JSONObject brief = new JSONObject();
                    for (String k : new String[]{"orderBusinessCode", "createTime", "status", "price", "receiveName", "receiveAddress", "goods"}) {
                        brief.put(k, o.get(k));
                    }
                    out.put(brief);
                }
            }
            return out;
        });
        s.on("Housekeeper/Near", r -> {
            double lat = Double.parseDouble(r.get("lat")), lon = Double.parseDouble(r.get("lon"));
            List<JSONObject> all = HealthApi.list(s.db.getJSONArray("housekeepers"));
            JSONArray out = new JSONArray();
            all.sort((a, b) -> Double.compare(km(a, lat, lon), km(b, lat, lon)));
            for (JSONObject hk : all) {
                out.put(new JSONObject().put("userCode", hk.get("userCode")).put("name", hk.get("name"))
                        .put("phone", hk.get("phone")).put("address", hk.get("address"))
                        .put("distance", Math.round(km(hk, lat, lon) * 10) / 10.0));
            }
            return out;
        });
    }

    /** The housekeeper whose phone the request names, or a refusal. */
    private static JSONObject housekeeper(ShopServer s, ShopServer.Request r) throws ShopServer.Fail {
        JSONObject hk = s.find("housekeepers", "phone", r.get("phone"));
        if (hk == null) {
            throw new ShopServer.Fail("您还不是管家");
        }
        return hk;
    }

    private static double km(JSONObject hk, double lat, double lon) {
        double dy = (hk.optDouble("lat") - lat) * 111.32;
        double dx = (hk.optDouble("lon") - lon) * 111.32 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }
}

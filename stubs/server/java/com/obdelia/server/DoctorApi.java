/*
 * Stand-in for the shop's back end (see ShopServer): the family doctor packages. A user opens a package
 * with a member card and its redeem code, or through a WeChat/Alipay order; an order stays unpaid here,
 * because no pay service reports to this stand-in. The services page records each entry used and is
 * given the partner's page for it (the partner's pages are outside this project).
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DoctorApi {
    static final String PARTNER = "http://ydhy.wy.talriro.com";

    static void register(ShopServer s) {
        s.on("MicroDoctor/GetUserOpen", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject card : openCards(s, user(s, r))) {
                out.put(new JSONObject(card.toString()));
            }
            return out;
        });
        s.on("MicroDoctor/IsNoOpen", r -> {
            int type = pkg(s, r).getInt("packageType");
            return new JSONObject().put("code", open(s, user(s, r), type) == null ? 1 : 0).put("packageType", type);
        });
        s.on("MicroDoctor/SubmitPay", r -> {
            String user = user(s, r);
            JSONObject pkg = pkg(s, r);
            if (open(s, user, pkg.getInt("packageType")) != null) {
                throw new ShopServer.Fail("您已开通该套餐");
            }
            if (r.json.optDouble("payMoney") != pkg.getDouble("price")) {
                throw new ShopServer.Fail("支付金额有误");
            }
            String payType = r.get("payType");
            if (!payType.equals("wx") && !payType.equals("ali")) {
                throw new ShopServer.Fail("请选择支付方式");
            }
            JSONArray orders = s.db.getJSONArray("doctorOrders");
            String tradeNo = "MD" + (10001 + orders.length());
            orders.put(new JSONObject().put("tradeNo", tradeNo).put("userCode", user).put("payType", payType)
                    .put("packageType", pkg.getInt("packageType")).put("payPrice", pkg.getDouble("price"))
                    .put("status", "unpaid"));
            return payReply(payType, tradeNo, pkg.getString("name"), pkg.getDouble("price"));
        });
        s.on("MicroDoctor/SubmitCardPay", r -> {
            String user = user(s, r);
            int type = pkg(s, r).getInt("packageType");
            JSONObject card = s.find("memberCards", "cardNumber", r.get("cardNumber"));
            if (card == null || !card.getString("duiNumber").equals(r.get("duiNumber"))) {
                throw new ShopServer.Fail("会员卡号或兑换码错误");
            }
            if (card.getBoolean("used")) {
                throw new ShopServer.Fail("该会员卡已使用");
            }
            if (card.getInt("packageType") != type) {
                throw new ShopServer.Fail("该会员卡不能开通此套餐");
            }
            if (open(s, user, type) != null) {
                throw new ShopServer.Fail("您已开通该套餐");
            }
            card.put("used", true);
            LocalDate today = LocalDate.now();
            s.db.getJSONArray("doctorCards").put(new JSONObject().put("userCode", user).put("packageType", type)
                    .put("payType", "card").put("cardNumber", card.getString("cardNumber")).put("payPrice", 0)
                    .put("startTime", today.toString()).put("stopTime", today.plusYears(1).toString()).put("status", 1));
            return new JSONObject().put("code", 0).put("packageType", type);
        });
        s.on("MicroDoctor/AddYearCardRecord", r -> {
            String user = user(s, r);
            int type = r.json.optInt("packageType");
            if (open(s, user, type) == null) {
                throw new ShopServer.Fail("您尚未开通该套餐");
            }
            String path = r.get("pathUrl");
            if (path.isEmpty()) {
                throw new ShopServer.Fail("缺少服务地址");
            }
            s.db.getJSONArray("yearCardRecords").put(new JSONObject().put("userCode", user)
                    .put("packageType", type).put("pathUrl", path).put("time", System.currentTimeMillis()));
            String url = path.startsWith("http") ? path : PARTNER + "/partners/entrance?token="
                    + ShopServer.md5(user + "partner").substring(0, 16) + "&target="
                    + URLEncoder.encode(PARTNER + path, StandardCharsets.UTF_8);
            return new JSONObject().put("microUrl", url);
        });
    }

    /** What the app hands to WeChat ("wx": wxPayMap) or Alipay ("ali": appUseStr) for an order; it stays unpaid. */
    static JSONObject payReply(String payType, String tradeNo, String subject, double price) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject reply = new JSONObject().put("payType", payType).put("tradeNo", tradeNo);
        if (payType.equals("wx")) {
            JSONObject wx = new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "1900000109")
                    .put("prepayid", "wx" + tradeNo).put("package", "Sign=WXPay")
                    .put("noncestr", ShopServer.md5(tradeNo).substring(0, 16)).put("timestamp", time);
            // The sign is the upper-case MD5 of the sorted fields alone. WeChat Pay's MD5 sign
            // also appends "&key=" and the merchant's API key before hashing, so this value only
            // has the form of a real sign.
            wx.put("sign", ShopServer.md5("appid=YOUR_WX_APP_ID&noncestr=" + wx.getString("noncestr")
                    + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + wx.getString("prepayid")
                    + "&timestamp=" + time).toUpperCase(Locale.ROOT));
            return reply.put("wxPayMap", wx);
        }
        String biz = new JSONObject().put("out_trade_no", tradeNo).put("subject", subject)
                .put("total_amount", String.format(Locale.ROOT, "%.2f", price))
                .put("product_code", "QUICK_MSECURITY_PAY").toString();
        String order = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time + "&version=1.0";
        // The order string declares sign_type=RSA2. Alipay reads that as an RSA signature over
        // SHA-256, made with the app's private key and sent base64-encoded. This stub appends a
        // hex MD5 of the string instead.
        return reply.put("appUseStr", order + "&sign=" + ShopServer.md5(order));
    }

    private static String user(ShopServer s, ShopServer.Request r) throws ShopServer.Fail {
        if (s.find("users", "userCode", r.get("userCode")) == null) {
            throw new ShopServer.Fail("请先登录");
        }
        return r.get("userCode");
    }

    private static JSONObject pkg(ShopServer s, ShopServer.Request r) throws Exception {
        JSONObject pkg = s.find("doctorPackages", "packageType", r.get("packageType"));
        if (pkg == null) {
            throw new ShopServer.Fail("套餐不存在");
        }
        return pkg;
    }

    /** The user's packages still running today. */
    private static List<JSONObject> openCards(ShopServer s, String user) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray cards = s.db.getJSONArray("doctorCards");
        String today = LocalDate.now().toString();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (card.getString("userCode").equals(user) && card.getString("stopTime").compareTo(today) >= 0) {
                out.add(card);
            }
        }
        return out;
    }

    private static JSONObject open(ShopServer s, String user, int type) throws Exception {
        for (JSONObject card : openCards(s, user)) {
            if (card.getInt("packageType") == type) {
                return card;
            }
        }
        return null;
    }
}

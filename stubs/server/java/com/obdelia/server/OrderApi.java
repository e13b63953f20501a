/*
 * Stand-in for the shop's back end (see ShopServer): a user's orders (list by status, detail, cancel,
 * pay, confirm receipt, refund, appraisal), delivery addresses with the area tree, the zones of a
 * government, the consult questions and the bean records. A WeChat or Alipay order stays unpaid here (no pay service
 * reports to this stand-in); balance pay ("yue") is paid from the user's wallet.
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers order, refund, address, area, zone, bean-record and consult handlers on the
 * ShopServer, all reading and writing the arrays in s.db. Order handlers find the order through
 * order(), which refuses one that belongs to another user. They change its status through move(),
 * which takes the first from-to pair matching the current status: cancel moves 0 to 6 or 10 to 15,
 * receipt moves 2 to 3, and appraisal moves 3 to 7 or 14 to 16. Balance pay goes through
 * payFromWallet, which checks the whole sum against the wallet before changing anything and then
 * adds one to each order's status. A refund may be asked for on a status 1 or 2 order, with a
 * returnMoney above zero and not above the price and an image the server has stored; it sets the
 * status to 4. Each user keeps a default address: the first address added becomes the default, and
 * deleting the default makes the first remaining address the default. Area and zone paths are
 * built by following parent codes up to the top.
 */
public class OrderApi {
    static void register(ShopServer s) {
        s.on("OrderBusiness/PageForUserByStatus", r -> {
            String user = HealthApi.user(s, r);
            int status = r.json.optInt("status", -1), type = r.json.optInt("orderType", 1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : HealthApi.list(s.db.getJSONArray("orders"))) {
                if (o.getString("userCode").equals(user) && o.getInt("orderType") == type
                        && (status == -1 || o.getInt("status") == status)) {
                    out.add(dto(o));
                }
            }
            out.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
            return new JSONObject().put("pageInfoOrderBusinessDTO", HealthApi.page(r, new JSONArray(out)));
        });
        s.on("OrderBusiness/OrderDetail", r -> {
            JSONObject o = s.find("orders", "orderBusinessCode", r.get("orderBusinessCode"));
            String user = HealthApi.user(s, r);
            // the housekeeper who serves an order sees it too
            return detail(o != null && user.equals(o.optString("housekeeperCode")) ? o : order(s, r, user));
        });
        s.on("AppCare/OrderBusinessToCancel", r -> move(order(s, r, HealthApi.user(s, r)), "当前订单不能取消", 0, 6, 10, 15));
        s.on("OrderBusiness/ConfirmReceipt", r -> move(order(s, r, HealthApi.user(s, r)), "当前订单不能确认收货", 2, 3));
        s.on("OrderAppraise/Add", r -> {
            JSONObject o = order(s, r, HealthApi.user(s, r));
            if (r.get("content").trim().isEmpty()) {
                throw new ShopServer.Fail("请填写评价内容");
            }
            move(o, "当前订单不能评价", 3, 7, 14, 16);
            s.db.getJSONArray("appraisals").put(new JSONObject().put("orderBusinessCode", o.getString("orderBusinessCode"))
                    .put("score", r.json.optInt("score", 5)).put("content", r.get("content").trim()));
            return null;
        });
        s.on("AppCare/OrderBusinessToPay", r -> {
            String user = HealthApi.user(s, r), payType = r.get("payType");
            JSONObject o = order(s, r, user);
            int status = o.getInt("status");
            if (status != 0 && status != 10) {
                throw new ShopServer.Fail("订单状态已变更");
            }
            if (!r.get("userAddressCode").isEmpty()) {
                deliverTo(s, o, address(s, user, r.get("userAddressCode")));
            }
            if (payType.equals("wx") || payType.equals("ali")) {
                return DoctorApi.payReply(payType, o.getString("orderBusinessCode"), o.getString("businessName"),
                        o.getDouble("price"));
            }
            if (!payType.equals("yue")) {
                throw new ShopServer.Fail("请选择支付方式");
            }
            payFromWallet(s, user, "yue", List.of(o));
            return new JSONObject().put("payType", "yue");
        });
        s.on("Upload/UpLoadImgAdd", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                throw new ShopServer.Fail("请选择图片");
            }
            return s.store(r.fileNames.get("file"), file);
        });
        s.on("api/AppUser/OrderRefundApplyWaitReceive", r -> {
            JSONObject o = s.find("orders", "orderBusinessCode", r.get("orderSellerCode"));
            String img = r.get("imgUrl");
            // the app sends the upload's whole reply
            img = img.startsWith("{") ? new JSONObject(img).optString("data") : img;
            if (o == null || (o.getInt("status") != 1 && o.getInt("status") != 2)) {
                throw new ShopServer.Fail("当前订单不能申请退款");
            }
            if (!r.get("type").equals("not_send") && !r.get("type").equals("bad_goods")) {
                throw new ShopServer.Fail("请选择退款类型");
            }
            double money = Double.parseDouble(r.get("returnMoney"));
            if (money <= 0 || money > o.getDouble("price")) {
                throw new ShopServer.Fail("退款金额有误");
            }
            if (s.stored(img) == null) {
                throw new ShopServer.Fail("请上传退款凭证");
            }
            o.put("status", 4);
            JSONObject refund = new JSONObject().put("orderBusinessCode", o.getString("orderBusinessCode"))
                    .put("type", r.get("type")).put("returnMoney", money).put("remarks", r.get("remarks")).put("imgUrl", img);
            s.db.getJSONArray("refunds").put(refund);
            return new JSONArray().put(refund);
        });

        s.on("UserAddress/GetMyAddress", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : addresses(s, HealthApi.user(s, r))) {
                String path = areaPath(s, a.getString("areaCode"));
                out.put(new JSONObject(a.toString()).put("areaNamePath", path)
                        .put("areaName", path.substring(path.lastIndexOf(',') + 1)));
            }
            return out;
        });
        s.on("UserAddress/Add", r -> {
            String user = HealthApi.user(s, r);
            JSONObject a = fill(s, r, new JSONObject().put("userCode", user)
                    .put("userAddressCode", "A" + (2001 + s.db.getJSONArray("addresses").length())));
            a.put("defaultStatus", addresses(s, user).isEmpty() ? 1 : 0);
            s.db.getJSONArray("addresses").put(a);
            return null;
        });
        s.on("UserAddress/Edit", r -> {
            fill(s, r, address(s, HealthApi.user(s, r), r.get("userAddressCode")));
            return null;
        });
        s.on("UserAddress/AddressSetDefault", r -> {
            JSONObject chosen = address(s, HealthApi.user(s, r), r.get("userAddressCode"));
            for (JSONObject a : addresses(s, chosen.getString("userCode"))) {
                a.put("defaultStatus", a == chosen ? 1 : 0);
            }
            return null;
        });
        s.on("UserAddress/Delete", r -> {
            String user = HealthApi.user(s, r);
            HealthApi.remove(s.db.getJSONArray("addresses"), address(s, user, r.get("userAddressCode")));
            List<JSONObject> left = addresses(s, user);
            if (!left.isEmpty() && left.stream().noneMatch(a -> a.optInt("defaultStatus") == 1)) {
                left.get(0).put("defaultStatus", 1);
            }
            return null;
        });
        s.on("Area/List", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : HealthApi.list(s.db.getJSONArray("areas"))) {
                if (a.getString("parentAreaCode").equals(r.get("parentAreaCode"))) {
                    out.put(new JSONObject().put("name", a.getString("name")).put("level", a.getInt("level"))
                            .put("areaCode", a.getString("areaCode")));
                }
            }
            return out;
        });
        s.on("Zone/ListForUser", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject z : HealthApi.list(s.db.getJSONArray("zones"))) {
                if (z.getString("parentZoneCode").equals(r.get("parentZoneCode"))
                        && (r.get("governmentCode").isEmpty() || z.getString("governmentCode").equals(r.get("governmentCode")))) {
                    out.put(new JSONObject().put("name", z.getString("name")).put("zoneCode", z.getString("zoneCode")));
                }
            }
            return out;
        });

        s.on("LeBeansRecord/Page", r -> {
            String user = HealthApi.user(s, r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : HealthApi.list(s.db.getJSONArray("leBeansRecords"))) {
                if (b.getString("userCode").equals(user) && b.getInt("accountType") == r.json.optInt("accountType")) {
                    out.add(b);
                }
            }
            out.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
            JSONObject page = HealthApi.page(r, new JSONArray(out));
            return page.put("hasNextPage", r.json.optInt("pageIndex", 1) * r.json.optInt("pageSize", 10) < out.size());
        });
        s.on("ConsultRecord/PageApp", r -> {
            String user = HealthApi.user(s, r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : HealthApi.list(s.db.getJSONArray("consults"))) {
                if (c.getString("userCode").equals(user)) {
                    out.add(0, c);
                }
            }
            return HealthApi.page(r, new JSONArray(out));
        });
        s.on("ConsultRecord/AppAdd", r -> {
            String user = HealthApi.user(s, r), question = r.get("question").trim();
            if (question.isEmpty()) {
                throw new ShopServer.Fail("输入内容不能为空");
            }
            JSONObject c = new JSONObject().put("userCode", user).put("question", question).put("reply", JSONObject.NULL)
                    .put("createTime", HealthApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            s.db.getJSONArray("consults").put(c);
            return c;
        });
    }

    /** The user's order named by the request's orderBusinessCode. */
    private static JSONObject order(ShopServer s, ShopServer.Request r, String user) throws Exception {
        JSONObject o = s.find("orders", "orderBusinessCode", r.get("orderBusinessCode"));
        if (o == null || !o.getString("userCode").equals(user)) {
            throw new ShopServer.Fail("订单不存在");
        }
        return o;
    }

    /** Moves the order along one of the given steps (from, to, from, to, ...), or refuses. */
    private static Object move(JSONObject o, String refusal, int... steps) throws Exception {
        for (int i = 0; i < steps.length; i += 2) {
            if (o.getInt("status") == steps[i]) {
                o.put("status", steps[i + 1]);
                return null;
            }
        }
        throw new ShopServer.Fail(refusal);
    }

    /** An order as the list shows it; each of its goods names the order. */
    private static JSONObject dto(JSONObject o) throws Exception {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"orderBusinessCode", "businessName", "createTime", "status", "price", "payType"}) {
            d.put(k, o.get(k));
        }
        JSONArray goods = new JSONArray();
        for (JSONObject g : HealthApi.list(o.getJSONArray("goods"))) {
            goods.put(new JSONObject(g.toString()).put("orderBusinessCode", o.getString("orderBusinessCode")));
        }
        return d.put("listOrderGoodsDTO", goods);
    }

    private static JSONObject detail(JSONObject o) throws Exception {
        JSONObject order = new JSONObject();
        for (String k : new String[]{"receiveName", "receivePhone", "receiveAreaPath", "receiveAddress"}) {
            order.put(k, o.getString(k));
        }
        return new JSONObject().put("listOrderGoodsDTO", o.getJSONArray("goods")).put("order", order)
                .put("payType", o.getString("payType")).put("orderBusiness", new JSONObject()
                        .put("createTime", o.getString("createTime")).put("serialNumber", o.getString("serialNumber"))
                        .put("price", o.getDouble("price")));
    }

    /** The order goes to the address. */
    static JSONObject deliverTo(ShopServer s, JSONObject o, JSONObject a) throws Exception {
        return o.put("receiveName", a.getString("receiveName")).put("receivePhone", a.getString("receivePhone"))
                .put("receiveAreaPath", areaPath(s, a.getString("areaCode")).replace(",", ""))
                .put("receiveAddress", a.getString("receiveAddress"));
    }

    /**
     * Pays the orders from the user's wallet: "yue" from the balance (their price), "ledou" from the le
     * beans (their leBeans); all of them or, when the wallet holds too little, none.
     */
    static void payFromWallet(ShopServer s, String user, String payType, List<JSONObject> orders) throws Exception {
        String purse = payType.equals("yue") ? "balance" : "leBeans", price = payType.equals("yue") ? "price" : "leBeans";
        double sum = 0;
        for (JSONObject o : orders) {
            sum += o.getDouble(price);
        }
        JSONObject wallet = s.find("wallets", "userCode", user);
        if (wallet == null || wallet.optDouble(purse, 0) < sum) {
            throw new ShopServer.Fail(payType.equals("yue") ? "余额不足" : "乐豆不足");
        }
        wallet.put(purse, wallet.optDouble(purse, 0) - sum);
        for (JSONObject o : orders) {
            o.put("status", o.getInt("status") + 1).put("payType", payType);
        }
    }

    private static List<JSONObject> addresses(ShopServer s, String user) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : HealthApi.list(s.db.getJSONArray("addresses"))) {
            if (a.getString("userCode").equals(user)) {
                out.add(a);
            }
        }
        return out;
    }

    static JSONObject address(ShopServer s, String user, String code) throws Exception {
        for (JSONObject a : addresses(s, user)) {
            if (a.getString("userAddressCode").equals(code)) {
                return a;
            }
        }
        throw new ShopServer.Fail("地址不存在");
    }

    /** Checks and copies the address fields of the request into the address. */
    private static JSONObject fill(ShopServer s, ShopServer.Request r, JSONObject a) throws Exception {
        if (r.get("receiveName").trim().isEmpty()) {
            throw new ShopServer.Fail("请输入收货人姓名");
        }
        if (!r.get("receivePhone").matches("1\\d{10}")) {
            throw new ShopServer.Fail("手机号码格式错误");
        }
        if (s.find("areas", "areaCode", r.get("areaCode")) == null) {
            throw new ShopServer.Fail("请选择地区");
        }
        if (r.get("receiveAddress").trim().isEmpty()) {
            throw new ShopServer.Fail("请输入详细地址");
        }
        for (String k : new String[]{"receiveName", "receivePhone", "areaCode", "receiveAddress"}) {
            a.put(k, r.get(k).trim());
        }
        return a;
    }

    /** "省,市,区" of an area code. */
    static String areaPath(ShopServer s, String code) throws Exception {
        String path = "";
        for (JSONObject a = s.find("areas", "areaCode", code); a != null; a = s.find("areas", "areaCode", a.getString("parentAreaCode"))) {
            path = a.getString("name") + (path.isEmpty() ? "" : "," + path);
        }
        return path;
    }
}

/*
 * Stand-in for the shop's back end (see ShopServer): the cart (its lines are kept in s.db "cartGoods",
 * added by ShopApi's CartAdd), buy now, the group-buy order, and turning the chosen goods into orders
 * (s.db "orders", read by OrderApi). Orders paid by WeChat or Alipay stay unpaid here (no pay service
 * reports to this stand-in); balance ("yue") and le-bean ("ledou") pay are paid from the user's wallet
 * (beans spent are listed in the bean records).
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartApi {
    static void register(ShopServer s) {
        s.on("AppCare/Cart", r -> {
            String user = HealthApi.user(s, r);
            return cart(s, user, lines(s, user, null));
        });
        s.on("AppCare/CartConfirmSelect", r -> {
            String user = HealthApi.user(s, r);
            return cart(s, user, lines(s, user, r.json.optJSONArray("cartGoodsCodeList")));
        });
        s.on("AppCare/CartNumberChange", r -> {
            JSONObject line = line(s, r);
            int number = r.json.optInt("number");
            if (number < 1 || number > sku(s, line).getInt("stock")) {
                throw new ShopServer.Fail("库存不足");
            }
            return line.put("number", number);
        });
        s.on("AppCare/CartPlanTimeChange", r -> {
            if (r.get("planTime").isEmpty()) {
                throw new ShopServer.Fail("请选择预约时间");
            }
            return line(s, r).put("planTime", r.get("planTime"));
        });
        s.on("AppCare/UpdateAttribute", r -> {
            JSONObject line = line(s, r);
            JSONObject sku = ShopApi.sku(ShopApi.goods(s, line.getString("goodsCode")),
                    r.json.optJSONArray("goodsAttributeCodesArg"), r.json.optJSONArray("goodsAttributeCodesValueArg"));
            if (sku.getInt("stock") < line.getInt("number")) {
                throw new ShopServer.Fail("库存不足");
            }
            return line.put("goodsPriceCode", sku.getString("goodsPriceCode"));
        });
        s.on("AppCare/BatchCartItemDelete", r -> {
            String user = HealthApi.user(s, r);
            for (JSONObject line : lines(s, user, r.json.optJSONArray("cartGoodsCodeList"))) {
                HealthApi.remove(s.db.getJSONArray("cartGoods"), line);
            }
            return null;
        });

        s.on("AppCare/BuyNow", r -> {
            JSONObject g = ShopApi.goods(s, r.get("goodsCode"));
            JSONObject sku = ShopApi.sku(g, r.json.optJSONArray("goodsAttributeCodesArg"),
                    r.json.optJSONArray("goodsAttributeCodesValueArg"));
            int number = checked(g, sku, r.json.optInt("number"), r.get("planTime"));
            JSONObject goods = new JSONObject().put("businessName", g.getString("businessName")).put("name", g.getString("name"))
                    .put("stock", sku.getInt("stock")).put("goodsType", g.getInt("goodsType"))
                    .put("head1", g.getJSONArray("heads").optString(0, ""));
            return new JSONObject().put("goodsDTO", goods).put("planTime", r.get("planTime"))
                    .put("goodsAttributeCodesArg", r.json.optJSONArray("goodsAttributeCodesArg"))
                    .put("goodsAttributeCodesValueArg", r.json.optJSONArray("goodsAttributeCodesValueArg"))
                    .put("goodsPrice", sku.getDouble("price")).put("number", number)
                    .put("goodsSumPrice", sku.getDouble("price") * number)
                    .put("leBeansPrice", String.valueOf(sku.getInt("leBeansPrice")))
                    .put("leBeansSumPrice", String.valueOf(sku.getInt("leBeansPrice") * number));
        });
        s.on("AppCare/BuyNowSubmit", r -> {
            String user = HealthApi.user(s, r), payType = r.get("payType");
            JSONObject g = ShopApi.goods(s, r.get("goodsCode"));
            JSONObject sku = ShopApi.sku(g, r.json.optJSONArray("goodsAttributeCodesArg"),
                    r.json.optJSONArray("goodsAttributeCodesValueArg"));
            int number = checked(g, sku, r.json.optInt("number"), r.get("planTime"));
            if (payType.equals("ledou") && g.getInt("leBeansPay") != 2) {
                throw new ShopServer.Fail("该商品不能用乐豆支付");
            }
            JSONObject o = order(s, user, r.get("userAddressCode"), g);
            add(o, g, sku, number, r.get("planTime"));
            return pay(s, user, payType, List.of(o), new ArrayList<>());
        });
        s.on("AppCare/CartSubmitSelect", r -> {
            String user = HealthApi.user(s, r);
            List<JSONObject> lines = lines(s, user, r.json.optJSONArray("cartGoodsCodeList"));
            if (lines.isEmpty()) {
                throw new ShopServer.Fail("请选择商品");
            }
            if (r.get("payType").equals("ledou")) {
                throw new ShopServer.Fail("购物车商品不能用乐豆支付");
            }
            // one order per shop and kind of goods, as the cart groups them
            Map<String, JSONObject> orders = new LinkedHashMap<>();
            for (JSONObject line : lines) {
                JSONObject g = ShopApi.goods(s, line.getString("goodsCode")), sku = sku(s, line);
                checked(g, sku, line.getInt("number"), line.getString("planTime"));
                JSONObject o = orders.get(group(g));
                if (o == null) {
                    orders.put(group(g), o = order(s, user, r.get("userAddressCode"), g));
                }
                add(o, g, sku, line.getInt("number"), line.getString("planTime"));
            }
            return pay(s, user, r.get("payType"), new ArrayList<>(orders.values()), lines);
        });
        s.on("AppCare/GroupBuySubmit", r -> {
            String user = HealthApi.user(s, r);
            JSONObject g = ShopApi.goods(s, r.get("goodsCode"));
            if (r.get("userAddressCode").isEmpty()) {
                throw new ShopServer.Fail("请选择收货地址");
            }
            if (s.find("housekeepers", "userCode", r.get("housekeeperCode")) == null) {
                throw new ShopServer.Fail("请选择管家");
            }
            // a service order the chosen housekeeper serves (HousekeeperApi lists it for them)
            JSONObject o = order(s, user, r.get("userAddressCode"), g).put("orderType", 2).put("status", 10)
                    .put("housekeeperCode", r.get("housekeeperCode"));
            add(o, g, g.getJSONArray("skus").getJSONObject(0), 1, "");
            return pay(s, user, r.get("payType"), List.of(o), new ArrayList<>());
        });

        // Elderly/GetElderlyForApp (the wallet the order screens read) is in MineApi with the profile
    }

    /** The user's cart lines: all, or those the codes name (each must be the user's). */
    private static List<JSONObject> lines(ShopServer s, String user, JSONArray codes) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : HealthApi.list(s.db.getJSONArray("cartGoods"))) {
            if (line.getString("userCode").equals(user) && codes == null) {
                out.add(line);
            }
        }
        for (int i = 0; codes != null && i < codes.length(); i++) {
            JSONObject line = s.find("cartGoods", "cartGoodsCode", codes.getString(i));
            if (line == null || !line.getString("userCode").equals(user)) {
                throw new ShopServer.Fail("购物车商品不存在");
            }
            out.add(line);
        }
        return out;
    }

    /** The request's user's cart line named by cartGoodsCode. */
    private static JSONObject line(ShopServer s, ShopServer.Request r) throws Exception {
        JSONArray code = new JSONArray().put(r.get("cartGoodsCode"));
        return lines(s, HealthApi.user(s, r), code).get(0);
    }

    /** The SKU the line holds. */
    private static JSONObject sku(ShopServer s, JSONObject line) throws Exception {
        for (JSONObject sku : HealthApi.list(ShopApi.goods(s, line.getString("goodsCode")).getJSONArray("skus"))) {
            if (sku.getString("goodsPriceCode").equals(line.getString("goodsPriceCode"))) {
                return sku;
            }
        }
        throw new ShopServer.Fail("商品规格不存在");
    }

    /** The number, if the stock holds it and an appointment has its time. */
    private static int checked(JSONObject g, JSONObject sku, int number, String planTime) throws Exception {
        if (number < 1 || number > sku.getInt("stock")) {
            throw new ShopServer.Fail("库存不足");
        }
        if (g.getInt("goodsType") != 1 && planTime.isEmpty()) {
            throw new ShopServer.Fail("请选择预约时间");
        }
        return number;
    }

    /** The cart shows the goods of one shop and one kind (goodsType) together. */
    private static String group(JSONObject g) throws Exception {
        return g.getString("businessCode") + "-" + g.getInt("goodsType");
    }

    /** cartDTO of the lines, grouped by shop and kind, with the prices of their SKUs. */
    private static JSONObject cart(ShopServer s, String user, List<JSONObject> lines) throws Exception {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        double total = 0;
        for (JSONObject line : lines) {
            JSONObject g = ShopApi.goods(s, line.getString("goodsCode")), sku = sku(s, line);
            JSONObject shop = shops.get(group(g));
            if (shop == null) {
                shops.put(group(g), shop = new JSONObject().put("businessName", g.getString("businessName"))
                        .put("businessCode", g.getString("businessCode")).put("cartBusinessCode", "CB" + group(g))
                        .put("cartCode", "C" + user).put("goodsType", g.getInt("goodsType")).put("price", 0.0)
                        .put("listCartGoodsDTO", new JSONArray()));
            }
            double price = sku.getDouble("price") * line.getInt("number");
            shop.put("price", shop.getDouble("price") + price);
            total += price;
            JSONObject chosen = new JSONObject().put("cartGoodsCode", line.getString("cartGoodsCode"))
                    .put("cartGoodsPriceCode", sku.getString("goodsPriceCode")).put("price", sku.getDouble("price"));
            for (String k : new String[]{"goodsSizeCode", "goodsSizeName", "goodsColorCode", "goodsColorName"}) {
                chosen.put(k, sku.getString(k));
            }
            shop.getJSONArray("listCartGoodsDTO").put(new JSONObject().put("cartGoodsPriceDTO", chosen)
                    .put("goodsHead", g.getJSONArray("heads").optString(0, "")).put("goodsName", g.getString("name"))
                    .put("goodsCode", g.getString("goodsCode")).put("cartGoodsCode", line.getString("cartGoodsCode"))
                    .put("cartBusinessCode", shop.getString("cartBusinessCode")).put("number", line.getInt("number"))
                    .put("planTime", line.getString("planTime")).put("createTime", line.getString("createTime"))
                    .put("available", sku.getInt("stock")));
        }
        JSONObject u = s.find("users", "userCode", user);
        return new JSONObject().put("cartDTO", new JSONObject().put("listCartBusinessDTO", new JSONArray(shops.values()))
                .put("governmentCode", u.getString("governmentCode")).put("userCode", user).put("cartCode", "C" + user)
                .put("price", total));
    }

    /** A new unpaid order of the goods' shop, to the user's address (not stored until it is paid for). */
    private static JSONObject order(ShopServer s, String user, String userAddressCode, JSONObject g) throws Exception {
        JSONObject a = OrderApi.address(s, user, userAddressCode);
        JSONObject o = new JSONObject().put("userCode", user)
                .put("orderType", g.getInt("goodsType") == 1 ? 1 : 2).put("status", g.getInt("goodsType") == 1 ? 0 : 10)
                .put("businessName", g.getString("businessName")).put("payType", "").put("price", 0.0).put("leBeans", 0)
                .put("createTime", HealthApi.now("yyyy-MM-dd'T'HH:mm:ss")).put("goods", new JSONArray());
        return OrderApi.deliverTo(s, o, a);
    }

    /** Adds number of the SKU to the order (with its attributes, as the order pages show them). */
    private static void add(JSONObject o, JSONObject g, JSONObject sku, int number, String planTime) throws Exception {
        JSONArray attributes = new JSONArray();
        for (JSONObject group : HealthApi.list(g.getJSONArray("attributes"))) {
            boolean size = group.getString("attributeCode").equals(ShopApi.SIZE);
            attributes.put(new JSONObject().put("attributeName", group.getString("attributeName"))
                    .put("attributeValue", sku.getString(size ? "goodsSizeName" : "goodsColorName")));
        }
        o.getJSONArray("goods").put(new JSONObject().put("goodsName", g.getString("name"))
                .put("goodsImg", g.getJSONArray("heads").optString(0, "")).put("goodsPrice", sku.getDouble("price"))
                .put("number", number).put("planTime", planTime).put("attributeList", attributes));
        o.put("price", o.getDouble("price") + sku.getDouble("price") * number)
                .put("leBeans", o.getInt("leBeans") + sku.getInt("leBeansPrice") * number);
    }

    /**
     * Stores the orders and takes their lines out of the cart once the pay type is accepted: WeChat and
     * Alipay get what the app hands to them (the orders stay unpaid), the wallet pays at once or refuses.
     */
    private static JSONObject pay(ShopServer s, String user, String payType, List<JSONObject> orders,
                                  List<JSONObject> lines) throws Exception {
        JSONObject reply;
        List<String> codes = new ArrayList<>();
        double sum = 0;
        for (JSONObject o : orders) {
            int n = s.db.getJSONArray("orders").length() + codes.size() + 1;
            codes.add("OB" + (3000 + n));
            o.put("orderBusinessCode", codes.get(codes.size() - 1))
                    .put("serialNumber", o.getString("createTime").replaceAll("\\D", "") + String.format("%03d", n));
            sum += o.getDouble("price");
        }
        if (payType.equals("wx") || payType.equals("ali")) {
            reply = DoctorApi.payReply(payType, String.join("_", codes), orders.get(0).getString("businessName"), sum);
        } else if (payType.equals("yue") || payType.equals("ledou")) {
            OrderApi.payFromWallet(s, user, payType, orders);
            reply = new JSONObject().put("payType", payType);
        } else {
            throw new ShopServer.Fail("请选择支付方式");
        }
        for (JSONObject o : orders) {
            s.db.getJSONArray("orders").put(o);
            if (payType.equals("ledou")) {
                JSONArray spent = s.db.getJSONArray("leBeansRecords");
                spent.put(new JSONObject().put("leBeansRecordCode", "LB" + (spent.length() + 1)).put("userCode", user)
                        .put("accountType", 2).put("type", 3).put("number", o.getInt("leBeans"))
                        .put("goodsName", o.getJSONArray("goods").getJSONObject(0).getString("goodsName"))
                        .put("orderBusinessCode", o.getString("orderBusinessCode")).put("createTime", o.getString("createTime")));
            }
        }
        for (JSONObject line : lines) {
            HealthApi.remove(s.db.getJSONArray("cartGoods"), line);
        }
        return reply;
    }
}

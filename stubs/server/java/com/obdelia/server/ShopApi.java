/*
 * Stand-in for the shop's back end (see ShopServer): goods, their classes and SKUs, the home page, search,
 * the goods detail and the cart. Goods and classes come from seed.json; what is added to the cart is kept
 * in s.db ("cartGoods") and read by the cart's endpoints.
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers the goods, class and cart handlers on the ShopServer; goods and classes are read from
 * s.db and filtered through select() with a predicate. List rows carry the lowest SKU price and
 * the summed stock of all SKUs, and class rows gain codes made by prefixing GCG to the class
 * codes. The detail builds one attribute group per entry of the goods' attributes, holding the
 * distinct size or colour values found in its SKUs. sku() maps the chosen values back to the SKU
 * whose size and colour codes both match, and an attribute that is not sent counts as an empty
 * code. CartAdd merges a request into an existing line with the same user, SKU and planTime, and
 * refuses when the number is below one or the new total passes that SKU's stock.
 */
public class ShopApi {
    static final String SIZE = "GoodsSizeCode";

    static void register(ShopServer s) {
        s.on("Goods/PageForApp", r -> {
            JSONArray recommended = new JSONArray();
            for (JSONObject g : goods(s, g -> g.optBoolean("recommend"))) {
                recommended.put(summary(g));
            }
            return new JSONObject().put("slideshowList", s.db.getJSONArray("slideshows"))
                    .put("goodsDTOList", recommended);
        });
        s.on("GoodsClassGovernment/AppFirstClassList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : classes(s, c -> c.optString("parentGoodsClassCode").isEmpty())) {
                out.put(classRow(c));
            }
            return out;
        });
        s.on("GoodsClassGovernment/AppGoodsClassList1", r -> classTree(s, r.get("type")));
        s.on("GoodsClassGovernment/AppGoodsClassList", r -> classTree(s, ""));
        s.on("Goods/PageForName", r -> page(r, goods(s, g -> g.optString("name").contains(r.get("name").trim()))));
        s.on("Goods/PageForFirstClass", r -> {
            String code = r.get("goodsClassCode");
            if (s.find("goodsClasses", "goodsClassCode", code) == null) {
                throw new ShopServer.Fail("分类不存在");
            }
            return page(r, goods(s, g -> code.equals(g.optString("goodsClassCode"))
                    || code.equals(s.find("goodsClasses", "goodsClassCode", g.optString("goodsClassCode"))
                    .optString("parentGoodsClassCode"))));
        });
        s.on("Goods/GetGoodsDetailsForApp", r -> detail(goods(s, r.get("goodsCode"))));
        s.on("AppCare/CartAdd", r -> {
            String user = HealthApi.user(s, r);
            JSONObject g = goods(s, r.get("goodsCode"));
            if (g.getInt("leBeansPay") == 2) {
                throw new ShopServer.Fail("乐豆兑换商品不能添加购物车");
            }
            JSONObject sku = sku(g, r.json.optJSONArray("goodsAttributeCodesArg"),
                    r.json.optJSONArray("goodsAttributeCodesValueArg"));
            int number = r.json.optInt("number");
            String planTime = r.get("planTime");
            if (g.getInt("goodsType") != 1 && planTime.isEmpty()) {
                throw new ShopServer.Fail("请选择预约时间");
            }
            JSONArray cart = s.db.getJSONArray("cartGoods");
            JSONObject line = null;
            for (int i = 0; i < cart.length(); i++) {
                JSONObject c = cart.getJSONObject(i);
                if (c.getString("userCode").equals(user) && c.getString("goodsPriceCode").equals(sku.getString("goodsPriceCode"))
                        && c.getString("planTime").equals(planTime)) {
                    line = c;
                }
            }
            int inCart = line == null ? 0 : line.getInt("number");
            if (number < 1 || inCart + number > sku.getInt("stock")) {
                throw new ShopServer.Fail("库存不足");
            }
            if (line == null) {
                line = new JSONObject().put("cartGoodsCode", "CG" + (1001 + cart.length())).put("userCode", user)
                        .put("goodsCode", g.getString("goodsCode")).put("goodsPriceCode", sku.getString("goodsPriceCode"))
                        .put("planTime", planTime)
                        .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                cart.put(line);
            }
            return line.put("number", inCart + number);
        });
    }

    static JSONObject goods(ShopServer s, String goodsCode) throws ShopServer.Fail {
        JSONObject g = s.find("goods", "goodsCode", goodsCode);
        if (g == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        return g;
    }

    static List<JSONObject> goods(ShopServer s, Predicate<JSONObject> which) {
        return select(s.db.optJSONArray("goods"), which);
    }

    private static List<JSONObject> classes(ShopServer s, Predicate<JSONObject> which) {
        return select(s.db.optJSONArray("goodsClasses"), which);
    }

    private static List<JSONObject> select(JSONArray all, Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (which.test(all.optJSONObject(i))) {
                out.add(all.optJSONObject(i));
            }
        }
        return out;
    }

    /** One page of goods rows, pageIndex counting from 1. */
    static JSONObject page(ShopServer.Request r, List<JSONObject> found) throws Exception {
        int size = Math.max(1, r.json.optInt("pageSize", 10)), index = Math.max(1, r.json.optInt("pageIndex", 1));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            list.put(summary(found.get(i)));
        }
        return new JSONObject().put("list", list).put("hasNextPage", index * size < found.size())
                .put("pageIndex", index).put("total", found.size());
    }

    /** A goods row of the lists: its lowest price and its whole stock. */
    private static JSONObject summary(JSONObject g) throws Exception {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"goodsCode", "name", "nameMore", "governmentCode", "status", "businessCode",
                "goodsType", "details"}) {
            row.put(k, g.get(k));
        }
        return row.put("floorPrice", floorPrice(g)).put("stock", stock(g))
                .put("head1", g.getJSONArray("heads").optString(0, ""));
    }

    static double floorPrice(JSONObject g) throws Exception {
        double min = Double.MAX_VALUE;
        JSONArray skus = g.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            min = Math.min(min, skus.getJSONObject(i).getDouble("price"));
        }
        return min;
    }

    private static int stock(JSONObject g) throws Exception {
        int n = 0;
        JSONArray skus = g.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            n += skus.getJSONObject(i).getInt("stock");
        }
        return n;
    }

    private static JSONObject classRow(JSONObject c) throws Exception {
        JSONObject row = new JSONObject(c.toString());
        row.remove("type");
        return row.put("goodsClassGovernmentCode", "GCG" + c.getString("goodsClassCode"))
                .put("parentGoodsClassGovernmentCode", c.getString("parentGoodsClassCode").isEmpty() ? ""
                        : "GCG" + c.getString("parentGoodsClassCode"))
                .put("governmentCode", "G001").put("status", 1).put("isGroup", 0);
    }

    /** The first-level classes (of one type, or all), each with its second-level ones. */
    private static JSONArray classTree(ShopServer s, String type) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject top : classes(s, c -> c.optString("parentGoodsClassCode").isEmpty()
                && (type.isEmpty() || type.equals(c.optString("type"))))) {
            JSONArray children = new JSONArray();
            for (JSONObject child : classes(s, c -> c.optString("parentGoodsClassCode").equals(top.optString("goodsClassCode")))) {
                children.put(classRow(child).put("goodsClassGovernmentList", ""));
            }
            out.put(classRow(top).put("goodsClassGovernmentList", children));
        }
        return out;
    }

    /** The goods detail: SKUs, the attribute groups built from them, banner images and the HTML text. */
    private static JSONObject detail(JSONObject g) throws Exception {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"goodsCode", "name", "businessCode", "businessName", "governmentCode", "status",
                "goodsType", "leBeansPay", "rebateLeBeans", "details"}) {
            d.put(k, g.get(k));
        }
        JSONArray skus = new JSONArray();
        for (int i = 0; i < g.getJSONArray("skus").length(); i++) {
            skus.put(new JSONObject(g.getJSONArray("skus").getJSONObject(i).toString()).put("goodsCode", g.getString("goodsCode")));
        }
        JSONArray attribute = new JSONArray();
        List<String> codes = new ArrayList<>();
        JSONArray groups = g.getJSONArray("attributes");
        for (int i = 0; i < groups.length(); i++) {
            String code = groups.getJSONObject(i).getString("attributeCode");
            boolean size = code.equals(SIZE);
            String key = size ? "goodsSizeCode" : "goodsColorCode";
            Map<String, JSONObject> values = new LinkedHashMap<>();
            for (int j = 0; j < skus.length(); j++) {
                JSONObject sku = skus.getJSONObject(j);
                values.putIfAbsent(sku.getString(key), new JSONObject().put(key, sku.getString(key)).put("status", 1)
                        .put("name", sku.getString(size ? "goodsSizeName" : "goodsColorName")));
            }
            codes.add(code);
            attribute.put(new JSONObject(groups.getJSONObject(i).toString()).put("attributeList", new JSONArray(values.values())));
        }
        JSONArray heads = g.getJSONArray("heads");
        for (int i = 1; i <= 5; i++) {
            d.put("head" + i, heads.optString(i - 1, ""));
        }
        return d.put("goodsPriceDTOList", skus).put("attribute", attribute).put("goodsAttributeCodes", String.join(",", codes))
                .put("goodsClassGovernmentCode", "GCG" + g.getString("goodsClassCode"))
                .put("price", groups.length() == 0 ? floorPrice(g) : JSONObject.NULL)
                .put("priceMin", floorPrice(g)).put("stock", stock(g));
    }

    /** The SKU that the chosen attribute values name (group codes and values in the same order). */
    static JSONObject sku(JSONObject g, JSONArray codes, JSONArray values) throws Exception {
        String size = "", color = "";
        for (int i = 0; codes != null && values != null && i < codes.length() && i < values.length(); i++) {
            if (codes.getString(i).equals(SIZE)) {
                size = values.getString(i);
            } else {
                color = values.getString(i);
            }
        }
        JSONArray skus = g.getJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            JSONObject sku = skus.getJSONObject(i);
            if (sku.getString("goodsSizeCode").equals(size) && sku.getString("goodsColorCode").equals(color)) {
                return sku;
            }
        }
        throw new ShopServer.Fail("请选择商品属性");
    }
}

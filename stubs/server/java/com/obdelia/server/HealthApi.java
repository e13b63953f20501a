/*
 * Stand-in for the shop's back end (see ShopServer): the health devices (device API, MyCommon.getDeviceUrl)
 * and the health records and reports (new API). Devices bound, readings entered by hand and reports
 * uploaded are kept in s.db and listed after.
 */
package com.obdelia.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HealthApi {
    /** Device types: the label the app shows, the flag key and the object key of UserDevice/GetInfoApp. */
    private static final String[][] TYPES = {
            {"机器人", "xiaoLe", "xiaoLeObj"}, {"小乐手表", "toGWatch", "togWatchObj"},
            {"Mesh网关", "yjgateway", "yjgatewayObj"}, {"睡倍健", "yjsbjian", "yjsbjianObj"},
            {"血压计", "lxxueYaJi", "xueYaJiObj"}, {"血糖仪", "qzxueTangYi", "xueTangYiObj"},
            {"生命检测带", "srjianCeDai", "srjianCeDaiObj"}, {"大德网关", "ddgateway", "ddgatewayObj"},
            {"安福星床垫", "afxbed", "afxbedObj"}, {"爱奥乐血压计", "aalturgoscope", "aalxyjobj"}};

    /** Kinds of readings: the API name and its value fields. */
    private static final String[][] RECORDS = {
            {"JKXueya", "gaoYa", "diYa", "xinLv"}, {"JKXuetang", "xueTang"}, {"JKXueyang", "xueYang"},
            {"JKNiaosuan", "niaoSuan"}, {"JKDanguchun", "danGuChun"},
            {"JKXuezhi", "danGuChun", "gYSZhi", "gMDDBai", "dMDDBai"},
            {"JKTiwen", "tiWen"}, {"JKXinlv", "xinLv"}, {"JKNiaochanggui", "ph", "biZhong"}};

    static void register(ShopServer s) {
        s.on("UserDevice/GetInfoApp", r -> {
            String user = user(s, r);
            JSONObject data = new JSONObject();
            for (String[] t : TYPES) {
                JSONObject bound = device(s, user, t[1]);
                data.put(t[1], bound == null ? 0 : 1).put(t[2], new JSONObject().put("isBind", bound == null ? 0 : 1)
                        .put("device", bound == null ? new JSONObject() : bound.getJSONObject("device")));
            }
            // the robot's contact screen reads the user's emergency contact from this data (WatchApi edits it)
            JSONObject u = s.find("users", "userCode", user);
            return data.put("urgencyContact", u.optString("urgencyContact")).put("urgencyPhone", u.optString("urgencyPhone"));
        });
        s.on("UserDevice/Bind", r -> {
            String user = user(s, r), sn = r.get("sn").trim();
            String[] t = type(r.get("deviceType"));
            if (sn.isEmpty()) {
                throw new ShopServer.Fail("请输入设备编号");
            }
            if (device(s, user, t[1]) != null) {
                throw new ShopServer.Fail("已绑定" + t[0] + "，请先解除绑定");
            }
            JSONArray all = s.db.getJSONArray("healthDevices");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getJSONObject("device").getString("sn").equals(sn)) {
                    throw new ShopServer.Fail("该设备已被绑定");
                }
            }
            JSONObject device = new JSONObject().put("sn", sn).put("deviceId", sn).put("deviceName", t[0])
                    .put("bindTime", now("yyyy-MM-dd'T'HH:mm:ss"));
            if (t[1].endsWith("gateway")) {
                device.put("gatewayId", sn);
            }
            all.put(new JSONObject().put("userCode", user).put("type", t[1]).put("device", device));
            return device;
        });
        s.on("UserDevice/Unbind", r -> {
            String user = user(s, r);
            String[] t = type(r.get("deviceType"));
            JSONObject bound = device(s, user, t[1]);
            if (bound == null || !bound.getJSONObject("device").getString("sn").equals(r.get("sn"))) {
                throw new ShopServer.Fail("未绑定该设备");
            }
            remove(s.db.getJSONArray("healthDevices"), bound);
            return bound.getJSONObject("device");
        });

        for (final String[] kind : RECORDS) {
            s.on(kind[0] + "/Add", r -> {
                String user = user(s, r), time = r.get("inspectTime");
                if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                    throw new ShopServer.Fail("测量时间格式错误");
                }
                JSONObject record = new JSONObject().put("type", kind[0]).put("userCode", user)
                        .put("fromType", r.json.optInt("fromType", 2)).put("inspectTime", time);
                for (int i = 1; i < kind.length; i++) {
                    String value = r.get(kind[i]).trim();
                    if (!value.matches("\\d+(\\.\\d+)?")) {
                        throw new ShopServer.Fail("请输入正确的数值");
                    }
                    record.put(kind[i], value);
                }
                s.db.getJSONArray("healthRecords").put(record);
                return records(s, user, kind[0]);
            });
            s.on(kind[0] + "/List", r -> records(s, user(s, r), kind[0]));
        }
        s.on("AALTurgoscope/PageList", r -> {
            String from = r.get("startDate"), to = r.get("endDate");
            JSONArray out = new JSONArray();
            for (JSONObject o : list(records(s, user(s, r), "JKXueya"))) {
                String day = o.getString("inspectTime").substring(0, 10);
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    out.put(new JSONObject().put("sys", o.getInt("gaoYa")).put("dia", o.getInt("diYa"))
                            .put("pul", o.getInt("xinLv"))
                            .put("measurementDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(o.getString("inspectTime")))));
                }
            }
            return out;
        });

        s.on("AlarmRecord/PageByUserCode", r -> page(r, mine(s, "alarmRecords", user(s, r), null)));
        s.on("AlarmRecord/PageByUserCodeAndDevice", r ->
                page(r, mine(s, "alarmRecords", user(s, r), r.get("deviceType"))));
        s.on("Mesh/GetMeshDeviceList", r -> {
            JSONObject gateway = device(s, user(s, r), "yjgateway");
            if (gateway == null) {
                throw new ShopServer.Fail("未绑定Mesh网关");
            }
            JSONArray out = new JSONArray();
            for (JSONObject o : list(s.db.getJSONArray("meshDevices"))) {
                if (o.getString("gatewayId").equals(gateway.getJSONObject("device").getString("gatewayId"))) {
                    out.put(o);
                }
            }
            return out;
        });
        s.on("SBJ/GetHeartRateData", r -> page(r, sleepBelt(s, r, "sbjHeartRates", "sendDateTime")));
        s.on("SBJ/GetSleepAlarm", r -> page(r, sleepBelt(s, r, "sbjAlarms", "sendDateTime")));
        s.on("SBJ/GetSleepReport", r -> page(r, sleepBelt(s, r, "sbjReports", "sleepTime")));

        s.on("Upload/Imgs", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                throw new ShopServer.Fail("请选择图片");
            }
            return new JSONObject().put("path", s.store(r.fileNames.get("file"), file));
        });
        s.on("Report/Add", r -> {
            String user = user(s, r);
            JSONArray paths = r.json.optJSONArray("reportImgList");
            if (r.get("hospitalName").trim().isEmpty()) {
                throw new ShopServer.Fail("请输入机构名称");
            }
            if (paths == null || paths.length() == 0) {
                throw new ShopServer.Fail("请至少上传一张体检报告");
            }
            // the app sends the uploaded paths; the history reads them back as objects with a url
            JSONArray images = new JSONArray();
            for (int i = 0; i < paths.length(); i++) {
                if (s.stored(paths.getString(i)) == null) {
                    throw new ShopServer.Fail("图片不存在，请重新上传");
                }
                images.put(new JSONObject().put("url", paths.getString(i)));
            }
            JSONObject report = new JSONObject().put("userCode", user).put("hospitalName", r.get("hospitalName"))
                    .put("inspectTime", r.get("inspectTime")).put("reportImgList", images)
                    .put("createTime", now("yyyy-MM-dd'T'HH:mm:ss"));
            s.db.getJSONArray("reports").put(report);
            return report;
        });
        s.on("Report/Page", r -> page(r, mine(s, "reports", user(s, r), null)));
    }

    /** The user of a request: its userCode, or the user of its phone (the pages know only the phone). */
    static String user(ShopServer s, ShopServer.Request r) throws Exception {
        JSONObject u = r.get("userCode").isEmpty() ? s.find("users", "phone", r.get("phone"))
                : s.find("users", "userCode", r.get("userCode"));
        if (u == null) {
            throw new ShopServer.Fail("请先登录");
        }
        return u.getString("userCode");
    }

    private static String[] type(String label) throws ShopServer.Fail {
        for (String[] t : TYPES) {
            if (t[0].equals(label)) {
                return t;
            }
        }
        throw new ShopServer.Fail("未知的设备类型：" + label);
    }

    static JSONObject device(ShopServer s, String user, String type) throws Exception {
        for (JSONObject o : list(s.db.getJSONArray("healthDevices"))) {
            if (o.getString("userCode").equals(user) && o.getString("type").equals(type)) {
                return o;
            }
        }
        return null;
    }

    /** A user's readings of one kind, oldest first. */
    private static JSONArray records(ShopServer s, String user, String kind) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(s.db.getJSONArray("healthRecords"))) {
            if (o.getString("userCode").equals(user) && o.getString("type").equals(kind)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> a.optString("inspectTime").compareTo(b.optString("inspectTime")));
        return new JSONArray(out);
    }

    /** A user's entries of a collection (of one device type if given), newest first. */
    private static JSONArray mine(ShopServer s, String collection, String user, String deviceType) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(s.db.getJSONArray(collection))) {
            if (o.getString("userCode").equals(user)
                    && (deviceType == null || deviceType.equals(o.optString("deviceType")))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        return new JSONArray(out);
    }

    /** The data of the user's sleep belt within startTime..endTime (days), newest first. */
    private static JSONArray sleepBelt(ShopServer s, ShopServer.Request r, String collection, String timeKey)
            throws Exception {
        JSONObject belt = device(s, user(s, r), "yjsbjian");
        List<JSONObject> out = new ArrayList<>();
        String from = r.get("startTime"), to = r.get("endTime");
        for (JSONObject o : list(s.db.getJSONArray(collection))) {
            String day = o.getString(timeKey).substring(0, 10);
            if (belt != null && o.getString("deviceId").equals(belt.getJSONObject("device").getString("deviceId"))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        return new JSONArray(out);
    }

    /** {list, total}: page pageIndex (from 1) of pageSize entries. */
    static JSONObject page(ShopServer.Request r, JSONArray all) throws Exception {
        int size = Math.max(1, r.json.optInt("pageSize", 10)), from = (Math.max(1, r.json.optInt("pageIndex", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + size); i++) {
            list.put(all.get(i));
        }
        return new JSONObject().put("list", list).put("total", all.length());
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    static void remove(JSONArray array, JSONObject item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == item) {
                array.remove(i);
                return;
            }
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new java.util.Date());
    }
}

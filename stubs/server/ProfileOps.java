/*
 * Part of the backend replacement (see Backend): completing the profile and the pickers it uses, and joining as a
 * school organisation or an association (personInfoAct.htm completeInfo, showPersonInfo, showSchoolsd, showCollege,
 * showSchoolsByName, showDeparment, showDeparmentName, joinUs, showProvince, showCity, showCountry).
 * Tables: "colleges" {id, collegeName, latitude, longitude}, "departments" {id, collegeId, departmentName},
 * "provinces" {provinceid, province}, "cities" {cityid, city, provinceid}, "countys" {countyid, county, cityid},
 * "joinApplications" (what joinUs stores); the profile is kept in the user record ("users": realName, gender,
 * ageRange, collegeName, departmentName, professional, idCard, isComplete, isExam, referrer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ProfileOps {

    /** Colleges closer than this many km are "nearby" (showCollege), at most NEARBY of them. */
    static final double NEARBY_KM = 20;
    static final int NEARBY = 3;
    static final int COMPLETE_POINTS = 10;

    static void register(Backend b) {
        Store db = b.db;

        // Name, school, department and age are needed (sent, or kept from before); a typed school or department
        // comes as its name instead of an id.
        b.on("personInfoAct", "completeInfo", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            String realName = text(p, "realName");
            if (realName.isEmpty()) return Backend.fail("0", "请输入姓名");
            String college = QaOps.str(user, "collegeName");
            String collegeParam = text(p, "collegeId");
            if (!collegeParam.isEmpty()) {
                if (collegeParam.matches("\\d+")) {
                    JsonObject c = db.find("colleges", "id", collegeParam);
                    if (c == null) return Backend.fail("0", "学校不存在");
                    college = QaOps.str(c, "collegeName");
                } else {
                    college = collegeParam;
                }
            }
            if (college.isEmpty()) return Backend.fail("0", "请选择学校");
            String department = college.equals(QaOps.str(user, "collegeName")) ? QaOps.str(user, "departmentName") : "";
            String departmentParam = text(p, "deparmentId");
            if (!departmentParam.isEmpty()) {
                if (departmentParam.matches("\\d+")) {
                    JsonObject d = db.find("departments", "id", departmentParam);
                    if (d == null) return Backend.fail("0", "学院不存在");
                    department = QaOps.str(d, "departmentName");
                } else {
                    department = departmentParam;
                }
            }
            if (department.isEmpty()) return Backend.fail("0", "请选择学院");
            String age = text(p, "age");
            if (age.isEmpty()) return Backend.fail("0", "请选择年龄");
            String referralCode = text(p, "referralCode");
            JsonObject referrer = null;
            // The referrer already stored (which a login hands the app) changes nothing; only another user's code is kept.
            if (!referralCode.isEmpty() && !referralCode.equals(QaOps.str(user, "referrer"))) {
                referrer = db.find("users", "referralCode", referralCode);
                if (referrer == null || referrer == user) return Backend.fail("0", "推荐码无效");
                if (!QaOps.str(user, "referrer").isEmpty()) return Backend.fail("0", "推荐人已填写");
            }
            boolean first = !user.has("isComplete") || !user.get("isComplete").getAsBoolean();
            user.addProperty("realName", realName);
            user.addProperty("collegeName", college);
            user.addProperty("departmentName", department);
            user.addProperty("ageRange", age);
            user.addProperty("gender", text(p, "sextype").equals("2") ? "2" : "1");
            user.addProperty("idCard", text(p, "idCard"));
            user.addProperty("professional", text(p, "professional"));
            if (referrer != null) user.addProperty("referrer", referralCode);
            user.addProperty("isComplete", true);
            user.addProperty("isExam", true);
            String prompt = first ? ChatOps.prompt(db, QaOps.str(user, "loginName"), COMPLETE_POINTS, "完善资料") : "";
            return Backend.ok("msg", "资料已保存", "isComplete", "yes", "isExam", "yes", "prompt", prompt);
        });

        b.on("personInfoAct", "showPersonInfo", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "用户不存在");
            JsonObject info = new JsonObject();
            info.addProperty("realName", QaOps.str(user, "realName"));
            info.addProperty("collegeName", QaOps.str(user, "collegeName"));
            info.addProperty("department", QaOps.str(user, "departmentName"));
            info.addProperty("professional", QaOps.str(user, "professional"));
            info.addProperty("idCard", QaOps.str(user, "idCard"));
            info.addProperty("ageRange", QaOps.str(user, "ageRange"));
            info.addProperty("countyName", QaOps.str(user, "countyName"));
            info.addProperty("gender", QaOps.intOf(user, "gender"));
            return Backend.ok("userInfoBean", info);
        });

        b.on("personInfoAct", "showSchoolsd", p -> Backend.ok("colleges", colleges(db.table("colleges"))));

        // Page pageNo of all colleges, nearest first, with the nearby ones; past the last page code 0.
        b.on("personInfoAct", "showCollege", p -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(text(p, "latitude"));
                lng = Double.parseDouble(text(p, "longitude"));
            } catch (NumberFormatException e) {
                return Backend.fail("0", "定位信息有误");
            }
            List<JsonObject> all = new ArrayList<>(db.table("colleges"));
            all.sort(Comparator.comparingDouble(c -> km(lat, lng, c)));
            JsonArray page = Store.page(all, p);
            if (page.size() == 0) return Backend.fail("0", "没有更多学校了");
            List<JsonObject> nearby = new ArrayList<>();
            for (JsonObject c : all) {
                if (nearby.size() < NEARBY && km(lat, lng, c) <= NEARBY_KM) nearby.add(c);
            }
            List<JsonObject> rows = new ArrayList<>();
            page.forEach(e -> rows.add(e.getAsJsonObject()));
            return Backend.ok("nearbyColleges", colleges(nearby), "colleges", colleges(rows));
        });

        b.on("personInfoAct", "showSchoolsByName", p -> {
            String name = text(p, "collegeName");
            if (name.isEmpty()) return Backend.fail("0", "搜索内容为空");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : db.table("colleges")) {
                if (QaOps.str(c, "collegeName").contains(name)) found.add(c);
            }
            return Backend.ok("colleges", colleges(found));
        });

        b.on("personInfoAct", "showDeparment", p -> {
            if (db.find("colleges", "id", p.get("collegeId")) == null) return Backend.fail("0", "请先选择学校");
            return Backend.ok("departments", departments(db.where("departments", "collegeId", p.get("collegeId"))));
        });

        b.on("personInfoAct", "showDeparmentName", p -> {
            if (db.find("colleges", "id", p.get("collegeId")) == null) return Backend.fail("0", "请先选择学校");
            String name = text(p, "departmentName");
            if (name.isEmpty()) return Backend.fail("0", "搜索内容为空");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : db.where("departments", "collegeId", p.get("collegeId"))) {
                if (QaOps.str(d, "departmentName").contains(name)) found.add(d);
            }
            return Backend.ok("departments", departments(found));
        });

        b.on("personInfoAct", "showProvince", p -> Backend.ok("provinces", rows(db.table("provinces"), "provinceid", "province")));

        b.on("personInfoAct", "showCity", p -> {
            if (db.find("provinces", "provinceid", p.get("provinceId")) == null) return Backend.fail("0", "请先选择省份");
            return Backend.ok("citys", rows(db.where("cities", "provinceid", p.get("provinceId")), "cityid", "city"));
        });

        b.on("personInfoAct", "showCountry", p -> {
            if (db.find("cities", "cityid", p.get("cityId")) == null) return Backend.fail("0", "请先选择城市");
            return Backend.ok("countys", rows(db.where("countys", "cityid", p.get("cityId")), "countyid", "county"));
        });

        // associationType 1: a school organisation (collegeId, name); 2: an association (province, city and county
        // that belong together, address, name). One application per user and type.
        b.on("personInfoAct", "joinUs", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            String type = text(p, "associationType");
            String name = text(p, "associationName");
            JsonObject a = new JsonObject();
            if (type.equals("1")) {
                JsonObject c = db.find("colleges", "id", p.get("collegeId"));
                if (c == null) return Backend.fail("0", "请选择学校");
                a.addProperty("collegeId", c.get("id").getAsInt());
                a.addProperty("departmentName", text(p, "departmentName"));
            } else if (type.equals("2")) {
                JsonObject province = db.find("provinces", "provinceid", p.get("provinceId"));
                JsonObject city = db.find("cities", "cityid", p.get("cityId"));
                JsonObject county = db.find("countys", "countyid", p.get("countryId"));
                if (province == null) return Backend.fail("0", "请选择省份");
                if (city == null || !QaOps.str(city, "provinceid").equals(QaOps.str(province, "provinceid"))) {
                    return Backend.fail("0", "请选择城市");
                }
                if (county == null || !QaOps.str(county, "cityid").equals(QaOps.str(city, "cityid"))) {
                    return Backend.fail("0", "请选择县");
                }
                if (text(p, "address").isEmpty()) return Backend.fail("0", "请输入详细地址");
                a.addProperty("provinceId", QaOps.str(province, "provinceid"));
                a.addProperty("cityId", QaOps.str(city, "cityid"));
                a.addProperty("countryId", QaOps.str(county, "countyid"));
                a.addProperty("address", text(p, "address"));
            } else {
                return Backend.fail("0", "申请类型有误");
            }
            if (name.isEmpty()) return Backend.fail("0", "请输入机构名称");
            for (JsonObject old : db.where("joinApplications", "loginName", p.get("loginName"))) {
                if (QaOps.str(old, "associationType").equals(type)) return Backend.fail("0", "您已提交过申请，请等待审核");
            }
            a.addProperty("id", db.nextId("joinApplications", "id"));
            a.addProperty("loginName", p.get("loginName"));
            a.addProperty("associationType", Integer.parseInt(type));
            a.addProperty("associationName", name);
            a.addProperty("applyTime", Store.now());
            db.insert("joinApplications", a);
            return Backend.ok("msg", "申请已提交，请等待审核");
        });
    }

    static String text(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    static double km(double lat, double lng, JsonObject c) {
        double lat2 = c.get("latitude").getAsDouble(), lng2 = c.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static JsonArray colleges(List<JsonObject> list) {
        return rows(list, "id", "collegeName");
    }

    static JsonArray departments(List<JsonObject> list) {
        return rows(list, "id", "departmentName");
    }

    /** The records with only the id field and the name field; a numeric id stays a number. */
    static JsonArray rows(List<JsonObject> list, String id, String name) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list) {
            JsonObject o = new JsonObject();
            o.add(id, r.get(id));
            o.addProperty(name, QaOps.str(r, name));
            out.add(o);
        }
        return out;
    }
}

/*
 * Part of the backend replacement (see Backend): activities and interest groups.
 * activityAct.htm: showActivitys, activityDetails, activityDetailsd / activityDetailsdT (the description page),
 * joinActivity, collectionActivity, celColActivity, praiseActivity, celPraiseActivity;
 * adminInfoAct.htm: showAssociation, attAssociation, celAttAssociation;
 * personInfoAct.htm myCollection flag 3 (collected activities, through collectedActivities below).
 * Tables: "activities" {activityId, typeId, activityTitle, activityAddress, activityTime, enrollBeginTimeApp,
 * enrollEndTimeApp ("yyyy-MM-dd HH:mm"; the activity has ended once that time is past), maxCounts (0 = no limit),
 * institutionId, imgPath, content}, "activityJoins" / "activityCollections" / "activityPraises" {activityId,
 * loginName}, "associations" {id, associationName, briefName, address, illustration, imgUrlApp, …},
 * "associationAttentions" {associationId, loginName}. A user record with "isDisabled":"yes" can't join or follow.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landevel.zhixin.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class EventOps {

    static void register(Backend b) {
        Store db = b.db;

        b.on("activityAct", "showActivitys", p -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.table("activities")) {
                if (p.get("typeId") == null || str(a, "typeId").equals(p.get("typeId"))) rows.add(a);
            }
            rows.sort((x, y) -> intOf(y, "activityId") - intOf(x, "activityId")); // newest first
            return listPage(db, rows, p, "activityBean");
        });

        b.on("activityAct", "activityDetails", p -> {
            JsonObject a = db.find("activities", "activityId", p.get("activityId"));
            if (a == null) return Backend.fail("0", "活动不存在");
            JsonObject user = db.user(p.get("loginName"));
            String me = user == null ? "" : str(user, "loginName");
            JsonObject info = a.deepCopy();
            info.addProperty("imgPath", img(str(a, "imgPath")));
            info.addProperty("currentCounts", db.where("activityJoins", "activityId", str(a, "activityId")).size());
            info.addProperty("praiseTotal", db.where("activityPraises", "activityId", str(a, "activityId")).size());
            JsonObject flags = new JsonObject();
            flags.addProperty("isPraise", yesNo(has(db, "activityPraises", a, me)));
            flags.addProperty("isCollection", yesNo(has(db, "activityCollections", a, me)));
            flags.addProperty("isEnd", yesNo(ended(a)));
            flags.addProperty("isFull", yesNo(full(db, a)));
            flags.addProperty("isJoin", yesNo(has(db, "activityJoins", a, me)));
            JsonArray images = new JsonArray();
            for (JsonObject j : db.where("activityJoins", "activityId", str(a, "activityId"))) {
                JsonObject u = db.user(str(j, "loginName"));
                images.add(img(u == null || str(u, "headImg").isEmpty() ? "default_head.png" : str(u, "headImg")));
            }
            JsonObject assoc = db.find("associations", "id", str(a, "institutionId"));
            return Backend.ok("activityInfoBean", info, "adminImg", img(assoc == null ? "default_head.png" : str(assoc, "imgUrlApp")),
                    "adminName", assoc == null ? "" : str(assoc, "associationName"), "userPraiseInfo", flags,
                    "userImages", images, "referralCode", user == null ? "" : str(user, "referralCode"));
        });

        b.on("activityAct", "activityDetailsd", p -> page(db, p));
        b.on("activityAct", "activityDetailsdT", p -> page(db, p));

        b.on("activityAct", "joinActivity", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            if (disabled(user)) return Backend.code("0", "isDisabled", "yes", "msg", "您的账号已被禁用");
            JsonObject a = db.find("activities", "activityId", p.get("activityId"));
            if (a == null) return Backend.fail("0", "活动不存在");
            if (has(db, "activityJoins", a, str(user, "loginName"))) return Backend.fail("0", "您已经报名了");
            if (ended(a)) return Backend.fail("0", "活动已结束");
            if (full(db, a)) return Backend.fail("0", "人数已满");
            db.insert("activityJoins", row(a, user));
            return Backend.ok("msg", "报名成功");
        });

        toggle(b, "collectionActivity", "activityCollections", true, "收藏成功", "您已经收藏过了");
        toggle(b, "celColActivity", "activityCollections", false, "取消收藏成功", "您没有收藏该活动");
        toggle(b, "praiseActivity", "activityPraises", true, "点赞成功", "您已经赞过了");
        toggle(b, "celPraiseActivity", "activityPraises", false, "取消点赞成功", "您还没有点赞");

        b.on("adminInfoAct", "showAssociation", p -> {
            JsonObject assoc = db.find("associations", "id", p.get("associationId"));
            if (assoc == null) return Backend.fail("0", "小组不存在");
            JsonObject o = assoc.deepCopy();
            o.addProperty("imgUrlApp", img(str(assoc, "imgUrlApp")));
            o.addProperty("fansCounts", db.where("associationAttentions", "associationId", str(assoc, "id")).size());
            JsonObject user = db.user(p.get("loginName"));
            return Backend.ok("association", o, "isAttention", yesNo(user != null && attention(db, assoc, user) != null));
        });

        b.on("adminInfoAct", "attAssociation", p -> follow(db, p, true));
        b.on("adminInfoAct", "celAttAssociation", p -> follow(db, p, false));
    }

    /** personInfoAct.htm myCollection flag 3: the user's collected activities, most recently collected first. */
    static JsonObject collectedActivities(Store db, Map<String, String> p) {
        JsonObject user = db.user(p.get("loginName"));
        if (user == null) return Backend.fail("0", "请登录");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.where("activityCollections", "loginName", str(user, "loginName"))) {
            JsonObject a = db.find("activities", "activityId", str(c, "activityId"));
            if (a != null) rows.add(a);
        }
        Collections.reverse(rows);
        return listPage(db, rows, p, "activityBeans");
    }

    /** A page of list rows (MyEventBean: activityId, activityAddress, activityTime, associationName); a page past
     * the end answers code "0", so the list stops asking. */
    private static JsonObject listPage(Store db, List<JsonObject> rows, Map<String, String> p, String key) {
        JsonArray page = Store.page(rows, p);
        if (Store.parse(p.get("pageNo"), 1) > 1 && page.size() == 0) return Backend.fail("0", "没有更多了");
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject a = page.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("activityId", intOf(a, "activityId"));
            o.addProperty("activityAddress", str(a, "activityAddress"));
            o.addProperty("activityTime", str(a, "activityTime"));
            JsonObject assoc = db.find("associations", "id", str(a, "institutionId"));
            o.addProperty("associationName", assoc == null ? "" : str(assoc, "associationName"));
            out.add(o);
        }
        return Backend.ok(key, out);
    }

    /** Adds (add = true) or removes the user's record of an activity in table; failMsg when there is nothing to do. */
    private static void toggle(Backend b, String operate, String table, boolean add, String okMsg, String failMsg) {
        b.on("activityAct", operate, p -> {
            JsonObject user = b.db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            JsonObject a = b.db.find("activities", "activityId", p.get("activityId"));
            if (a == null) return Backend.fail("0", "活动不存在");
            JsonObject mine = null;
            for (JsonObject r : b.db.where(table, "activityId", str(a, "activityId"))) {
                if (str(r, "loginName").equals(str(user, "loginName"))) mine = r;
            }
            if (add == (mine != null)) return Backend.fail("0", failMsg);
            if (add) {
                b.db.insert(table, row(a, user));
            } else {
                b.db.delete(table, mine);
            }
            return Backend.ok("msg", okMsg);
        });
    }

    private static JsonObject follow(Store db, Map<String, String> p, boolean add) {
        JsonObject user = db.user(p.get("loginName"));
        if (user == null) return Backend.fail("0", "请登录");
        if (disabled(user)) return Backend.code("0", "isDisabled", "yes", "msg", "您的账号已被禁用");
        JsonObject assoc = db.find("associations", "id", p.get("associationId"));
        if (assoc == null) return Backend.fail("0", "小组不存在");
        JsonObject mine = attention(db, assoc, user);
        if (add == (mine != null)) return Backend.fail("0", add ? "您已经关注了" : "您没有关注该小组");
        if (add) {
            JsonObject r = new JsonObject();
            r.addProperty("associationId", intOf(assoc, "id"));
            r.addProperty("loginName", str(user, "loginName"));
            db.insert("associationAttentions", r);
        } else {
            db.delete("associationAttentions", mine);
        }
        return Backend.ok("msg", add ? "关注成功" : "取消关注成功");
    }

    private static JsonObject attention(Store db, JsonObject assoc, JsonObject user) {
        for (JsonObject r : db.where("associationAttentions", "associationId", str(assoc, "id"))) {
            if (str(r, "loginName").equals(str(user, "loginName"))) return r;
        }
        return null;
    }

    /** The description page the detail screen's WebView shows, built from the activity's record. */
    private static String page(Store db, Map<String, String> p) {
        JsonObject a = db.find("activities", "activityId", p.get("activityId"));
        if (a == null) return "<html><body><p>活动不存在</p></body></html>";
        JsonObject assoc = db.find("associations", "id", str(a, "institutionId"));
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">");
        h.append("<title>").append(esc(str(a, "activityTitle"))).append("</title></head><body>");
        h.append("<h3>").append(esc(str(a, "activityTitle"))).append("</h3>");
        if (assoc != null) h.append("<p>主办：").append(esc(str(assoc, "associationName"))).append("</p>");
        h.append("<p>地址：").append(esc(str(a, "activityAddress"))).append("</p>");
        h.append("<p>活动时间：").append(esc(str(a, "activityTime"))).append("</p>");
        h.append("<p>报名时间：").append(esc(str(a, "enrollBeginTimeApp"))).append("--").append(esc(str(a, "enrollEndTimeApp"))).append("</p>");
        if (intOf(a, "maxCounts") > 0) h.append("<p>人数上限：").append(intOf(a, "maxCounts")).append("人</p>");
        for (String para : str(a, "content").split("\n")) {
            h.append("<p>").append(esc(para)).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    private static JsonObject row(JsonObject a, JsonObject user) {
        JsonObject r = new JsonObject();
        r.addProperty("activityId", intOf(a, "activityId"));
        r.addProperty("loginName", str(user, "loginName"));
        r.addProperty("time", Store.now());
        return r;
    }

    private static boolean has(Store db, String table, JsonObject a, String loginName) {
        for (JsonObject r : db.where(table, "activityId", str(a, "activityId"))) {
            if (str(r, "loginName").equals(loginName)) return true;
        }
        return false;
    }

    /** Enrolment is over once enrollEndTimeApp ("yyyy-MM-dd HH:mm") lies before now. */
    static boolean ended(JsonObject a) {
        String end = str(a, "enrollEndTimeApp");
        return !end.isEmpty() && end.compareTo(Store.now().substring(0, end.length())) < 0;
    }

    static boolean full(Store db, JsonObject a) {
        int max = intOf(a, "maxCounts");
        return max > 0 && db.where("activityJoins", "activityId", str(a, "activityId")).size() >= max;
    }

    private static boolean disabled(JsonObject user) {
        return "yes".equals(str(user, "isDisabled"));
    }

    private static String yesNo(boolean b) {
        return b ? "yes" : "no";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String img(String name) {
        if (name.isEmpty() || name.contains("://")) return name;
        return HttpUtil.BaseURL + "images/" + name;
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    static int intOf(JsonObject o, String field) {
        return Store.parse(str(o, field), 0);
    }
}

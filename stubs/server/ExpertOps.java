/*
 * Part of the backend replacement (see Backend): experts, their consultation bookings, comments and followers.
 * specialistInfoAct.htm: showSpeInfos (the experts tab), speInfoDetails / speInfoDetailsT (an expert's page and its
 * comments), followSpeInfo, celFowSpeInfo, showAppointments (an expert's time slots), saveAppointment (book one),
 * saveComment (rate a held consultation); prvMessageAct.htm: showNameImgT (an expert's chat name and avatar);
 * personInfoAct.htm: commentsInfo, updateComment, myComments (flag 1 on experts, flag 2 on tests), myAttention
 * (attentionType 1 experts, 2 groups).
 * Tables: "experts" {speInfoId, loginName (the expert's account in "users"; also its spePhoneNo, the chat id),
 * specialName, imgHead, specialType ("5" = online only: no address, no booking; "3" = no booking), schoolName,
 * consultAddress, consultTimeRange, dateRange, introduction, level, expertDetail, tags ("、"-separated), hourLength,
 * online ("yes"/"no")}, "speFollows" {speInfoId, loginName}, "speSlots" {id, appointmentId, speInfoId, detailDateApp
 * ("yyyy-MM-dd"), detailTime ("HH:mm-HH:mm"), maxPersonCounts}, "speOrders" {orderId, slotId, speInfoId, loginName,
 * orderStatus ("1" booked, "2" held, "3" cancelled), commentStatus ("1" may be rated, "2" rated), orderTime},
 * "speComments" {commentId, orderId, speInfoId, loginName, quality, professional, attitude, comprehensive (1-5),
 * content, time}. A slot is expired once its start is past, full once its bookings (not cancelled) reach
 * maxPersonCounts. A user record with "isDisabled":"yes" can't follow or book.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ExpertOps {

    static void register(Backend b) {
        Store db = b.db;

        b.on("specialistInfoAct", "showSpeInfos", p -> {
            JsonArray experts = new JsonArray();
            for (JsonObject e : db.table("experts")) experts.add(bean(db, e));
            return Backend.ok("specialistBeans", experts);
        });

        b.on("specialistInfoAct", "speInfoDetails", p -> details(db, p, false));
        b.on("specialistInfoAct", "speInfoDetailsT", p -> details(db, p, true));

        b.on("specialistInfoAct", "followSpeInfo", p -> follow(db, p, true));
        b.on("specialistInfoAct", "celFowSpeInfo", p -> follow(db, p, false));

        b.on("prvMessageAct", "showNameImgT", p -> {
            JsonObject u = db.user(p.get("loginName"));
            if (u == null) return Backend.fail("0", "用户不存在");
            JsonObject o = new JsonObject();
            o.addProperty("userId", QaOps.intOf(u, "userId"));
            o.addProperty("userImg", QaOps.img(QaOps.head(u)));
            o.addProperty("userName", str(u, "nickName"));
            JsonArray a = new JsonArray();
            a.add(o);
            return Backend.ok("sendAndReceiv", a);
        });

        b.on("specialistInfoAct", "showAppointments", p -> {
            JsonObject e = db.find("experts", "speInfoId", p.get("speInfoId"));
            if (e == null) return Backend.fail("0", "咨询师不存在");
            String me = p.get("loginName") == null ? "" : p.get("loginName");
            List<JsonObject> slots = db.where("speSlots", "speInfoId", str(e, "speInfoId"));
            slots.sort((x, y) -> start(x).compareTo(start(y)));
            JsonArray out = new JsonArray();
            for (JsonObject s : slots) {
                int cur = bookings(db, s).size();
                JsonObject o = new JsonObject();
                o.addProperty("id", intOf(s, "id"));
                o.addProperty("appointmentId", intOf(s, "appointmentId"));
                o.addProperty("detailDateApp", str(s, "detailDateApp"));
                o.addProperty("detailTime", str(s, "detailTime"));
                o.addProperty("curPersonCounts", cur);
                o.addProperty("maxPersonCounts", intOf(s, "maxPersonCounts"));
                o.addProperty("isValid", 1);
                o.addProperty("status", cur >= intOf(s, "maxPersonCounts") ? 2 : 1);
                o.addProperty("isAppointment", yesNo(booking(db, s, me) != null));
                o.addProperty("isExpired", yesNo(expired(s)));
                out.add(o);
            }
            return Backend.ok("appointmentBeans", out);
        });

        b.on("specialistInfoAct", "saveAppointment", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            if (TestOps.disabled(user)) return Backend.code("0", "isDisabled", "yes", "msg", "此用户已被禁用！");
            JsonObject s = db.find("speSlots", "id", p.get("id"));
            if (s == null || !str(s, "speInfoId").equals(p.get("speInfoId"))) return Backend.fail("0", "该时段不存在");
            if (expired(s)) return Backend.fail("0", "该时段已过期");
            if (booking(db, s, str(user, "loginName")) != null) return Backend.fail("0", "您已预约该时段");
            if (bookings(db, s).size() >= intOf(s, "maxPersonCounts")) return Backend.fail("0", "该时段已约满");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", db.nextId("speOrders", "orderId"));
            o.addProperty("slotId", intOf(s, "id"));
            o.addProperty("speInfoId", intOf(s, "speInfoId"));
            o.addProperty("loginName", str(user, "loginName"));
            o.addProperty("orderStatus", "1");
            o.addProperty("commentStatus", "1");
            o.addProperty("orderTime", Store.now());
            db.insert("speOrders", o);
            return Backend.ok("msg", "预约成功", "prompt", ChatOps.prompt(db, str(user, "loginName"), 10, "预约咨询"));
        });

        b.on("specialistInfoAct", "saveComment", p -> {
            JsonObject order = db.find("speOrders", "orderId", p.get("orderId"));
            if (order == null) return Backend.fail("0", "预约不存在");
            if (!str(order, "orderStatus").equals("2")) return Backend.fail("0", "咨询尚未完成，不能评价");
            if (str(order, "commentStatus").equals("2")) return Backend.fail("0", "您已评价过了");
            JsonObject c = new JsonObject();
            String wrong = scores(c, p);
            if (wrong != null) return Backend.fail("0", wrong);
            c.addProperty("commentId", db.nextId("speComments", "commentId"));
            c.addProperty("orderId", intOf(order, "orderId"));
            c.addProperty("speInfoId", intOf(order, "speInfoId"));
            c.addProperty("loginName", str(order, "loginName"));
            db.insert("speComments", c);
            order.addProperty("commentStatus", "2");
            return Backend.ok("msg", "评价成功");
        });

        b.on("personInfoAct", "commentsInfo", p -> {
            JsonObject c = db.find("speComments", "commentId", p.get("commentsId"));
            if (c == null) return Backend.fail("0", "评价不存在");
            JsonObject o = new JsonObject();
            o.addProperty("commentItem1", intOf(c, "quality"));
            o.addProperty("commentItem2", intOf(c, "professional"));
            o.addProperty("commentItem3", intOf(c, "attitude"));
            o.addProperty("commentItem4", intOf(c, "comprehensive"));
            o.addProperty("content", str(c, "content"));
            return Backend.ok("showComments", o);
        });

        b.on("personInfoAct", "updateComment", p -> {
            JsonObject c = db.find("speComments", "commentId", p.get("commentsId"));
            if (c == null) return Backend.fail("0", "评价不存在");
            String wrong = scores(new JsonObject(), p);
            if (wrong != null) return Backend.fail("0", wrong);
            scores(c, p);
            return Backend.ok("msg", "修改成功");
        });

        b.on("personInfoAct", "myComments", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            List<JsonObject> rows = new ArrayList<>();
            if ("2".equals(p.get("flag"))) {
                for (JsonObject c : newestFirst(db.where("formComments", "loginName", str(user, "loginName")))) {
                    JsonObject form = db.find("eforms", "formId", str(c, "formId"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", intOf(c, "id"));
                    o.addProperty("comment", str(c, "comment"));
                    o.addProperty("examTitle", str(form, "examTitle"));
                    o.addProperty("issueTime", str(c, "issueTime"));
                    rows.add(o);
                }
                return page(rows, p, "myTestComBeans");
            }
            for (JsonObject c : newestFirst(db.where("speComments", "loginName", str(user, "loginName")))) {
                JsonObject e = db.find("experts", "speInfoId", str(c, "speInfoId"));
                JsonObject o = new JsonObject();
                o.addProperty("commentId", intOf(c, "commentId"));
                o.addProperty("comprehensive", str(c, "comprehensive"));
                o.addProperty("content", str(c, "content"));
                o.addProperty("headImg", QaOps.img(e == null ? "default_head.png" : str(e, "imgHead")));
                o.addProperty("speName", str(e, "specialName"));
                rows.add(o);
            }
            return page(rows, p, "consultComments");
        });

        b.on("personInfoAct", "myAttention", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            List<JsonObject> rows = new ArrayList<>();
            if ("2".equals(p.get("attentionType"))) {
                for (JsonObject f : newestFirst(db.where("associationAttentions", "loginName", str(user, "loginName")))) {
                    JsonObject a = db.find("associations", "id", str(f, "associationId"));
                    if (a == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("attAssociationId", intOf(a, "id"));
                    o.addProperty("associationName", str(a, "associationName"));
                    o.addProperty("address", str(a, "address"));
                    o.addProperty("fansCounts", db.where("associationAttentions", "associationId", str(a, "id")).size());
                    o.addProperty("imgUrl", QaOps.img(str(a, "imgUrlApp")));
                    rows.add(o);
                }
                return all(rows, p, "associationBeans");
            }
            for (JsonObject f : newestFirst(db.where("speFollows", "loginName", str(user, "loginName")))) {
                JsonObject e = db.find("experts", "speInfoId", str(f, "speInfoId"));
                if (e != null) rows.add(bean(db, e));
            }
            return all(rows, p, "specialistBeans");
        });
    }

    /** An expert's page: its comments a page at a time, whether the user follows it, and (withBean) the expert. */
    private static JsonObject details(Store db, Map<String, String> p, boolean withBean) {
        JsonObject e = db.find("experts", "speInfoId", p.get("speInfoId"));
        if (e == null) return Backend.fail("0", "咨询师不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(db.where("speComments", "speInfoId", str(e, "speInfoId")))) {
            JsonObject u = db.user(str(c, "loginName"));
            JsonObject o = new JsonObject();
            o.addProperty("path", QaOps.img(QaOps.head(u)));
            o.addProperty("name", QaOps.nick(u));
            o.addProperty("content", str(c, "content"));
            o.addProperty("time", str(c, "time"));
            o.addProperty("commentItem", str(c, "comprehensive"));
            rows.add(o);
        }
        JsonObject r = page(rows, p, "consultCommentsBeans");
        if (!"1".equals(r.get("code").getAsString())) return r;
        r.addProperty("isFollow", yesNo(follower(db, e, p.get("loginName")) != null));
        if (withBean) r.add("specialistBean", bean(db, e));
        return r;
    }

    private static JsonObject follow(Store db, Map<String, String> p, boolean add) {
        JsonObject user = db.user(p.get("loginName"));
        if (user == null) return Backend.fail("0", "请登录");
        if (TestOps.disabled(user)) return Backend.code("0", "isDisabled", "yes", "msg", "此用户已被禁用！");
        JsonObject e = db.find("experts", "speInfoId", p.get("speInfoId"));
        if (e == null) return Backend.fail("0", "咨询师不存在");
        JsonObject mine = follower(db, e, str(user, "loginName"));
        if (add == (mine != null)) return Backend.fail("0", add ? "您已经关注了" : "您没有关注该咨询师");
        if (!add) {
            db.delete("speFollows", mine);
            return Backend.ok("msg", "已取消关注");
        }
        JsonObject f = new JsonObject();
        f.addProperty("speInfoId", intOf(e, "speInfoId"));
        f.addProperty("loginName", str(user, "loginName"));
        db.insert("speFollows", f);
        return Backend.ok("msg", "关注成功", "prompt", ChatOps.prompt(db, str(user, "loginName"), 2, "关注咨询师"));
    }

    /** The expert as the app's ExpertBean reads it. */
    static JsonObject bean(Store db, JsonObject e) {
        JsonObject u = db.user(str(e, "loginName"));
        JsonObject o = new JsonObject();
        o.addProperty("speInfoId", intOf(e, "speInfoId"));
        o.addProperty("userId", QaOps.intOf(u, "userId"));
        o.addProperty("spePhoneNo", str(e, "loginName"));
        o.addProperty("specialName", str(e, "specialName"));
        o.addProperty("imgHead", QaOps.img(str(e, "imgHead").isEmpty() ? "default_head.png" : str(e, "imgHead")));
        o.addProperty("specialType", str(e, "specialType"));
        o.addProperty("schoolName", str(e, "schoolName"));
        o.addProperty("consultAddress", str(e, "consultAddress"));
        o.addProperty("consultTimeRange", str(e, "consultTimeRange"));
        o.addProperty("dateRange", str(e, "dateRange"));
        o.addProperty("introduction", str(e, "introduction"));
        o.addProperty("level", str(e, "level"));
        o.addProperty("expertDetail", str(e, "expertDetail"));
        o.addProperty("tags", str(e, "tags"));
        o.addProperty("associationName", "");
        o.addProperty("hourLength", intOf(e, "hourLength"));
        o.addProperty("online", str(e, "online").equals("yes") ? "yes" : "no");
        o.addProperty("funsCount", db.where("speFollows", "speInfoId", str(e, "speInfoId")).size());
        int held = 0;
        for (JsonObject order : db.where("speOrders", "speInfoId", str(e, "speInfoId"))) {
            if (!str(order, "orderStatus").equals("3")) held++;
        }
        o.addProperty("personCount", held);
        return o;
    }

    /** Copies the four scores (each "1".."5") and the text into c; answers what is wrong, or null. */
    private static String scores(JsonObject c, Map<String, String> p) {
        String[] keys = {"quality", "professional", "attitude", "comprehensive"};
        String[] names = {"就医质量", "专业技术", "态度", "综合"};
        for (int i = 0; i < keys.length; i++) {
            int v = Store.parse(p.get(keys[i]) == null ? "" : p.get(keys[i]), 0);
            if (v < 1 || v > 5) return "请对" + names[i] + "评分";
            c.addProperty(keys[i], String.valueOf(v));
        }
        c.addProperty("content", p.get("content") == null ? "" : p.get("content").trim());
        c.addProperty("time", Store.now());
        return null;
    }

    /** One page of rows under key; a page past the last one answers code "0". */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p, String key) {
        JsonArray out = Store.page(rows, p);
        if (out.size() == 0 && Store.parse(p.get("pageNo") == null ? "" : p.get("pageNo"), 1) > 1) {
            return Backend.fail("0", "没有更多了");
        }
        return Backend.ok(key, out);
    }

    /**
     * Every row on page 1 (the follow lists have no load-more, so they never ask for page 2); a later page
     * answers code "0".
     */
    private static JsonObject all(List<JsonObject> rows, Map<String, String> p, String key) {
        if (Store.parse(p.get("pageNo") == null ? "" : p.get("pageNo"), 1) > 1) return Backend.fail("0", "没有更多了");
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return Backend.ok(key, out);
    }

    private static JsonObject follower(Store db, JsonObject e, String loginName) {
        for (JsonObject f : db.where("speFollows", "speInfoId", str(e, "speInfoId"))) {
            if (str(f, "loginName").equals(loginName)) return f;
        }
        return null;
    }

    /** The slot's bookings that are not cancelled. */
    private static List<JsonObject> bookings(Store db, JsonObject slot) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.where("speOrders", "slotId", str(slot, "id"))) {
            if (!str(o, "orderStatus").equals("3")) out.add(o);
        }
        return out;
    }

    private static JsonObject booking(Store db, JsonObject slot, String loginName) {
        for (JsonObject o : bookings(db, slot)) {
            if (str(o, "loginName").equals(loginName)) return o;
        }
        return null;
    }

    /** "yyyy-MM-dd HH:mm" of the slot's start. */
    private static String start(JsonObject slot) {
        String t = str(slot, "detailTime");
        return str(slot, "detailDateApp") + " " + (t.length() >= 5 ? t.substring(0, 5) : t);
    }

    private static boolean expired(JsonObject slot) {
        return start(slot).compareTo(Store.now().substring(0, 16)) < 0;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static String yesNo(boolean b) {
        return b ? "yes" : "no";
    }

    private static String str(JsonObject o, String field) {
        return QaOps.str(o, field);
    }

    private static int intOf(JsonObject o, String field) {
        return QaOps.intOf(o, field);
    }
}

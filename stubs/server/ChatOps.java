/*
 * Part of the backend replacement (see Backend): points, gold and the lottery, system messages, my appointments
 * and the chat users' names. Tables: "integralRules" (ruleId, loss = what earns points, integralDynamic, upperLimit
 * = most points a day), "integralDynamics" (the points history: dynamicId, loginName, loss = why, dynamic = the
 * change, lossDate), "accounts" (withdrawal accounts: accountId, loginName, type 1 WeChat / 2 Alipay, accountName,
 * accountNumber), "withdrawals" (withdrawal requests: withdrawId, loginName, accountId, gold, money, type,
 * withdrawDate; nothing is paid, the request is only recorded), "prizes" (the lottery: prizeId, prizeName, type
 * 积分/金币/谢谢参与, amount, weight), "prizeRecords" (prizes drawn: recordId, loginName, prizeName, type, prizeDate)
 * and "sysMessages" (msgId, loginName, title, content, msgTime). A user's points are its "integral", its gold
 * its "gold".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ChatOps {

    /** Points one lottery draw costs. */
    static final int DRAW_COST = 10;
    /** Gold that makes one yuan when withdrawn. */
    static final int GOLD_PER_YUAN = 10;

    private static final Random random = new Random();

    static void register(Backend b) {
        Store db = b.db;

        // My points: total and the rules.
        b.on("personInfoAct", "myIntegral", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "用户不存在");
            JsonObject bean = new JsonObject();
            bean.addProperty("headImg", QaOps.img(QaOps.head(user)));
            bean.addProperty("integral", QaOps.intOf(user, "integral"));
            JsonArray rules = new JsonArray();
            for (JsonObject r : db.table("integralRules")) rules.add(r);
            bean.add("ruleBean", rules);
            return Backend.ok("integralBean", bean);
        });

        // My points history, newest first.
        b.on("personInfoAct", "myIntegralDetail", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            return Backend.ok("dynamicBean", newestFirst(db.where("integralDynamics", "loginName", p.get("loginName"))));
        });

        // My gold and my withdrawal accounts.
        b.on("personInfoAct", "myGold", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "用户不存在");
            JsonArray accounts = new JsonArray();
            for (JsonObject a : db.where("accounts", "loginName", p.get("loginName"))) {
                JsonObject o = new JsonObject();
                o.addProperty("accountId", a.get("accountId").getAsInt());
                o.addProperty("type", typeName(a));
                o.addProperty("accountName", QaOps.str(a, "accountName"));
                o.addProperty("accountNumber", QaOps.str(a, "accountNumber"));
                accounts.add(o);
            }
            return Backend.ok("gold", QaOps.intOf(user, "gold"), "accountBean", accounts);
        });

        // A withdrawal account: type 1 WeChat (name = nickname) or 2 Alipay (name = real name); both fields needed.
        b.on("personInfoAct", "addAccount", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            String type = trim(p.get("type"));
            String number = trim(p.get("accountNumber"));
            String name = trim(p.get("accountName"));
            if (!type.equals("1") && !type.equals("2")) return Backend.fail("0", "账户类型错误");
            if (number.isEmpty()) return Backend.fail("0", "请输入账户号");
            if (name.isEmpty()) return Backend.fail("0", "请输入昵称或真实姓名");
            for (JsonObject a : db.where("accounts", "loginName", p.get("loginName"))) {
                if (QaOps.str(a, "type").equals(type) && QaOps.str(a, "accountNumber").equals(number)) {
                    return Backend.fail("0", "该账户已添加");
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("accountId", db.nextId("accounts", "accountId"));
            a.addProperty("loginName", p.get("loginName"));
            a.addProperty("type", Integer.parseInt(type));
            a.addProperty("accountName", name);
            a.addProperty("accountNumber", number);
            db.insert("accounts", a);
            return Backend.ok("msg", "添加成功");
        });

        b.on("personInfoAct", "delAccount", p -> {
            JsonObject a = own(db, "accounts", "accountId", p);
            if (a == null) return Backend.fail("0", "账户不存在");
            db.delete("accounts", a);
            return Backend.ok("msg", "删除成功");
        });

        // A withdrawal request: the gold leaves the balance and the request is recorded; no payment is made here.
        b.on("personInfoAct", "withdraw", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "用户不存在");
            JsonObject a = own(db, "accounts", "accountId", p);
            if (a == null) return Backend.fail("0", "请选择提现账户");
            int gold = Store.parse(p.get("gold"), 0);
            if (gold <= 0) return Backend.fail("0", "请输入正确的金币数");
            if (gold > QaOps.intOf(user, "gold")) return Backend.fail("0", "金币不足");
            user.addProperty("gold", QaOps.intOf(user, "gold") - gold);
            JsonObject w = new JsonObject();
            w.addProperty("withdrawId", db.nextId("withdrawals", "withdrawId"));
            w.addProperty("loginName", p.get("loginName"));
            w.addProperty("accountId", a.get("accountId").getAsInt());
            w.addProperty("withdrawGold", gold + "金币");
            w.addProperty("withdrawMoney", String.format("%.2f元", gold / (double) GOLD_PER_YUAN));
            w.addProperty("type", typeName(a));
            w.addProperty("withdrawDate", Store.now());
            db.insert("withdrawals", w);
            return Backend.ok("msg", "提现申请已提交");
        });

        b.on("personInfoAct", "withdrawDetail", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            return Backend.ok("goldBean", newestFirst(db.where("withdrawals", "loginName", p.get("loginName"))));
        });

        // The lottery page; posting draw=1 draws once, for DRAW_COST points.
        b.on("personInfoAct", "luckDraw", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return page("请先登录", "");
            String result = "";
            if ("1".equals(p.get("draw"))) {
                if (QaOps.intOf(user, "integral") < DRAW_COST) {
                    result = "积分不足，每次抽奖需" + DRAW_COST + "积分";
                } else {
                    addPoints(db, p.get("loginName"), -DRAW_COST, "抽奖");
                    JsonObject prize = draw(db.table("prizes"));
                    result = win(db, user, prize);
                }
            }
            StringBuilder body = new StringBuilder();
            body.append("<p>我的积分：").append(QaOps.intOf(user, "integral"))
                    .append("　我的金币：").append(QaOps.intOf(user, "gold")).append("</p>");
            if (!result.isEmpty()) body.append("<p id=\"result\"><b>").append(esc(result)).append("</b></p>");
            body.append("<form method=\"post\" action=\"personInfoAct.htm?operate=luckDraw&amp;loginName=")
                    .append(esc(p.get("loginName"))).append("\"><input type=\"hidden\" name=\"draw\" value=\"1\"/>")
                    .append("<button type=\"submit\">抽奖（每次").append(DRAW_COST).append("积分）</button></form>");
            body.append("<h3>奖品</h3><ul>");
            for (JsonObject prize : db.table("prizes")) body.append("<li>").append(esc(QaOps.str(prize, "prizeName"))).append("</li>");
            body.append("</ul>");
            return page("抽奖", body.toString());
        });

        // The prizes the user has drawn, newest first.
        b.on("personInfoAct", "myPrize", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            return Backend.ok("prizeBean", newestFirst(db.where("prizeRecords", "loginName", p.get("loginName"))));
        });

        // System messages, newest first, a page at a time; past the last page "0".
        b.on("messageAct", "unReadMessage", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            JsonArray page = Store.page(newestFirst(db.where("sysMessages", "loginName", p.get("loginName"))), p);
            if (page.size() == 0 && Store.parse(p.get("pageNo"), 1) > 1) return Backend.fail("0", "没有更多");
            return Backend.ok("sysMgsBean", page);
        });

        b.on("messageAct", "deleteMsg", p -> {
            JsonObject m = own(db, "sysMessages", "msgId", p);
            if (m == null) return Backend.fail("0", "消息不存在");
            db.delete("sysMessages", m);
            return Backend.ok("msg", "删除成功");
        });

        // My consultation bookings (the experts' "speOrders"), newest first: the expert, the slot's date and time, the
        // place, the booking's status ("1" booked, "2" held, "3" cancelled) and whether it may still be rated.
        b.on("personInfoAct", "myAppointment", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newestFirst(db.where("speOrders", "loginName", p.get("loginName")))) {
                JsonObject slot = db.find("speSlots", "id", QaOps.str(o, "slotId"));
                JsonObject expert = db.find("experts", "speInfoId", QaOps.str(o, "speInfoId"));
                JsonObject r = new JsonObject();
                r.addProperty("orderId", QaOps.intOf(o, "orderId"));
                r.addProperty("orderStatus", QaOps.str(o, "orderStatus"));
                r.addProperty("commentStatus", QaOps.str(o, "commentStatus"));
                r.addProperty("orderTime", QaOps.str(slot, "detailDateApp"));
                r.addProperty("extTime", QaOps.str(slot, "detailTime") + " ");
                r.addProperty("address", QaOps.str(expert, "consultAddress"));
                r.addProperty("speName", QaOps.str(expert, "specialName"));
                r.addProperty("speheadImg", QaOps.img(QaOps.str(expert, "imgHead")));
                rows.add(r);
            }
            JsonArray page = Store.page(rows, p);
            if (page.size() == 0 && Store.parse(p.get("pageNo"), 1) > 1) return Backend.fail("0", "没有更多");
            return Backend.ok("myAppointments", page);
        });

        // Names and avatars of chat users (loginNames comma-separated, any case), in the order asked.
        b.on("prvMessageAct", "showNameImgs", p -> {
            JsonArray users = new JsonArray();
            for (String name : trim(p.get("loginNames")).split(",")) {
                for (JsonObject u : db.table("users")) {
                    if (QaOps.str(u, "loginName").equalsIgnoreCase(name.trim())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("userId", String.valueOf(QaOps.intOf(u, "userId")));
                        o.addProperty("loginName", QaOps.str(u, "loginName"));
                        o.addProperty("userName", QaOps.nick(u));
                        o.addProperty("img", QaOps.img(QaOps.head(u)));
                        users.add(o);
                        break;
                    }
                }
            }
            return Backend.ok("userBeans", users);
        });
    }

    /**
     * Grants (or, negative, takes) points and records why in the points history. A rule whose loss is why caps
     * what a user earns by it in one day at its upperLimit. Answers the points actually granted.
     */
    public static int addPoints(Store db, String loginName, int points, String why) {
        JsonObject user = db.user(loginName);
        if (user == null || points == 0) return 0;
        if (points > 0) {
            JsonObject rule = db.find("integralRules", "loss", why);
            if (rule != null && QaOps.intOf(rule, "upperLimit") > 0) {
                int today = 0;
                String day = Store.now().substring(0, 10);
                for (JsonObject d : db.where("integralDynamics", "loginName", loginName)) {
                    if (QaOps.str(d, "loss").equals(why) && QaOps.str(d, "lossDate").startsWith(day)) {
                        today += Store.parse(QaOps.str(d, "dynamic").replace("+", ""), 0);
                    }
                }
                points = Math.min(points, QaOps.intOf(rule, "upperLimit") - today);
                if (points <= 0) return 0;
            }
        }
        user.addProperty("integral", QaOps.intOf(user, "integral") + points);
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", db.nextId("integralDynamics", "dynamicId"));
        d.addProperty("loginName", loginName);
        d.addProperty("loss", why);
        d.addProperty("dynamic", (points > 0 ? "+" : "") + points);
        d.addProperty("lossDate", Store.now());
        db.insert("integralDynamics", d);
        return points;
    }

    /** Grants the points as addPoints does and answers what the app shows of them: "+n", or "" when none. */
    public static String prompt(Store db, String loginName, int points, String why) {
        int granted = addPoints(db, loginName, points, why);
        return granted > 0 ? "+" + granted : "";
    }

    /** One prize, each as likely as its weight. */
    private static JsonObject draw(List<JsonObject> prizes) {
        int total = 0;
        for (JsonObject prize : prizes) total += QaOps.intOf(prize, "weight");
        int n = random.nextInt(Math.max(total, 1));
        for (JsonObject prize : prizes) {
            n -= QaOps.intOf(prize, "weight");
            if (n < 0) return prize;
        }
        return prizes.get(prizes.size() - 1);
    }

    /** Gives the user the prize, records it, and answers what the page says. */
    private static String win(Store db, JsonObject user, JsonObject prize) {
        String type = QaOps.str(prize, "type");
        String name = QaOps.str(prize, "prizeName");
        String loginName = QaOps.str(user, "loginName");
        if (type.equals("谢谢参与")) return "很遗憾，没有抽中";
        if (type.equals("积分")) addPoints(db, loginName, QaOps.intOf(prize, "amount"), "抽奖奖励");
        if (type.equals("金币")) user.addProperty("gold", QaOps.intOf(user, "gold") + QaOps.intOf(prize, "amount"));
        JsonObject r = new JsonObject();
        r.addProperty("recordId", db.nextId("prizeRecords", "recordId"));
        r.addProperty("loginName", loginName);
        r.addProperty("prizeName", name);
        r.addProperty("type", type);
        r.addProperty("prizeDate", Store.now());
        db.insert("prizeRecords", r);
        return "恭喜抽中：" + name;
    }

    /** The record of that table whose idField is the request's and that belongs to the request's loginName. */
    private static JsonObject own(Store db, String table, String idField, java.util.Map<String, String> p) {
        JsonObject row = db.find(table, idField, trim(p.get(idField)));
        return row != null && QaOps.str(row, "loginName").equals(p.get("loginName")) ? row : null;
    }

    private static String typeName(JsonObject account) {
        return QaOps.str(account, "type").equals("2") ? "支付宝" : "微信";
    }

    /** The rows in the reverse of the order they were added. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/><title>" + esc(title) + "</title></head>"
                + "<body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }
}

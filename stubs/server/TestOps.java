/*
 * Part of the backend replacement (see Backend): psychological tests. Tables: "eforms" (a test: formId, flag 1 fun /
 * 2 professional, examTitle, examImg, shortDesc, questions [{title, questionItemBeans [{title, pointValue}]}],
 * resultItems [{resultItemId, min, max, title, shortDesc}]), "examResults" (one taken test: examResultId, formId,
 * resultItemId, loginName, point, examTime) and "formComments" (a comment on a test: id, formId, loginName, comment,
 * issueTime).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landevel.zhixin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

class TestOps {

    static void register(Backend b) {
        Store db = b.db;

        // The tests of one kind (flag), a page at a time; isDisabled only for a disabled user.
        b.on("evaluationFormAct", "showEforms", p -> {
            List<JsonObject> forms = db.where("eforms", "flag", p.get("flag"));
            JsonArray beans = new JsonArray();
            for (JsonElement e : Store.page(forms, p)) {
                JsonObject f = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("formId", f.get("formId").getAsInt());
                o.addProperty("examTitle", f.get("examTitle").getAsString());
                o.addProperty("examImg", image(f.get("examImg").getAsString()));
                o.addProperty("shortDesc", f.get("shortDesc").getAsString());
                o.addProperty("examCount", db.where("examResults", "formId", f.get("formId").getAsInt()).size());
                beans.add(o);
            }
            JsonObject r = Backend.ok("examBeans", beans);
            if (disabled(db.user(p.get("loginName")))) {
                r.addProperty("isDisabled", "yes");
            }
            return r;
        });

        // Question number examCount (from 1) of a test, and how many questions it has.
        b.on("evaluationFormAct", "examDetail", p -> {
            JsonObject form = db.find("eforms", "formId", p.get("formId"));
            if (form == null) return Backend.fail("0", "测试不存在");
            JsonArray questions = form.getAsJsonArray("questions");
            int n = Store.parse(p.get("examCount"), 0);
            if (n < 1 || n > questions.size()) return Backend.fail("0", "没有这道题");
            return Backend.ok("totalCount", questions.size(), "QFormBean", questions.get(n - 1));
        });

        // The result of a test: for a score just reached (formId, point; kept for loginName when it names a
        // user), or an earlier result (resultItemId); with the comments on that test.
        b.on("evaluationFormAct", "examResult", p -> {
            JsonObject form = null;
            JsonObject item = null;
            if (p.containsKey("resultItemId")) {
                for (JsonObject f : db.table("eforms")) {
                    for (JsonElement e : f.getAsJsonArray("resultItems")) {
                        if (e.getAsJsonObject().get("resultItemId").getAsString().equals(p.get("resultItemId"))) {
                            form = f;
                            item = e.getAsJsonObject();
                        }
                    }
                }
                if (item == null) return Backend.fail("0", "测试结果不存在");
            } else {
                form = db.find("eforms", "formId", p.get("formId"));
                if (form == null) return Backend.fail("0", "测试不存在");
                if (!p.containsKey("point")) return Backend.fail("0", "没有得分");
                item = itemFor(form, Store.parse(p.get("point"), 0));
                JsonObject user = db.user(p.get("loginName"));
                if (user != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("examResultId", db.nextId("examResults", "examResultId"));
                    r.addProperty("formId", form.get("formId").getAsInt());
                    r.addProperty("resultItemId", item.get("resultItemId").getAsInt());
                    r.addProperty("loginName", user.get("loginName").getAsString());
                    r.addProperty("point", Store.parse(p.get("point"), 0));
                    r.addProperty("examTime", Store.now());
                    db.insert("examResults", r);
                }
            }
            int all = db.where("examResults", "formId", form.get("formId").getAsInt()).size();
            int same = db.where("examResults", "resultItemId", item.get("resultItemId").getAsInt()).size();
            JsonObject header = new JsonObject();
            header.addProperty("examtitle", form.get("examTitle").getAsString());
            header.addProperty("formId", form.get("formId").getAsInt());
            header.addProperty("resultItemId", item.get("resultItemId").getAsInt());
            header.addProperty("title", item.get("title").getAsString());
            header.addProperty("shortDesc", item.get("shortDesc").getAsString());
            header.addProperty("personCount", same);
            header.addProperty("percent", all == 0 ? "0%" : (same * 100 / all) + "%");
            JsonArray comments = new JsonArray();
            for (JsonObject c : newestFirst(db.where("formComments", "formId", form.get("formId").getAsInt()), "id")) {
                JsonObject author = db.user(c.get("loginName").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("userName", author == null ? "" : str(author, "nickName"));
                o.addProperty("headImg", image(author == null ? "" : str(author, "headImg")));
                o.addProperty("context", c.get("comment").getAsString());
                o.addProperty("issueTime", c.get("issueTime").getAsString());
                comments.add(o);
            }
            return Backend.ok("examHeaderBean", header, "examResultBeans", comments);
        });

        b.on("evaluationFormAct", "saveExamComment", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请先登录");
            if (disabled(user)) {
                JsonObject r = Backend.fail("0", "此用户已被禁用！");
                r.addProperty("isDisabled", "yes");
                return r;
            }
            JsonObject form = db.find("eforms", "formId", p.get("formId"));
            if (form == null) return Backend.fail("0", "测试不存在");
            String comment = p.get("comment") == null ? "" : p.get("comment").trim();
            if (comment.isEmpty()) return Backend.fail("0", "请输入内容");
            JsonObject c = new JsonObject();
            c.addProperty("id", db.nextId("formComments", "id"));
            c.addProperty("formId", form.get("formId").getAsInt());
            c.addProperty("loginName", user.get("loginName").getAsString());
            c.addProperty("comment", comment);
            c.addProperty("issueTime", Store.now());
            db.insert("formComments", c);
            return Backend.ok("msg", "评论成功");
        });

        b.on("personInfoAct", "updateFormComment", p -> {
            JsonObject c = db.find("formComments", "id", p.get("formCommentId"));
            if (c == null) return Backend.fail("0", "评论不存在");
            String comment = p.get("comment") == null ? "" : p.get("comment").trim();
            if (comment.isEmpty()) return Backend.fail("0", "请输入内容");
            c.addProperty("comment", comment);
            c.addProperty("issueTime", Store.now());
            return Backend.ok("msg", "修改成功");
        });

        // The results of one user (the user's own, or a student's for staff), newest first.
        b.on("personInfoAct", "myTests", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "用户不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : newestFirst(db.where("examResults", "loginName", p.get("loginName")), "examResultId")) {
                JsonObject form = db.find("eforms", "formId", r.get("formId").getAsInt());
                JsonObject o = new JsonObject();
                o.addProperty("resultItemId", r.get("resultItemId").getAsInt());
                o.addProperty("title", form == null ? "" : form.get("examTitle").getAsString());
                o.addProperty("examTime", r.get("examTime").getAsString());
                o.addProperty("examResultId", r.get("examResultId").getAsInt());
                rows.add(o);
            }
            return Backend.ok("titles", Store.page(rows, p));
        });

        b.on("personInfoAct", "delTests", p -> {
            JsonObject r = db.find("examResults", "examResultId", p.get("examResultId"));
            if (r == null) return Backend.fail("0", "测试结果不存在");
            db.delete("examResults", r);
            return Backend.ok("msg", "删除成功");
        });
    }

    /** The result range that the score falls in; below all ranges the lowest, above all the highest. */
    static JsonObject itemFor(JsonObject form, int point) {
        JsonObject low = null, high = null;
        for (JsonElement e : form.getAsJsonArray("resultItems")) {
            JsonObject i = e.getAsJsonObject();
            if (point >= i.get("min").getAsInt() && point <= i.get("max").getAsInt()) return i;
            if (low == null || i.get("min").getAsInt() < low.get("min").getAsInt()) low = i;
            if (high == null || i.get("max").getAsInt() > high.get("max").getAsInt()) high = i;
        }
        return point < low.get("min").getAsInt() ? low : high;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, String idField) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, c) -> c.get(idField).getAsInt() - a.get(idField).getAsInt());
        return out;
    }

    static boolean disabled(JsonObject user) {
        return user != null && "yes".equals(str(user, "isDisabled"));
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The URL of an image named in the data (served from images/), or the value itself when it is a URL. */
    static String image(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name == null ? "" : name;
        return HttpUtil.BaseURL + "images/" + name;
    }
}

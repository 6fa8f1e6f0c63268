/*
 * Part of the backend replacement (see Backend): the articles of articleAct.htm (categories and each
 * user's columns, the article list, its detail and body page, collecting, praising, comments and
 * replies), the collected articles of personInfoAct.htm myCollection (flag 2), and the barrage wall of
 * indexAct.htm (barrage, saveBarrage).
 * Tables: "articleCategorys", "articles", "userCategorys" (a user's columns: loginName and the ids in
 * tab order, "3,1,"), "articleCollections", "articlePraises", "articleComments", "articleReplies",
 * "slotPoints" (barrage topics), "barrages". Records written for a user keep their loginName.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ArticleOps {

    static final int MAX_BARRAGE = 50;

    static void register(Backend b) {
        Store db = b.db;

        // The articles, newest first, of one category when categoryId is given, with the user's columns.
        b.on("articleAct", "showArticles", p -> {
            List<JsonObject> rows = new ArrayList<>();
            String categoryId = p.get("categoryId");
            for (JsonObject a : db.table("articles")) {
                if (categoryId == null || categoryId.isEmpty() || QaOps.str(a, "categoryId").equals(categoryId)) {
                    rows.add(a);
                }
            }
            Collections.reverse(rows);
            JsonArray page = Store.page(rows, p);
            if (Store.parse(p.get("pageNo"), 1) > 1 && page.size() == 0) {
                return Backend.fail("0", "没有更多了");
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < page.size(); i++) {
                out.add(articleView(page.get(i).getAsJsonObject()));
            }
            return Backend.ok("myCategory", categories(myCategoryIds(db, p.get("loginName")), db), "articleListBeans", out);
        });

        // All categories the user has not chosen, and the user's own, in tab order.
        b.on("articleAct", "showArticleCategorys", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) {
                return Backend.fail("0", "请先登录");
            }
            return columns(db, user);
        });

        // Replaces the user's columns with the ids given, in that order ("3,7,").
        b.on("articleAct", "addDelCategoryT", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) {
                return Backend.fail("0", "请先登录");
            }
            List<String> ids = new ArrayList<>();
            for (String id : String.valueOf(p.get("articleCategoryId")).split(",")) {
                id = id.trim();
                if (db.find("articleCategorys", "articleCategoryId", id) != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
            if (ids.isEmpty()) {
                return Backend.fail("0", "请至少留1个栏目");
            }
            StringBuilder joined = new StringBuilder();
            for (String id : ids) {
                joined.append(id).append(",");
            }
            JsonObject mine = db.find("userCategorys", "loginName", QaOps.str(user, "loginName"));
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("loginName", QaOps.str(user, "loginName"));
                db.insert("userCategorys", mine);
            }
            mine.addProperty("categoryIds", joined.toString());
            JsonObject r = columns(db, user);
            r.addProperty("msg", "操作成功");
            return r;
        });

        // One article with the user's collect and praise state and referral code.
        b.on("articleAct", "articleDetailsT", p -> {
            JsonObject a = db.find("articles", "id", p.get("articleId"));
            if (a == null) {
                return Backend.fail("0", "文章不存在");
            }
            JsonObject user = db.user(p.get("loginName"));
            String me = user == null ? "" : QaOps.str(user, "loginName");
            String id = QaOps.str(a, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt());
            o.addProperty("articleTitle", QaOps.str(a, "articleTitle"));
            o.addProperty("headImg", QaOps.img(QaOps.str(a, "headImg")));
            o.addProperty("picPath", QaOps.img(QaOps.str(a, "imgPath")));
            o.addProperty("praiseCount", QaOps.intOf(a, "praiseCount"));
            o.addProperty("readCount", QaOps.intOf(a, "readCount"));
            o.addProperty("isColletion", mark(db, "articleCollections", id, me) != null ? "yes" : "no");
            o.addProperty("isPraise", mark(db, "articlePraises", id, me) != null ? "yes" : "no");
            o.addProperty("referraledCode", QaOps.str(user, "referralCode"));
            return Backend.ok("articleBeanIs", o);
        });

        // The article's body as the page the app's WebView (and the share link) shows; each view is a read.
        b.on("articleAct", "articleDetailsd", p -> {
            JsonObject a = db.find("articles", "id", p.get("articleId"));
            if (a == null) {
                return "<html><head><meta charset=\"utf-8\"></head><body><p>文章不存在</p></body></html>";
            }
            a.addProperty("readCount", QaOps.intOf(a, "readCount") + 1);
            StringBuilder html = new StringBuilder();
            html.append("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                    .append("<title>").append(escape(QaOps.str(a, "articleTitle"))).append("</title></head><body>")
                    .append("<h3>").append(escape(QaOps.str(a, "articleTitle"))).append("</h3>")
                    .append("<p style=\"color:#999\">").append(escape(QaOps.str(a, "issuetime")))
                    .append(" 阅读 ").append(QaOps.intOf(a, "readCount")).append("</p>");
            for (String para : QaOps.str(a, "content").split("\n")) {
                if (!para.trim().isEmpty()) {
                    html.append("<p>").append(escape(para.trim())).append("</p>");
                }
            }
            return html.append("</body></html>").toString();
        });

        b.on("articleAct", "collectionArticle", p -> toggle(db, p, "articleCollections", true));
        b.on("articleAct", "celCollectionArticle", p -> toggle(db, p, "articleCollections", false));
        b.on("articleAct", "praiseArticle", p -> toggle(db, p, "articlePraises", true));
        b.on("articleAct", "celPraiseArticle", p -> toggle(db, p, "articlePraises", false));

        // The article's comments, newest first, each with its replies in the order given.
        b.on("articleAct", "articleComments", p -> {
            if (db.find("articles", "id", p.get("articleId")) == null) {
                return Backend.fail("0", "文章不存在");
            }
            String me = QaOps.str(db.user(p.get("loginName")), "loginName");
            List<JsonObject> comments = new ArrayList<>(db.where("articleComments", "articleId", p.get("articleId")));
            Collections.reverse(comments);
            JsonArray page = Store.page(comments, p);
            JsonArray out = new JsonArray();
            for (int i = 0; i < page.size(); i++) {
                JsonObject c = page.get(i).getAsJsonObject();
                JsonObject author = db.user(QaOps.str(c, "loginName"));
                JsonObject o = new JsonObject();
                o.addProperty("id", c.get("id").getAsInt());
                o.addProperty("content", QaOps.str(c, "content"));
                o.addProperty("headImg", QaOps.img(QaOps.head(author)));
                o.addProperty("userName", QaOps.nick(author));
                o.addProperty("userType", QaOps.str(author, "userType"));
                o.addProperty("issueTime", QaOps.str(c, "issueTime"));
                o.addProperty("isSelft", !me.isEmpty() && me.equals(QaOps.str(c, "loginName")) ? "yes" : "no");
                JsonArray replies = new JsonArray();
                for (JsonObject r : db.where("articleReplies", "commentId", c.get("id").getAsString())) {
                    JsonObject ro = new JsonObject();
                    ro.addProperty("id", r.get("id").getAsInt());
                    ro.addProperty("content", QaOps.str(r, "content"));
                    ro.addProperty("userName", QaOps.nick(db.user(QaOps.str(r, "loginName"))));
                    ro.addProperty("isSelft", !me.isEmpty() && me.equals(QaOps.str(r, "loginName")) ? "yes" : "no");
                    replies.add(ro);
                }
                o.add("secondCommentBeans", replies);
                out.add(o);
            }
            return Backend.ok("commentBeans", out);
        });

        b.on("articleAct", "saveArticleComment", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject refused = QaOps.refuse(user, p.get("content"));
            if (refused != null) {
                return refused;
            }
            if (db.find("articles", "id", p.get("articleId")) == null) {
                return Backend.fail("0", "文章不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", db.nextId("articleComments", "id"));
            c.addProperty("articleId", Store.parse(p.get("articleId"), 0));
            c.addProperty("loginName", QaOps.str(user, "loginName"));
            c.addProperty("content", p.get("content").trim());
            c.addProperty("issueTime", Store.now());
            db.insert("articleComments", c);
            return Backend.ok("msg", "评论成功");
        });

        b.on("articleAct", "saveArticleReply", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject refused = QaOps.refuse(user, p.get("content"));
            if (refused != null) {
                return refused;
            }
            if (db.find("articleComments", "id", p.get("commentId")) == null) {
                return Backend.fail("0", "评论不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", db.nextId("articleReplies", "id"));
            r.addProperty("commentId", Store.parse(p.get("commentId"), 0));
            r.addProperty("loginName", QaOps.str(user, "loginName"));
            r.addProperty("content", p.get("content").trim());
            r.addProperty("issueTime", Store.now());
            db.insert("articleReplies", r);
            return Backend.ok("msg", "回复成功");
        });

        // flag 1 deletes one's own comment (with its replies), flag 2 replaces its text.
        b.on("articleAct", "updDelArticleComment", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject c = db.find("articleComments", "id", p.get("commentId"));
            JsonObject refused = own(user, c, p);
            if (refused != null) {
                return refused;
            }
            if ("1".equals(p.get("flag"))) {
                for (JsonObject r : db.where("articleReplies", "commentId", c.get("id").getAsString())) {
                    db.delete("articleReplies", r);
                }
                db.delete("articleComments", c);
                return Backend.ok("msg", "删除成功");
            }
            c.addProperty("content", p.get("content").trim());
            return Backend.ok("msg", "修改成功");
        });

        b.on("articleAct", "updDelArticleReply", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject r = db.find("articleReplies", "id", p.get("replyId"));
            JsonObject refused = own(user, r, p);
            if (refused != null) {
                return refused;
            }
            if ("1".equals(p.get("flag"))) {
                db.delete("articleReplies", r);
                return Backend.ok("msg", "删除成功");
            }
            r.addProperty("content", p.get("content").trim());
            return Backend.ok("msg", "修改成功");
        });

        // The user's collections: flag 2 the collected articles, most recently collected first.
        b.on("personInfoAct", "myCollection", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) {
                return Backend.fail("0", "请先登录");
            }
            String me = QaOps.str(user, "loginName");
            switch (String.valueOf(p.get("flag"))) {
                case "1":
                    return HomeOps.collectedQas(db, p);
                case "2": {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonObject c : db.where("articleCollections", "loginName", me)) {
                        JsonObject a = db.find("articles", "id", QaOps.str(c, "articleId"));
                        if (a != null) {
                            rows.add(a);
                        }
                    }
                    Collections.reverse(rows);
                    JsonArray page = Store.page(rows, p);
                    if (Store.parse(p.get("pageNo"), 1) > 1 && page.size() == 0) {
                        return Backend.fail("0", "没有更多了");
                    }
                    JsonArray out = new JsonArray();
                    for (int i = 0; i < page.size(); i++) {
                        out.add(articleView(page.get(i).getAsJsonObject()));
                    }
                    return Backend.ok("articleListBeans", out);
                }
                case "3":
                    return EventOps.collectedActivities(db, p);
                default:
                    return Backend.fail("0", "参数错误");
            }
        });

        // A topic's barrages: the world's, and those sent to the user's school.
        b.on("indexAct", "barrage", p -> {
            JsonObject slot = db.find("slotPoints", "id", p.get("slotId"));
            if (slot == null) {
                return Backend.fail("0", "话题不存在");
            }
            String school = school(db.user(p.get("loginName")));
            JsonArray out = new JsonArray();
            for (JsonObject r : db.where("barrages", "slotId", QaOps.str(slot, "id"))) {
                if (QaOps.intOf(r, "barrageType") == 2 || (!school.isEmpty() && school.equals(QaOps.str(r, "collegeName")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", r.get("id").getAsInt());
                    o.addProperty("barrageName", QaOps.str(r, "barrageName"));
                    o.addProperty("barrageTime", QaOps.str(r, "barrageTime"));
                    o.addProperty("barrageType", QaOps.intOf(r, "barrageType"));
                    out.add(o);
                }
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", slot.get("id").getAsInt());
            s.addProperty("slotName", QaOps.str(slot, "slotName"));
            s.addProperty("slotDescription", QaOps.str(slot, "slotDescription"));
            s.addProperty("imgUrlApp", QaOps.img(QaOps.str(slot, "imgUrlApp")));
            return Backend.ok("slotPoint", s, "barrageBean", out);
        });

        // Sends a barrage to the user's school (type 1) or the world (type 2); the first one on a topic earns points.
        b.on("indexAct", "saveBarrage", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) {
                return Backend.fail("0", "请先登录");
            }
            JsonObject refused = QaOps.refuse(user, null);
            if (refused != null) {
                return refused;
            }
            String text = p.get("conten") == null ? "" : p.get("conten").trim();
            if (text.isEmpty()) {
                return Backend.fail("0", "内容不得为空");
            }
            if (text.length() > MAX_BARRAGE) {
                return Backend.fail("0", "弹幕最多" + MAX_BARRAGE + "字");
            }
            JsonObject slot = db.find("slotPoints", "id", p.get("slotId"));
            if (slot == null) {
                return Backend.fail("0", "话题不存在");
            }
            int type = "1".equals(p.get("type")) ? 1 : 2;
            String school = school(user);
            if (type == 1 && school.isEmpty()) {
                return Backend.fail("0", "还未设置学校");
            }
            String me = QaOps.str(user, "loginName");
            boolean first = true;
            for (JsonObject r : db.where("barrages", "slotId", QaOps.str(slot, "id"))) {
                if (me.equals(QaOps.str(r, "loginName"))) {
                    first = false;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", db.nextId("barrages", "id"));
            r.addProperty("slotId", slot.get("id").getAsInt());
            r.addProperty("loginName", me);
            r.addProperty("barrageName", text);
            r.addProperty("barrageTime", Store.now());
            r.addProperty("barrageType", type);
            r.addProperty("collegeName", type == 1 ? school : "");
            db.insert("barrages", r);
            return Backend.ok("msg", "发送成功", "prompt", first ? ChatOps.prompt(db, me, 2, "发送弹幕") : "");
        });
    }

    /** Adds (on) or removes the user's collection or praise of an article; a praise moves the count. */
    static JsonObject toggle(Store db, java.util.Map<String, String> p, String table, boolean on) {
        JsonObject user = db.user(p.get("loginName"));
        JsonObject refused = QaOps.refuse(user, null);
        if (refused != null) {
            return refused;
        }
        JsonObject a = db.find("articles", "id", p.get("articleId"));
        if (a == null) {
            return Backend.fail("0", "文章不存在");
        }
        boolean praise = table.equals("articlePraises");
        String me = QaOps.str(user, "loginName");
        JsonObject m = mark(db, table, QaOps.str(a, "id"), me);
        if (on && m != null) {
            return Backend.fail("0", praise ? "您已经赞过了" : "您已经收藏过了");
        }
        if (!on && m == null) {
            return Backend.fail("0", praise ? "您还没有赞过" : "您还没有收藏");
        }
        if (on) {
            m = new JsonObject();
            m.addProperty("articleId", a.get("id").getAsInt());
            m.addProperty("loginName", me);
            m.addProperty("time", Store.now());
            db.insert(table, m);
        } else {
            db.delete(table, m);
        }
        if (praise) {
            a.addProperty("praiseCount", Math.max(0, QaOps.intOf(a, "praiseCount") + (on ? 1 : -1)));
        }
        return Backend.ok("msg", praise ? (on ? "点赞成功" : "已取消赞") : (on ? "收藏成功" : "取消收藏成功"));
    }

    /** Refuses an edit or deletion that isn't the logged-in user's own, or an empty new text. */
    static JsonObject own(JsonObject user, JsonObject row, java.util.Map<String, String> p) {
        JsonObject refused = QaOps.refuse(user, null);
        if (refused != null) {
            return refused;
        }
        if (row == null) {
            return Backend.fail("0", "评论不存在");
        }
        if (!QaOps.str(user, "loginName").equals(QaOps.str(row, "loginName"))) {
            return Backend.fail("0", "只能修改自己的评论");
        }
        if (!"1".equals(p.get("flag"))) {
            return QaOps.badText(p.get("content"));
        }
        return null;
    }

    /** The user's school (collegeName), as the login keeps it for the app. */
    static String school(JsonObject user) {
        return QaOps.str(user, "collegeName");
    }

    static JsonObject mark(Store db, String table, String articleId, String loginName) {
        for (JsonObject m : db.where(table, "articleId", articleId)) {
            if (QaOps.str(m, "loginName").equals(loginName)) {
                return m;
            }
        }
        return null;
    }

    /** One article as ReadHeart reads it. */
    static JsonObject articleView(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsInt());
        o.addProperty("articleTitle", QaOps.str(a, "articleTitle"));
        o.addProperty("content", QaOps.str(a, "content"));
        o.addProperty("imgPath", QaOps.img(QaOps.str(a, "imgPath")));
        o.addProperty("headImg", QaOps.img(QaOps.str(a, "headImg")));
        o.addProperty("issuetime", QaOps.str(a, "issuetime"));
        o.addProperty("readCount", QaOps.intOf(a, "readCount"));
        o.addProperty("praiseCount", QaOps.intOf(a, "praiseCount"));
        return o;
    }

    /** The user's column ids in tab order; the categories marked isDefault for a user who chose none. */
    static List<String> myCategoryIds(Store db, String loginName) {
        List<String> ids = new ArrayList<>();
        JsonObject mine = loginName == null ? null : db.find("userCategorys", "loginName", loginName);
        if (mine != null) {
            for (String id : QaOps.str(mine, "categoryIds").split(",")) {
                if (!id.trim().isEmpty() && db.find("articleCategorys", "articleCategoryId", id.trim()) != null) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            for (JsonObject c : db.table("articleCategorys")) {
                if ("yes".equals(QaOps.str(c, "isDefault"))) {
                    ids.add(QaOps.str(c, "articleCategoryId"));
                }
            }
        }
        return ids;
    }

    static JsonArray categories(List<String> ids, Store db) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            out.add(category(db.find("articleCategorys", "articleCategoryId", id)));
        }
        return out;
    }

    static JsonObject category(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("articleCategoryId", c.get("articleCategoryId").getAsInt());
        o.addProperty("articleCategoryName", QaOps.str(c, "articleCategoryName"));
        return o;
    }

    /** {"code":"1","allCategory":[the others],"myCategory":[the user's, in order]}. */
    static JsonObject columns(Store db, JsonObject user) {
        List<String> mine = myCategoryIds(db, QaOps.str(user, "loginName"));
        JsonArray others = new JsonArray();
        for (JsonObject c : db.table("articleCategorys")) {
            if (!mine.contains(QaOps.str(c, "articleCategoryId"))) {
                others.add(category(c));
            }
        }
        return Backend.ok("allCategory", others, "myCategory", categories(mine, db));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

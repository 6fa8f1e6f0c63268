/*
 * Part of the backend replacement (see Backend): the "趣能量" topics of topicAct.htm.
 * showTopics (flag 1 hot: most comments and replies first; flag 2 new: newest first), topicDetails (the topic
 * and a page of its comments with their replies), saveTopic, saveTopicComment, saveTopicReply,
 * topicCommentPraise, updDelTopicComment / updDelTopicReply (flag 1 delete, flag 2 edit; own ones only).
 * Tables: "topics" {topicId, topicName, topicDescription, loginName, issueTime}, "topicComments" {id, topicId,
 * loginName, userType, content, issueTime}, "topicReplies" {id, commentId, loginName, userType, content,
 * issueTime}, "topicCommentPraises" {commentId, loginName}. userType is the author's at the time of writing.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EnergyOps {

    static void register(Backend b) {
        Store db = b.db;

        b.on("topicAct", "showTopics", p -> {
            List<JsonObject> rows = new ArrayList<>(db.table("topics"));
            rows.sort((x, y) -> EventOps.intOf(y, "topicId") - EventOps.intOf(x, "topicId"));
            if ("1".equals(p.get("flag"))) {
                rows.sort((x, y) -> activity(db, y) - activity(db, x)); // stable: ties stay newest first
            }
            JsonArray page = Store.page(rows, p);
            if (Store.parse(p.get("pageNo"), 1) > 1 && page.size() == 0) return Backend.fail("0", "没有更多了");
            JsonArray out = new JsonArray();
            for (int i = 0; i < page.size(); i++) {
                JsonObject t = page.get(i).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("topicId", EventOps.intOf(t, "topicId"));
                o.addProperty("topicName", EventOps.str(t, "topicName"));
                o.addProperty("topicDescription", EventOps.str(t, "topicDescription"));
                o.addProperty("commentCounts", db.where("topicComments", "topicId", EventOps.str(t, "topicId")).size());
                o.addProperty("issueTime", EventOps.str(t, "issueTime"));
                out.add(o);
            }
            return Backend.ok("topicBean", out);
        });

        b.on("topicAct", "topicDetails", p -> {
            JsonObject t = db.find("topics", "topicId", p.get("topicId"));
            if (t == null) return Backend.fail("0", "话题不存在");
            String me = EventOps.str(db.user(p.get("loginName")), "loginName");
            List<JsonObject> comments = new ArrayList<>(db.where("topicComments", "topicId", EventOps.str(t, "topicId")));
            comments.sort((x, y) -> EventOps.intOf(y, "id") - EventOps.intOf(x, "id")); // newest first
            JsonArray page = Store.page(comments, p);
            if (Store.parse(p.get("pageNo"), 1) > 1 && page.size() == 0) return Backend.fail("0", "没有更多了");
            JsonArray out = new JsonArray();
            for (int i = 0; i < page.size(); i++) {
                JsonObject c = page.get(i).getAsJsonObject();
                JsonObject author = db.user(EventOps.str(c, "loginName"));
                JsonObject o = new JsonObject();
                o.addProperty("id", EventOps.intOf(c, "id"));
                o.addProperty("headImg", EventOps.img(EventOps.str(author, "headImg").isEmpty() ? "default_head.png" : EventOps.str(author, "headImg")));
                o.addProperty("issueTime", EventOps.str(c, "issueTime"));
                o.addProperty("userType", kind(EventOps.intOf(c, "userType")));
                o.addProperty("userName", name(author, c));
                o.addProperty("speInfoId", EventOps.str(author, "speInfoId"));
                o.addProperty("content", EventOps.str(c, "content"));
                List<JsonObject> praises = db.where("topicCommentPraises", "commentId", EventOps.str(c, "id"));
                o.addProperty("praseCount", praises.size());
                boolean zan = false;
                for (JsonObject z : praises) zan |= EventOps.str(z, "loginName").equals(me);
                o.addProperty("hasZan", zan ? "yes" : "no");
                o.addProperty("isSelft", EventOps.str(c, "loginName").equals(me) ? "yes" : "no");
                JsonArray replies = new JsonArray();
                for (JsonObject r : db.where("topicReplies", "commentId", EventOps.str(c, "id"))) {
                    JsonObject ro = new JsonObject();
                    ro.addProperty("id", EventOps.intOf(r, "id"));
                    ro.addProperty("userName", name(db.user(EventOps.str(r, "loginName")), r));
                    ro.addProperty("userType", kind(EventOps.intOf(r, "userType")));
                    ro.addProperty("content", EventOps.str(r, "content"));
                    ro.addProperty("isSelft", EventOps.str(r, "loginName").equals(me) ? "yes" : "no");
                    replies.add(ro);
                }
                o.add("twotopicCommentsBean", replies);
                out.add(o);
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("topicName", EventOps.str(t, "topicName"));
            topic.addProperty("topicDescription", EventOps.str(t, "topicDescription"));
            return Backend.ok("topic", topic, "topicCommentBean", out);
        });

        b.on("topicAct", "saveTopic", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            if (EventOps.intOf(user, "userType") != 1) return Backend.fail("0", "只有普通用户可以发话题");
            String name = trim(p.get("topicName"));
            if (name.isEmpty()) return Backend.fail("0", "请输入话题名称");
            JsonObject t = new JsonObject();
            t.addProperty("topicId", db.nextId("topics", "topicId"));
            t.addProperty("topicName", name);
            t.addProperty("topicDescription", trim(p.get("topicDescription")));
            t.addProperty("loginName", EventOps.str(user, "loginName"));
            t.addProperty("issueTime", Store.now());
            db.insert("topics", t);
            return Backend.ok("msg", "发布成功");
        });

        b.on("topicAct", "saveTopicComment", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            JsonObject t = db.find("topics", "topicId", p.get("topicId"));
            if (t == null) return Backend.fail("0", "话题不存在");
            if (trim(p.get("content")).isEmpty()) return Backend.fail("0", "请输入内容");
            JsonObject c = written(db, "topicComments", user, p);
            c.addProperty("topicId", EventOps.intOf(t, "topicId"));
            db.insert("topicComments", c);
            return Backend.ok("msg", "评论成功");
        });

        b.on("topicAct", "saveTopicReply", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            JsonObject c = db.find("topicComments", "id", p.get("commentId"));
            if (c == null) return Backend.fail("0", "评论不存在");
            if (trim(p.get("content")).isEmpty()) return Backend.fail("0", "请输入内容");
            JsonObject r = written(db, "topicReplies", user, p);
            r.addProperty("commentId", EventOps.intOf(c, "id"));
            db.insert("topicReplies", r);
            return Backend.ok("msg", "回复成功");
        });

        b.on("topicAct", "topicCommentPraise", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            JsonObject c = db.find("topicComments", "id", p.get("commentId"));
            if (c == null) return Backend.fail("0", "评论不存在");
            for (JsonObject z : db.where("topicCommentPraises", "commentId", EventOps.str(c, "id"))) {
                if (EventOps.str(z, "loginName").equals(EventOps.str(user, "loginName"))) return Backend.fail("0", "您已经赞过了");
            }
            JsonObject z = new JsonObject();
            z.addProperty("commentId", EventOps.intOf(c, "id"));
            z.addProperty("loginName", EventOps.str(user, "loginName"));
            db.insert("topicCommentPraises", z);
            return Backend.ok("msg", "点赞成功");
        });

        b.on("topicAct", "updDelTopicComment", p -> {
            JsonObject c = db.find("topicComments", "id", p.get("commentId"));
            JsonObject refused = own(db, c, p);
            if (refused != null) return refused;
            if ("1".equals(p.get("flag"))) {
                for (JsonObject r : db.where("topicReplies", "commentId", EventOps.str(c, "id"))) db.delete("topicReplies", r);
                for (JsonObject z : db.where("topicCommentPraises", "commentId", EventOps.str(c, "id"))) db.delete("topicCommentPraises", z);
                db.delete("topicComments", c);
                return Backend.ok("msg", "删除成功");
            }
            c.addProperty("content", trim(p.get("content")));
            return Backend.ok("msg", "修改成功");
        });

        b.on("topicAct", "updDelTopicReply", p -> {
            JsonObject r = db.find("topicReplies", "id", p.get("replyId"));
            JsonObject refused = own(db, r, p);
            if (refused != null) return refused;
            if ("1".equals(p.get("flag"))) {
                db.delete("topicReplies", r);
                return Backend.ok("msg", "删除成功");
            }
            r.addProperty("content", trim(p.get("content")));
            return Backend.ok("msg", "修改成功");
        });
    }

    /** Null when the user asking may delete (flag 1) or edit (flag 2, non-empty content) the record; else the refusal. */
    private static JsonObject own(Store db, JsonObject row, Map<String, String> p) {
        JsonObject user = db.user(p.get("loginName"));
        if (user == null) return Backend.fail("0", "请登录");
        if (row == null) return Backend.fail("0", "评论不存在");
        if (!EventOps.str(row, "loginName").equals(EventOps.str(user, "loginName"))) return Backend.fail("0", "只能修改自己的评论");
        if (!"1".equals(p.get("flag")) && !"2".equals(p.get("flag"))) return Backend.fail("0", "参数错误");
        if ("2".equals(p.get("flag")) && trim(p.get("content")).isEmpty()) return Backend.fail("0", "请输入内容");
        return null;
    }

    private static JsonObject written(Store db, String table, JsonObject user, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", db.nextId(table, "id"));
        o.addProperty("loginName", EventOps.str(user, "loginName"));
        o.addProperty("userType", EventOps.intOf(user, "userType"));
        o.addProperty("content", trim(p.get("content")));
        o.addProperty("issueTime", Store.now());
        return o;
    }

    /** Comments and replies on a topic. */
    private static int activity(Store db, JsonObject t) {
        int n = 0;
        for (JsonObject c : db.where("topicComments", "topicId", EventOps.str(t, "topicId"))) {
            n += 1 + db.where("topicReplies", "commentId", EventOps.str(c, "id")).size();
        }
        return n;
    }

    /** The author kind the screen colours: 20 expert, 21 angel, 22 everybody else. */
    private static int kind(int userType) {
        return userType == 2 ? 20 : userType == 5 ? 21 : 22;
    }

    private static String name(JsonObject author, JsonObject row) {
        String nick = EventOps.str(author, "nickName");
        return nick.isEmpty() ? EventOps.str(row, "loginName") : nick;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}

/*
 * Part of the backend replacement (see Backend): the Q&A operations of qaAct.htm (a question with its
 * answers and their replies, answering, replying, praising, collecting, editing and deleting, asking).
 * Tables: "qas" (the questions, as the feed reads them), "qaAnswers", "qaReplies", "qaPraises",
 * "qaCollections"; each answer, reply, praise and collection keeps the loginName of its author.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landevel.zhixin.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class QaOps {

    static final int MAX_TEXT = 300;

    static void register(Backend b) {
        Store db = b.db;

        b.on("qaAct", "qaDetails", p -> {
            JsonObject qa = db.find("qas", "qaId", p.get("qaId"));
            if (qa == null) {
                return Backend.fail("0", "问答不存在");
            }
            String me = p.get("loginName");
            int pageNo = Store.parse(p.get("pageNo"), 1);
            if (pageNo == 1) {
                qa.addProperty("readCounts", intOf(qa, "readCounts") + 1);
            }
            List<JsonObject> answers = answersOf(db, qa.get("qaId").getAsString());
            Collections.reverse(answers); // newest first
            JsonArray page = Store.page(answers, p);
            if (pageNo > 1 && page.size() == 0) {
                return Backend.fail("0", "没有更多了");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : page) {
                out.add(answerView(db, e.getAsJsonObject(), me));
            }
            JsonObject info = new JsonObject();
            info.addProperty("qaId", qa.get("qaId").getAsInt());
            info.addProperty("qaTitle", str(qa, "qaTitle"));
            info.addProperty("qaContent", str(qa, "qaContent"));
            info.addProperty("issueTime", str(qa, "issueTime"));
            info.addProperty("readCounts", intOf(qa, "readCounts"));
            info.addProperty("count", answers.size());
            JsonObject author = db.user(str(qa, "loginName"));
            info.addProperty("userName", qa.has("userName") ? str(qa, "userName") : nick(author));
            info.addProperty("headImg", img(qa.has("headImg") ? str(qa, "headImg") : head(author)));
            StringBuilder imgs = new StringBuilder();
            for (String name : str(qa, "imgs").split(",")) {
                if (!name.trim().isEmpty()) {
                    imgs.append(imgs.length() > 0 ? "," : "").append(img(name.trim()));
                }
            }
            info.addProperty("imgs", imgs.toString());
            info.addProperty("isCollection", collection(db, qa.get("qaId").getAsString(), me) != null ? "yes" : "no");
            return Backend.ok("qaInfo", info, "answerInfos", out);
        });

        b.on("qaAct", "saveAnswer", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject refused = refuse(user, p.get("answerContent"));
            if (refused != null) {
                return refused;
            }
            JsonObject qa = db.find("qas", "qaId", p.get("qaId"));
            if (qa == null) {
                return Backend.fail("0", "问答不存在");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", db.nextId("qaAnswers", "id"));
            a.addProperty("qaId", qa.get("qaId").getAsInt());
            a.addProperty("loginName", str(user, "loginName"));
            a.addProperty("answerContent", p.get("answerContent"));
            a.addProperty("answerDate", Store.now());
            a.addProperty("answerTime", System.currentTimeMillis());
            db.insert("qaAnswers", a);
            return Backend.ok("msg", "回答成功", "prompt", ChatOps.prompt(db, str(user, "loginName"), 2, "回答问题"));
        });

        b.on("qaAct", "saveAswComment", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject refused = refuse(user, p.get("content"));
            if (refused != null) {
                return refused;
            }
            JsonObject answer = db.find("qaAnswers", "id", p.get("answerId"));
            if (answer == null) {
                return Backend.fail("0", "回答不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", db.nextId("qaReplies", "id"));
            r.addProperty("answerId", answer.get("id").getAsInt());
            r.addProperty("loginName", str(user, "loginName"));
            r.addProperty("replyContext", p.get("content"));
            r.addProperty("replyTime", Store.now());
            db.insert("qaReplies", r);
            return Backend.ok("msg", "回复成功");
        });

        b.on("qaAct", "answerPraise", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject refused = refuse(user, null);
            if (refused != null) {
                return refused;
            }
            if (db.find("qaAnswers", "id", p.get("answerCommentId")) == null) {
                return Backend.fail("0", "回答不存在");
            }
            if (praise(db, p.get("answerCommentId"), p.get("loginName")) != null) {
                return Backend.fail("0", "您已经赞过了");
            }
            JsonObject z = new JsonObject();
            z.addProperty("answerId", Store.parse(p.get("answerCommentId"), 0));
            z.addProperty("loginName", p.get("loginName"));
            db.insert("qaPraises", z);
            return Backend.ok("msg", "点赞成功");
        });

        b.on("qaAct", "celAnswerPraise", p -> {
            JsonObject refused = refuse(db.user(p.get("loginName")), null);
            if (refused != null) {
                return refused;
            }
            JsonObject z = praise(db, p.get("answerCommentId"), p.get("loginName"));
            if (z == null) {
                return Backend.fail("0", "您还没有赞过");
            }
            db.delete("qaPraises", z);
            return Backend.ok("msg", "已取消点赞");
        });

        b.on("qaAct", "updDelAnswer", p -> {
            JsonObject answer = db.find("qaAnswers", "id", p.get("answerId"));
            if (answer == null) {
                return Backend.fail("0", "回答不存在");
            }
            if ("1".equals(p.get("flag"))) {
                deleteAnswer(db, answer);
                return Backend.ok("msg", "删除成功");
            }
            String text = p.get("answerContent");
            JsonObject bad = badText(text);
            if (bad != null) {
                return bad;
            }
            answer.addProperty("answerContent", text);
            return Backend.ok("msg", "修改成功");
        });

        b.on("qaAct", "updDelAnswerComment", p -> {
            JsonObject reply = db.find("qaReplies", "id", p.get("commentId"));
            if (reply == null) {
                return Backend.fail("0", "回复不存在");
            }
            if ("1".equals(p.get("flag"))) {
                db.delete("qaReplies", reply);
                return Backend.ok("msg", "删除成功");
            }
            String text = p.get("comment");
            JsonObject bad = badText(text);
            if (bad != null) {
                return bad;
            }
            reply.addProperty("replyContext", text);
            return Backend.ok("msg", "修改成功");
        });

        b.on("qaAct", "qaCollection", p -> {
            JsonObject refused = refuse(db.user(p.get("loginName")), null);
            if (refused != null) {
                return refused;
            }
            if (db.find("qas", "qaId", p.get("qaId")) == null) {
                return Backend.fail("0", "问答不存在");
            }
            if (collection(db, p.get("qaId"), p.get("loginName")) != null) {
                return Backend.fail("0", "您已经收藏过了");
            }
            JsonObject c = new JsonObject();
            c.addProperty("qaId", Store.parse(p.get("qaId"), 0));
            c.addProperty("loginName", p.get("loginName"));
            c.addProperty("collectTime", Store.now());
            db.insert("qaCollections", c);
            return Backend.ok("msg", "收藏成功");
        });

        b.on("qaAct", "celQaCollection", p -> {
            JsonObject refused = refuse(db.user(p.get("loginName")), null);
            if (refused != null) {
                return refused;
            }
            JsonObject c = collection(db, p.get("qaId"), p.get("loginName"));
            if (c == null) {
                return Backend.fail("0", "您还没有收藏");
            }
            db.delete("qaCollections", c);
            return Backend.ok("msg", "取消收藏成功");
        });

        b.on("qaAct", "delQa", p -> {
            JsonObject qa = db.find("qas", "qaId", p.get("qaId"));
            if (qa == null) {
                return Backend.fail("0", "问答不存在");
            }
            String qaId = qa.get("qaId").getAsString();
            for (JsonObject a : db.where("qaAnswers", "qaId", qaId)) {
                deleteAnswer(db, a);
            }
            for (JsonObject c : db.where("qaCollections", "qaId", qaId)) {
                db.delete("qaCollections", c);
            }
            db.delete("qas", qa);
            return Backend.ok("msg", "删除成功");
        });

        // Asking a question (SendWeiboActivity).
        b.on("qaAct", "saveQa", p -> {
            JsonObject user = db.user(p.get("loginName"));
            JsonObject refused = refuse(user, null);
            if (refused != null) {
                return refused;
            }
            if (intOf(user, "userType") != 1) {
                return Backend.fail("0", "只有普通用户可以发帖");
            }
            String title = p.get("qaTitle") == null ? "" : p.get("qaTitle").trim();
            String content = p.get("qaContent") == null ? "" : p.get("qaContent").trim();
            int type = Store.parse(p.get("qaType"), -1);
            if (db.find("qaTypes", "id", type) == null) {
                return Backend.fail("0", "请选择问答类型");
            }
            if (title.isEmpty()) {
                return Backend.fail("0", "请输入标题");
            }
            if (content.isEmpty()) {
                return Backend.fail("0", "请输入内容");
            }
            if (content.length() > MAX_TEXT) {
                return Backend.fail("0", "内容最多300字");
            }
            JsonObject qa = new JsonObject();
            qa.addProperty("qaId", db.nextId("qas", "qaId"));
            qa.addProperty("qaType", type);
            qa.addProperty("loginName", str(user, "loginName"));
            qa.addProperty("qaTitle", title);
            qa.addProperty("qaContent", content);
            qa.addProperty("imgs", "");
            qa.addProperty("issueTime", Store.now());
            qa.addProperty("readCounts", 0);
            db.insert("qas", qa);
            return Backend.ok("msg", "发布成功", "qaId", qa.get("qaId").getAsInt(), "prompt", ChatOps.prompt(db, str(user, "loginName"), 5, "发布问题"));
        });
    }

    /** Not logged in, disabled, or (when text is given) an empty or too long text: the answer that refuses. */
    static JsonObject refuse(JsonObject user, String text) {
        if (user == null) {
            return Backend.fail("0", "请登录");
        }
        if ("yes".equals(str(user, "isDisabled"))) {
            JsonObject o = Backend.fail("0", "您的账号已被禁用");
            o.addProperty("isDisabled", "yes");
            return o;
        }
        return text == null ? null : badText(text);
    }

    static JsonObject badText(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Backend.fail("0", "内容不能为空");
        }
        if (text.trim().length() > MAX_TEXT) {
            return Backend.fail("0", "回复最多300字");
        }
        return null;
    }

    /** One answer as WeiboDetail.AnswerInfosEntity reads it, for the user me. */
    static JsonObject answerView(Store db, JsonObject a, String me) {
        String id = a.get("id").getAsString();
        JsonObject author = db.user(str(a, "loginName"));
        int userType = intOf(author, "userType");
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsInt());
        o.addProperty("qaId", a.get("qaId").getAsInt());
        o.addProperty("answerContent", str(a, "answerContent"));
        o.addProperty("answerDate", str(a, "answerDate"));
        o.addProperty("answerTime", a.has("answerTime") ? a.get("answerTime").getAsLong() : 0L);
        // 20 an expert's answer, 21 an angel's, 22 anybody else's.
        o.addProperty("answerType", userType == 2 ? 20 : userType == 5 ? 21 : 22);
        JsonObject expert = db.find("experts", "loginName", str(a, "loginName"));
        o.addProperty("speInfoId", expert != null ? str(expert, "speInfoId") : str(author, "speInfoId"));
        o.addProperty("reUserId", intOf(author, "userId"));
        o.addProperty("isAudit", 1);
        o.addProperty("userName", nick(author));
        o.addProperty("headImg", img(head(author)));
        o.addProperty("pralseCounts", db.where("qaPraises", "answerId", id).size());
        o.addProperty("isPraise", praise(db, id, me) != null ? "yes" : "no");
        o.addProperty("isSelft", me != null && !me.isEmpty() && me.equals(str(a, "loginName")) ? "yes" : "no");
        JsonArray replies = new JsonArray();
        for (JsonObject r : db.where("qaReplies", "answerId", id)) {
            JsonObject ru = db.user(str(r, "loginName"));
            JsonObject ro = new JsonObject();
            ro.addProperty("id", r.get("id").getAsInt());
            ro.addProperty("replyContext", str(r, "replyContext"));
            ro.addProperty("replyUserName", nick(ru));
            ro.addProperty("replyUserType", String.valueOf(intOf(ru, "userType")));
            ro.addProperty("isSelft", me != null && !me.isEmpty() && me.equals(str(r, "loginName")) ? "yes" : "no");
            replies.add(ro);
        }
        o.addProperty("commentCounts", replies.size());
        o.add("replyBean", replies);
        return o;
    }

    static List<JsonObject> answersOf(Store db, String qaId) {
        return new ArrayList<>(db.where("qaAnswers", "qaId", qaId));
    }

    static void deleteAnswer(Store db, JsonObject a) {
        String id = a.get("id").getAsString();
        for (JsonObject r : db.where("qaReplies", "answerId", id)) {
            db.delete("qaReplies", r);
        }
        for (JsonObject z : db.where("qaPraises", "answerId", id)) {
            db.delete("qaPraises", z);
        }
        db.delete("qaAnswers", a);
    }

    static JsonObject praise(Store db, String answerId, String loginName) {
        for (JsonObject z : db.where("qaPraises", "answerId", answerId)) {
            if (str(z, "loginName").equals(loginName)) {
                return z;
            }
        }
        return null;
    }

    static JsonObject collection(Store db, String qaId, String loginName) {
        for (JsonObject c : db.where("qaCollections", "qaId", qaId)) {
            if (str(c, "loginName").equals(loginName)) {
                return c;
            }
        }
        return null;
    }

    static String nick(JsonObject user) {
        if (user == null) {
            return "";
        }
        String nick = str(user, "nickName");
        return nick.isEmpty() ? str(user, "loginName") : nick;
    }

    static String head(JsonObject user) {
        String h = str(user, "headImg");
        return h.isEmpty() ? "default_head.png" : h;
    }

    /** An image name under images/ as the URL the app loads; full URLs stay as they are. */
    static String img(String name) {
        if (name == null || name.isEmpty() || name.contains("://")) {
            return name == null ? "" : name;
        }
        return HttpUtil.BaseURL + "images/" + name;
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    static int intOf(JsonObject o, String field) {
        return Store.parse(str(o, field), 0);
    }
}

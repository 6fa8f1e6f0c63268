/*
 * Part of the backend replacement (see Backend): the home feed (indexAct.htm indexInfo; qaAct.htm showQas) and the
 * personal question lists of personInfoAct.htm (myCollection flag 1, myQa, myCyQa).
 * Tables: "qas" (the questions, shared with QaOps), "qaTypes" {id, typeName}, "slotPoints" {id, slotName,
 * slotDescription, imgUrlApp} (the newest is the home tab's barrage topic), "articles" (ArticleOps'; the newest ones with a picture make the
 * banner). A question in a list is shown as WeiboFragmentAdapter reads it (entity.Weibo).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HomeOps {

    static final int BANNER = 4;

    static void register(Backend b) {
        Store db = b.db;

        b.on("indexAct", "indexInfo", p -> {
            JsonArray types = new JsonArray();
            for (JsonObject t : db.table("qaTypes")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.get("id").getAsInt());
                o.addProperty("typeName", QaOps.str(t, "typeName"));
                types.add(o);
            }
            List<JsonObject> slots = newest(db.table("slotPoints"), "id");
            JsonObject slot = new JsonObject();
            if (!slots.isEmpty()) {
                slot.addProperty("id", slots.get(0).get("id").getAsInt());
                slot.addProperty("slotName", QaOps.str(slots.get(0), "slotName"));
                slot.addProperty("slotDescription", QaOps.str(slots.get(0), "slotDescription"));
            }
            JsonObject answer = list(db, newest(db.table("qas"), "qaId"), p);
            answer.add("qaTypeBean", types);
            answer.add("slotPoint", slot);
            return answer;
        });

        b.on("qaAct", "showQas", p -> {
            if (db.find("qaTypes", "id", p.get("qaType")) == null) {
                return Backend.fail("0", "问答类型不存在");
            }
            return list(db, newest(db.where("qas", "qaType", p.get("qaType")), "qaId"), p);
        });

        b.on("personInfoAct", "myQa", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            return list(db, newest(db.where("qas", "loginName", p.get("loginName")), "qaId"), p);
        });

        // The questions the user took part in: those they answered, the latest answer first.
        b.on("personInfoAct", "myCyQa", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "请登录");
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject a : newest(db.where("qaAnswers", "loginName", p.get("loginName")), "id")) {
                ids.add(a.get("qaId").getAsString());
            }
            List<JsonObject> qas = new ArrayList<>();
            for (String id : ids) {
                JsonObject qa = db.find("qas", "qaId", id);
                if (qa != null) qas.add(qa);
            }
            return list(db, qas, p);
        });
    }

    /** Largest field value first (ids grow with time). */
    static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt((JsonObject o) -> QaOps.intOf(o, field)).reversed());
        return out;
    }

    /** A banner article (ArticleBean) of the "articles" table, with the user's collect/praise state when logged in. */
    static JsonObject article(Store db, JsonObject a, String me) {
        String id = a.get("id").getAsString();
        JsonObject category = db.find("articleCategorys", "articleCategoryId", QaOps.str(a, "categoryId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsInt());
        o.addProperty("articleTitle", QaOps.str(a, "articleTitle"));
        o.addProperty("picPath", QaOps.img(QaOps.str(a, "imgPath")));
        o.addProperty("releaseTime", QaOps.str(a, "issuetime"));
        o.addProperty("readCount", QaOps.intOf(a, "readCount"));
        o.addProperty("praiseCount", QaOps.intOf(a, "praiseCount"));
        o.addProperty("articleCategoryId", QaOps.intOf(a, "categoryId"));
        o.addProperty("articleCategoryName", QaOps.str(category, "articleCategoryName"));
        if (db.user(me) != null) {
            o.addProperty("isColletion", ArticleOps.mark(db, "articleCollections", id, me) != null ? "yes" : "no");
            o.addProperty("isPraise", ArticleOps.mark(db, "articlePraises", id, me) != null ? "yes" : "no");
        }
        return o;
    }

    /** myCollection flag 1: the user's collected questions, newest collection first. */
    static JsonObject collectedQas(Store db, Map<String, String> p) {
        List<JsonObject> collections = new ArrayList<>(db.where("qaCollections", "loginName", p.get("loginName")));
        Collections.reverse(collections);
        List<JsonObject> qas = new ArrayList<>();
        for (JsonObject c : collections) {
            JsonObject qa = db.find("qas", "qaId", c.get("qaId").getAsString());
            if (qa != null) qas.add(qa);
        }
        return list(db, qas, p);
    }

    /** A list of questions as every feed answers it: the page asked for, and the articles of the banner. */
    static JsonObject list(Store db, List<JsonObject> qas, Map<String, String> p) {
        JsonArray banner = new JsonArray();
        for (JsonObject a : newest(db.table("articles"), "id")) {
            if (banner.size() == BANNER) break;
            if (QaOps.str(a, "imgPath").isEmpty()) continue;
            banner.add(article(db, a, p.get("loginName")));
        }
        return Backend.ok("articleBeans", banner, "qaUserBeans", feed(db, qas, p));
    }

    /** The page of questions that pageNo/pageSize ask for, as list rows. */
    static JsonArray feed(Store db, List<JsonObject> qas, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : Store.page(qas, p)) {
            out.add(row(db, e.getAsJsonObject()));
        }
        return out;
    }

    /** One question as the lists read it (entity.Weibo): the asker, the first answers as replyBean, the asker's tags. */
    static JsonObject row(Store db, JsonObject qa) {
        String qaId = qa.get("qaId").getAsString();
        JsonObject author = db.user(QaOps.str(qa, "loginName"));
        JsonObject o = new JsonObject();
        o.addProperty("qaId", qa.get("qaId").getAsInt());
        o.addProperty("qaType", QaOps.intOf(qa, "qaType"));
        o.addProperty("qaTitle", QaOps.str(qa, "qaTitle"));
        o.addProperty("qaContent", QaOps.str(qa, "qaContent"));
        o.addProperty("issueTime", QaOps.str(qa, "issueTime"));
        o.addProperty("readCounts", QaOps.intOf(qa, "readCounts"));
        List<JsonObject> answers = QaOps.answersOf(db, qaId);
        o.addProperty("count", answers.size());
        o.addProperty("userName", qa.has("userName") ? QaOps.str(qa, "userName") : QaOps.nick(author));
        o.addProperty("headImg", QaOps.img(qa.has("headImg") ? QaOps.str(qa, "headImg") : QaOps.head(author)));
        StringBuilder imgs = new StringBuilder();
        for (String name : QaOps.str(qa, "imgs").split(",")) {
            if (!name.trim().isEmpty()) imgs.append(imgs.length() > 0 ? "," : "").append(QaOps.img(name.trim()));
        }
        o.addProperty("imgs", imgs.toString());
        JsonArray replies = new JsonArray();
        for (JsonObject a : answers) {
            if (replies.size() == 2) break;
            JsonObject r = new JsonObject();
            r.addProperty("replyContext", QaOps.str(a, "answerContent"));
            r.addProperty("replyUserName", QaOps.nick(db.user(QaOps.str(a, "loginName"))));
            replies.add(r);
        }
        o.add("replyBean", replies);
        JsonArray tags = new JsonArray();
        if (author != null && author.has("userId")) {
            for (JsonObject t : db.where("tags", "userId", author.get("userId").getAsString())) {
                JsonObject staff = db.user(QaOps.str(t, "loginName"));
                JsonObject tag = new JsonObject();
                tag.addProperty("tagId", QaOps.intOf(t, "tagId"));
                tag.addProperty("tag", QaOps.str(t, "tag"));
                tag.addProperty("userId", QaOps.intOf(t, "userId"));
                tag.addProperty("specialistId", QaOps.intOf(staff, "userId"));
                tags.add(tag);
            }
        }
        o.add("tagBean", tags);
        return o;
    }
}

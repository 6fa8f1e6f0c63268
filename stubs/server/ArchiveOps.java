/*
 * Part of the backend replacement (see Backend): a student's archive as staff see it. Tables: "tags" (a tag on a
 * student: tagId, userId of the student, loginName of the staff user who added it, tag) and "consultations" (one
 * past consultation of a student: id, loginName of the student, consultationTime, specialistName, department,
 * feedback, comment); it also reads the users, the tests' results (TestOps) and the Q&A posts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ArchiveOps {

    /** How many posts and test results the archive page shows; the rest are one tap away. */
    private static final int LATEST = 3;

    static void register(Backend b) {
        Store db = b.db;

        // The archive of student loginName for staff user loginNameZ.
        b.on("personInfoAct", "myArchives", p -> {
            JsonObject viewer = db.user(p.get("loginNameZ"));
            if (!staff(viewer)) return Backend.fail("0", "无权查看学生档案");
            JsonObject student = db.user(p.get("loginName"));
            if (student == null) return Backend.fail("0", "用户不存在");
            String name = student.get("loginName").getAsString();

            JsonObject archives = new JsonObject();
            archives.addProperty("imgPath", TestOps.image(TestOps.str(student, "headImg")));
            String realName = TestOps.str(student, "realName");
            archives.addProperty("userName", realName.isEmpty() ? TestOps.str(student, "nickName") : realName);
            archives.addProperty("collegeName", TestOps.str(student, "collegeName"));
            archives.addProperty("departmentName", TestOps.str(student, "departmentName"));
            archives.addProperty("professional", TestOps.str(student, "professional"));
            archives.addProperty("idCard", TestOps.str(student, "idCard"));
            archives.addProperty("gender", TestOps.str(student, "gender"));
            archives.addProperty("ageRange", TestOps.str(student, "ageRange"));
            archives.addProperty("userId", Store.parse(TestOps.str(student, "userId"), 0));

            List<JsonObject> consultations = TestOps.newestFirst(db.where("consultations", "loginName", name), "id");
            JsonObject orderBean = consultations.isEmpty() ? new JsonObject() : order(consultations.get(0));

            JsonArray posts = new JsonArray();
            for (JsonObject q : TestOps.newestFirst(db.where("qas", "loginName", name), "qaId")) {
                if (posts.size() == LATEST) break;
                JsonObject o = new JsonObject();
                o.addProperty("qaId", q.get("qaId").getAsInt());
                o.addProperty("qaTitle", TestOps.str(q, "qaTitle"));
                o.addProperty("qaTime", TestOps.str(q, "issueTime"));
                posts.add(o);
            }

            JsonArray results = new JsonArray();
            for (JsonObject r : TestOps.newestFirst(db.where("examResults", "loginName", name), "examResultId")) {
                if (results.size() == LATEST) break;
                JsonObject form = db.find("eforms", "formId", r.get("formId").getAsInt());
                JsonObject o = new JsonObject();
                o.addProperty("id", r.get("resultItemId").getAsInt());
                o.addProperty("title", form == null ? "" : form.get("examTitle").getAsString());
                o.addProperty("time", r.get("examTime").getAsString());
                results.add(o);
            }

            JsonArray tags = new JsonArray();
            for (JsonObject t : db.where("tags", "userId", Store.parse(TestOps.str(student, "userId"), 0))) {
                JsonObject o = new JsonObject();
                o.addProperty("tagId", t.get("tagId").getAsInt());
                o.addProperty("tag", t.get("tag").getAsString());
                o.addProperty("isMyself", t.get("loginName").getAsString().equals(viewer.get("loginName").getAsString()) ? "yes" : "no");
                tags.add(o);
            }
            return Backend.ok("archivesBean", archives, "orderBean", orderBean, "QaJLBean", posts,
                    "examResultBean", results, "tagBean", tags);
        });

        // Staff user loginName tags the student with that userId.
        b.on("personInfoAct", "addTag", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (!staff(user)) return Backend.fail("0", "无权添加标签");
            JsonObject student = db.find("users", "userId", p.get("userId"));
            if (student == null) return Backend.fail("0", "学生不存在");
            String tag = p.get("tag") == null ? "" : p.get("tag").trim();
            if (tag.isEmpty()) return Backend.fail("0", "请输入标签");
            JsonObject t = new JsonObject();
            t.addProperty("tagId", db.nextId("tags", "tagId"));
            t.addProperty("userId", student.get("userId").getAsInt());
            t.addProperty("loginName", user.get("loginName").getAsString());
            t.addProperty("tag", tag);
            db.insert("tags", t);
            return Backend.ok("msg", "添加成功");
        });

        // flg 1 renames the tag, flg 2 deletes it.
        b.on("personInfoAct", "upDelTag", p -> {
            JsonObject t = db.find("tags", "tagId", p.get("tagId"));
            if (t == null) return Backend.fail("0", "标签不存在");
            if ("1".equals(p.get("flg"))) {
                String tag = p.get("tag") == null ? "" : p.get("tag").trim();
                if (tag.isEmpty()) return Backend.fail("0", "请输入标签");
                t.addProperty("tag", tag);
                return Backend.ok("msg", "修改成功");
            } else if ("2".equals(p.get("flg"))) {
                db.delete("tags", t);
                return Backend.ok("msg", "删除成功");
            }
            return Backend.fail("0", "操作有误");
        });

        // A student's past consultations, newest first, a page at a time.
        b.on("personInfoAct", "historyZJ", p -> {
            if (db.user(p.get("loginName")) == null) return Backend.fail("0", "用户不存在");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : TestOps.newestFirst(db.where("consultations", "loginName", p.get("loginName")), "id")) {
                rows.add(order(c));
            }
            return Backend.ok("orderBeanList", Store.page(rows, p));
        });
    }

    private static JsonObject order(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"consultationTime", "specialistName", "department", "feedback", "comment"}) {
            o.addProperty(f, TestOps.str(c, f));
        }
        return o;
    }

    /** Counsellors and other staff: any user type above 1 (1 is a student). */
    static boolean staff(JsonObject user) {
        return user != null && Store.parse(TestOps.str(user, "userType"), 0) > 1;
    }
}

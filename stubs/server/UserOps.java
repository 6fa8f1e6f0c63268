/*
 * Part of the backend replacement (see Backend): accounts and sessions. loginAct.htm login (account and
 * password), loginS (a WeChat user, made on first sight), showUserInfo, updatePwd; personInfoAct.htm setNickName,
 * alreadyJoin and the page QR that the app's share link names; fileImagesUpload.htm (a new avatar, multipart
 * part "photo"). Table "users": loginName, password, userType (1 user, 2 expert/teacher, 5 angel), userId,
 * nickName, headImg (an image name under images/), isComplete, isExam, referralCode, isDisabled ("yes"), and the
 * profile fields that showPersonInfo (ProfileOps) answers. Joining is read from "joinApplications" (ProfileOps).
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

class UserOps {

    static void register(Backend b) {
        Store db = b.db;

        b.on("loginAct", "login", p -> {
            String loginName = text(p, "loginName");
            String password = text(p, "passWord");
            if (loginName.isEmpty()) return Backend.fail("0", "请输入账号");
            if (password.isEmpty()) return Backend.fail("0", "请输入密码");
            JsonObject user = db.user(loginName);
            if (user == null) return Backend.fail("0", "账号不存在");
            if (!password.equals(QaOps.str(user, "password"))) return Backend.fail("0", "密码错误");
            return session(db, user);
        });

        // A WeChat user (loginName = the WeChat id) is made on first login, as an ordinary user.
        b.on("loginAct", "loginS", p -> {
            String loginName = text(p, "loginName");
            if (loginName.isEmpty()) return Backend.fail("0", "登录失败");
            JsonObject user = db.user(loginName);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("loginName", loginName);
                user.addProperty("password", "");
                user.addProperty("userType", 1);
                user.addProperty("userId", db.nextId("users", "userId"));
                user.addProperty("nickName", text(p, "nickName"));
                user.addProperty("headImg", "");
                user.addProperty("isComplete", false);
                user.addProperty("isExam", false);
                user.addProperty("referralCode", "ZX" + user.get("userId").getAsInt());
                db.insert("users", user);
            }
            return session(db, user);
        });

        b.on("loginAct", "showUserInfo", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "用户不存在");
            return Backend.ok("nickName", QaOps.str(user, "nickName"), "headImg", QaOps.img(QaOps.head(user)));
        });

        b.on("loginAct", "updatePwd", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            String newPassword = text(p, "newPassWord");
            if (newPassword.isEmpty()) return Backend.fail("0", "请输入新密码");
            if (!text(p, "oldPassWord").equals(QaOps.str(user, "password"))) return Backend.fail("0", "原密码错误");
            user.addProperty("password", newPassword);
            return Backend.ok("msg", "密码修改成功");
        });

        b.on("personInfoAct", "setNickName", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            String nick = text(p, "nickName");
            if (nick.isEmpty()) return Backend.fail("0", "请输入昵称");
            user.addProperty("nickName", nick);
            return Backend.ok("msg", "昵称修改成功");
        });

        // code "0": not joined yet; "1": an application is there. A disabled account answers isDisabled.
        b.on("personInfoAct", "alreadyJoin", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("2", "请登录");
            if (QaOps.str(user, "isDisabled").equals("yes")) {
                JsonObject o = Backend.fail("2", "账号已被禁用");
                o.addProperty("isDisabled", "yes");
                return o;
            }
            if (db.where("joinApplications", "loginName", user.get("loginName").getAsString()).isEmpty()) {
                return Backend.fail("0", "您还未加入");
            }
            return Backend.fail("1", "您已提交过加入申请");
        });

        // The new avatar arrives as the stored image's name under the part's field "photo".
        b.on("fileImagesUpload", "", p -> {
            JsonObject user = db.user(p.get("loginName"));
            if (user == null) return Backend.fail("0", "请登录");
            String photo = text(p, "photo");
            if (photo.isEmpty()) return Backend.fail("0", "请选择图片");
            user.addProperty("headImg", photo);
            return Backend.ok("msg", "上传成功", "imgs", QaOps.img(photo));
        });

        // The page the app's share link opens: what the app is, and where to get it.
        b.on("personInfoAct", "QR", p -> {
            String code = text(p, "referralCode");
            JsonObject referrer = code.isEmpty() ? null : db.find("users", "referralCode", code);
            return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>趣心里</title></head><body>"
                    + "<img src=\"" + QaOps.img("logo.png") + "\" width=\"96\" height=\"96\">"
                    + "<h1>趣心里</h1><p>大学生的心理健康应用：问答、文章、测试、咨询与活动。</p>"
                    + "<p>已有 " + db.table("users").size() + " 位用户加入。</p>"
                    + (referrer == null ? "" : "<p>推荐人：" + escape(QaOps.nick(referrer)) + "（推荐码 " + escape(code) + "）</p>")
                    + "<p><a href=\"http://a.app.qq.com/o/simple.jsp?pkgname=com.landevel.zhixin\">下载趣心里</a></p>"
                    + "</body></html>";
        });
    }

    /**
     * The answer to a login: what the app keeps of the session, with the referrer's code that the user entered
     * (empty until then) as referralCode; a disabled account is refused.
     */
    private static JsonObject session(Store db, JsonObject user) {
        if (QaOps.str(user, "isDisabled").equals("yes")) return Backend.fail("0", "账号已被禁用");
        return Backend.ok("msg", "登录成功",
                "userId", QaOps.intOf(user, "userId"),
                "userType", QaOps.str(user, "userType"),
                "isComplete", yes(user, "isComplete"),
                "isExam", yes(user, "isExam"),
                "referralCode", QaOps.str(user, "referrer"));
    }

    private static String yes(JsonObject user, String field) {
        return user.has(field) && user.get(field).getAsBoolean() ? "yes" : "no";
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

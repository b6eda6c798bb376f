// Stand-in for the app backend's account endpoints: SMS registration, login and SSO, sessions, profile, follows and blocks.
package backend;

import backend.BackendServer.Reply;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

final class AccountApi {
    private static final String[] PLATFORM = {"手机", "微博用户", "QQ用户", "微信用户"};

    private AccountApi() {
    }

    static void register(BackendServer srv) {
        Store s = srv.store;

        srv.on("login", q -> {
            User u = s.byMobile(q.s("loginName"));
            if (u == null || u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(q.s("password"))) {
                return Reply.fail(201, "用户名或密码错误");
            }
            return Reply.ok(s.userInfo(u, s.newToken(u)));
        });

        srv.on("mobileVerification", q -> {
            String mobile = q.s("mobileNum"), action = q.s("action");
            User owner = s.byMobile(mobile);
            if (!mobile.matches("1\\d{10}")) {
                return Reply.fail(202, "手机号码格式不对");
            }
            if ("A".equals(action) || "R".equals(action)) {
                if ("A".equals(action) && owner != null) {
                    return Reply.fail(203, "该手机号已注册");
                }
                if ("R".equals(action) && owner == null) {
                    return Reply.fail(203, "该手机号未注册");
                }
                String code = Store.code4();
                s.smsCodes.put(mobile, new String[] {code, action, String.valueOf(Store.now())});
                // The code is only printed to the server console and no SMS is sent, unlike the
                // real service, which texts it to the phone.
                System.out.println("[sms] " + mobile + " code " + code);
                return Reply.ok(Store.o("vtime", 60));
            }
            if (!"V".equals(action)) {
                return Reply.fail(400, "参数错误");
            }
            String[] sent = s.smsCodes.get(mobile);
            if (sent == null || !sent[0].equals(q.s("captcha")) || Store.now() - Long.parseLong(sent[2]) > 600) {
                return Reply.fail(204, "验证码错误");
            }
            if (q.has("password")) {
                if (owner != null) {
                    return Reply.fail(203, "该手机号已注册");
                }
                s.smsCodes.remove(mobile);
                User u = s.newUser(mobile, q.s("password").toLowerCase());
                return Reply.ok(s.userInfo(u, s.newToken(u)));
            }
            s.smsCodes.remove(mobile);
            String temp = Store.random(8);
            s.tempCodes.put(mobile, temp);
            return Reply.ok(Store.o("tempCode", temp, "vtime", 60));
        });

        srv.on("regUser", q -> {
            User u = q.me;
            if (q.s("uname").trim().isEmpty() || !(q.s("sex").equals("0") || q.s("sex").equals("1"))) {
                return Reply.fail(400, "请填写昵称和性别");
            }
            if (q.has("avatarId")) {
                Store.Upload a = s.uploads.get(q.l("avatarId"));
                if (a == null || a.bytes == null) {
                    return Reply.fail(404, "头像不存在");
                }
                u.avatarId = a.id;
            }
            u.uname = q.s("uname").trim();
            u.sex = q.i("sex");
            u.birthday = q.s("birthDay");
            u.stayIn = q.s("stayIn");
            s.locationTag(u);
            return Reply.ok(Store.o("ryuid", String.valueOf(u.uid), "rytoken", u.rytoken));
        });

        srv.on("resetPassword", q -> {
            User u = s.byMobile(q.s("mobileNum"));
            if (u == null || !q.s("tempCode").equals(s.tempCodes.get(u.mobile)) || q.s("password").isEmpty()) {
                return Reply.fail(205, "验证已失效，请重新获取验证码");
            }
            s.tempCodes.remove(u.mobile);
            u.pwd = q.s("password").toLowerCase();
            s.tokens.values().removeIf(v -> v == u.uid);
            return Reply.ok();
        });

        srv.on("changePassword", q -> {
            if (q.me.pwd.isEmpty() || !q.me.pwd.equalsIgnoreCase(q.s("oldpassword"))) {
                return Reply.fail(206, "原密码错误");
            }
            if (q.s("newpassword").isEmpty()) {
                return Reply.fail(400, "新密码不能为空");
            }
            q.me.pwd = q.s("newpassword").toLowerCase();
            s.tokens.entrySet().removeIf(e -> e.getValue() == q.me.uid && !e.getKey().equals(q.token));
            return Reply.ok();
        });

        srv.on("newMobileBand", q -> {
            String mobile = q.s("mobileNum");
            if (!q.s("tempCode").equals(s.tempCodes.get(mobile))) {
                return Reply.fail(205, "验证已失效，请重新获取验证码");
            }
            User other = s.byMobile(mobile);
            if (other != null && other != q.me) {
                return Reply.fail(203, "该手机号已注册");
            }
            s.tempCodes.remove(mobile);
            q.me.mobile = mobile;
            return Reply.ok();
        });

        srv.on("keepAlive", q -> {
            q.me.lastSeen = Store.now();
            return Reply.ok();
        });
        srv.on("getNewRytoken", q -> Reply.ok(Store.o("rytoken", s.newRytoken(q.me))));
        srv.on("postClientId", q -> {
            q.me.clientid = q.s("clientid");
            return Reply.ok();
        });
        srv.on("lbsupdate", q -> {
            double x = q.d("x"), y = q.d("y");
            if (Double.isNaN(x) || Double.isNaN(y)) {
                return Reply.fail(400, "坐标错误");
            }
            q.me.lng = x;
            q.me.lat = y;
            return Reply.ok();
        });
        srv.on("syncPrivacy", q -> {
            if ("S".equals(q.s("action"))) {
                q.me.privacy = q.s("data");
            }
            return Reply.ok(Store.o("data", q.me.privacy));
        });

        // ------------------------------------------------------------ SSO

        srv.on("SSOLogin", q -> {
            int platform = q.i("platform");
            String openId = openId(platform, q.s("tempToken"));
            if (openId == null) {
                return Reply.fail(207, "第三方授权失败");
            }
            User u = bySso(s, platform, openId);
            if (u == null) {
                u = s.newUser("", "");
                u.sso.put(platform, new String[] {openId, "", account(platform, openId)});
            }
            String ssoToken = Store.random(16);
            u.sso.get(platform)[1] = ssoToken;
            JsonObject info = s.userInfo(u, s.newToken(u));
            info.addProperty("openId", openId);
            info.addProperty("ssoToken", ssoToken);
            return Reply.ok(info);
        });

        srv.on("SSOLoginLite", q -> {
            User u = bySso(s, q.i("platform"), q.s("openId"));
            if (u == null || !u.sso.get(q.i("platform"))[1].equals(q.s("ssoToken"))) {
                return Reply.fail(208, "登录已失效，请重新登录");
            }
            return Reply.ok(s.userInfo(u, s.newToken(u)));
        });

        srv.on("SSOBindList", q -> {
            JsonArray a = new JsonArray();
            if (!q.me.mobile.isEmpty()) {
                a.add(Store.o("bindFrom", 0, "bindAccount", q.me.mobile, "bindOpenid", ""));
            }
            q.me.sso.forEach((p, v) -> a.add(Store.o("bindFrom", p, "bindAccount", v[2], "bindOpenid", v[0])));
            return Reply.ok(a);
        });

        srv.on("SSOBind", q -> {
            int platform = q.i("platform");
            String openId = openId(platform, q.s("tempToken"));
            if (openId == null) {
                return Reply.fail(207, "第三方授权失败");
            }
            User other = bySso(s, platform, openId);
            if (other != null && other != q.me) {
                return Reply.fail(209, "该账号已绑定其他用户");
            }
            String[] b = {openId, Store.random(16), account(platform, openId)};
            q.me.sso.put(platform, b);
            return Reply.ok(Store.o("bindFrom", platform, "bindAccount", b[2], "bindOpenid", openId));
        });

        srv.on("SSORelease", q -> {
            String[] b = q.me.sso.get(q.i("platform"));
            if (b == null || !b[0].equals(q.s("openId"))) {
                return Reply.fail(404, "未绑定该账号");
            }
            if (q.me.mobile.isEmpty() && q.me.sso.size() == 1) {
                return Reply.fail(210, "至少保留一种登录方式");
            }
            q.me.sso.remove(q.i("platform"));
            return Reply.ok();
        });

        // ------------------------------------------------------------ profile

        srv.on("getUserProfileV3", q -> {
            User u = s.user(q.l("uid"));
            return u == null ? Reply.fail(404, "用户不存在") : Reply.ok(s.profile(u, q.me));
        });
        srv.on("RyGetUserInfo", q -> {
            User u = s.user(q.l("ryuid"));
            return u == null ? Reply.fail(404, "用户不存在") : Reply.ok(s.profile(u, q.me));
        });
        srv.on("findBuddy", q -> {
            User u = s.byMobile(q.s("mobile"));
            return Reply.ok(u == null ? null : s.profile(u, q.me));
        });

        srv.on("editUserProfile", q -> {
            if (q.has("uname")) {
                q.me.uname = q.s("uname").trim();
            }
            if (q.has("birthday")) {
                q.me.birthday = q.s("birthday");
            }
            if (q.p.containsKey("usersign")) {
                q.me.sign = q.s("usersign");
            }
            if (q.has("stayIn") && !q.s("stayIn").equals(q.me.stayIn)) {
                q.me.stayIn = q.s("stayIn");
                s.locationTag(q.me);
            }
            return Reply.ok();
        });

        srv.on("avatarModify", q -> {
            Store.Upload a = s.uploads.get(q.l("avatarid"));
            if (a == null || a.bytes == null) {
                return Reply.fail(404, "头像不存在");
            }
            q.me.avatarId = a.id;
            return Reply.ok();
        });

        srv.on("syncBgImgs", q -> {
            if (q.i("action") == 1) {
                Store.Upload a = s.uploads.get(q.l("bgimg_id"));
                if (a == null || a.bytes == null) {
                    return Reply.fail(404, "图片不存在");
                }
                q.me.bgimgs.remove(a.id);
                q.me.bgimgs.add(a.id);
            } else {
                for (String id : q.s("bgimg_id").split(",")) {
                    q.me.bgimgs.remove((Long) parse(id));
                }
            }
            return Reply.ok(Store.o("bgimgs", q.me.bgimgs.stream().map(String::valueOf).collect(Collectors.joining(","))));
        });

        // ------------------------------------------------------------ follows and blocks

        srv.on("followBuddy", q -> {
            User u = s.user(q.l("uid2"));
            if (u == null || u == q.me) {
                return Reply.fail(404, u == null ? "用户不存在" : "不能关注自己");
            }
            LinkedHashMap<Long, Long> mine = s.follows.computeIfAbsent(q.me.uid, k -> new LinkedHashMap<>());
            if (mine.remove(u.uid) != null) {
                return Reply.ok().with("status", 0).message("取消关注成功");
            }
            if (s.blocked(u.uid, q.me.uid)) {
                return Reply.fail(211, "对方已将你拉黑");
            }
            long now = Store.now();
            mine.put(u.uid, now);
            User me = q.me;
            s.notice(me.uid, u.uid, "SWRC:FollowMsg", Store.o("uid", me.uid, "avatarid", me.avatarId, "uname", me.uname, "gender", me.sex,
                    "age", Store.age(me.birthday), "ryuid", String.valueOf(me.uid), "time", now));
            return Reply.ok().with("status", 1).message("关注成功");
        });

        srv.on("myFollowList", q -> people(s, q, s.followingOf(q.me.uid), (a) -> s.follows.get(q.me.uid).get(a)));
        srv.on("fansList", q -> people(s, q, s.fansOf(q.me.uid), (a) -> s.follows.get(a).get(q.me.uid)));

        srv.on("ban", q -> {
            User u = s.user(q.l("uid2"));
            if (u == null || u == q.me) {
                return Reply.fail(404, u == null ? "用户不存在" : "不能屏蔽自己");
            }
            LinkedHashMap<Long, Long> mine = s.blocks.computeIfAbsent(q.me.uid, k -> new LinkedHashMap<>());
            if (mine.remove(u.uid) != null) {
                return Reply.ok().with("status", 0).message("已取消屏蔽");
            }
            mine.put(u.uid, Store.now());
            return Reply.ok().with("status", 1).message("已屏蔽");
        });

        srv.on("blackList", q -> {
            List<Long> ids = new ArrayList<>(s.blocks.getOrDefault(q.me.uid, new LinkedHashMap<>()).keySet());
            Collections.reverse(ids);
            return Reply.ok(Store.arr(ids, id -> s.person(s.user(id), q.me, s.blocks.get(q.me.uid).get(id))));
        });

        srv.on("getRandInter", q -> {
            List<User> pool = s.users.values().stream().filter(u -> u != q.me && s.detail(u) == 0 && !s.blocked(q.me.uid, u.uid)
                    && !s.blocked(u.uid, q.me.uid) && (!q.has("gender") || u.sex == q.i("gender"))
                    && (!q.has("stayIn") || (u.stayIn.length() >= 2 && q.s("stayIn").startsWith(u.stayIn.substring(0, 2)))))
                    .collect(Collectors.toList());
            Collections.shuffle(pool);
            return Reply.ok(Store.arr(pool.subList(0, Math.min(10, pool.size())), u -> Store.o("Uid", u.uid, "Uname", u.uname,
                    "avatarid", u.avatarId, "Age", Store.age(u.birthday), "Sign", u.sign, "Gender", u.sex, "StayIn", parse(u.stayIn),
                    "birthday", u.birthday, "LBS", Store.lbs(q.me, u), "Tags", s.labels(s.tagList(u.uid), q.me))));
        });
    }

    /** myFollowList / fansList: rtype 1 first page, 2 the page after uid tuid; size rows. */
    private static Reply people(Store s, BackendServer.Req q, List<Long> ids, java.util.function.Function<Long, Long> time) {
        int size = q.i("size") <= 0 ? 10 : q.i("size");
        List<Long> page = q.i("rtype") == 2 || q.has("tuid") ? Store.after(ids, Long::longValue, q.l("tuid"), size) : Store.page(ids, 1, size);
        return Reply.ok(Store.arr(page, id -> s.person(s.user(id), q.me, time.apply(id))));
    }

    static long parse(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static User bySso(Store s, int platform, String openId) {
        for (User u : s.users.values()) {
            String[] b = u.sso.get(platform);
            if (b != null && b[0].equals(openId)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The provider's user id for a sign-in credential, as the provider would answer it on this machine: QQ sends
     * "access_token,openid"; Weibo's access token and WeChat's auth code stand for one account each.
     */
    private static String openId(int platform, String tempToken) {
        // The credential is never checked with QQ, Weibo or WeChat. Any non-empty token for
        // platform 1 to 3 yields an id, where the real backend asks the provider.
        if (tempToken.isEmpty() || platform < 1 || platform > 3) {
            return null;
        }
        if (platform == 2) {
            String[] parts = tempToken.split(",");
            return parts.length == 2 && !parts[1].isEmpty() ? parts[1] : null;
        }
        return (platform == 1 ? "wb" : "wx") + Store.md5(tempToken).substring(0, 16);
    }

    private static String account(int platform, String openId) {
        return PLATFORM[platform] + openId.substring(Math.max(0, openId.length() - 4));
    }
}

/*
 * Part of the stand-in for the game's server (see GameServer): the user service under /user/,
 * with accounts, guest devices, login tokens, SMS codes and real-name records kept in memory.
 */
package standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

final class Accounts {
    static final class Account {
        String uid, uname, password, mobile = "", cnname = "", cardnum = "";
        int balance;
        boolean trial;

        int age() {
            if (cardnum.isEmpty()) return 0;
            LocalDate birth = LocalDate.parse(cardnum.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        }
    }

    static final String CARD = "^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$";

    private final GameServer server;
    final Map<String, Account> byUid = new LinkedHashMap<String, Account>();
    /** Device id or saved cid (lower case) to the guest account's uid. */
    final Map<String, String> devices = new HashMap<String, String>();
    /** Phone number or user name to the last SMS code sent for it. */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Long> tokenTimes = new HashMap<String, Long>();
    private final Map<String, String[]> vtokens = new HashMap<String, String[]>();
    private final Random random = new SecureRandom();
    private int nextUid = 100001;

    Accounts(GameServer server) {
        this.server = server;
    }

    Account create(String uname, String passwordMd5, String mobile, boolean trial) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.password = passwordMd5;
        a.mobile = mobile;
        a.trial = trial;
        a.balance = Integer.parseInt(server.setting("balance"));
        byUid.put(a.uid, a);
        return a;
    }

    /** The account with this user name, or else with this bound phone. */
    Account byName(String name) {
        Account byMobile = null;
        for (Account a : byUid.values()) {
            if (a.uname.equals(name)) return a;
            if (!name.isEmpty() && a.mobile.equals(name)) byMobile = a;
        }
        return byMobile;
    }

    Account byToken(String token) {
        Long issued = tokenTimes.get(token);
        boolean live = issued != null && System.currentTimeMillis() - issued <= Long.parseLong(server.setting("tokenTtl")) * 1000;
        return live ? byUid.get(tokens.get(token)) : null;
    }

    private String newToken(Account a) {
        String token = GameServer.md5(a.uid + ":" + System.nanoTime() + ":" + random.nextLong());
        tokens.put(token, a.uid);
        tokenTimes.put(token, System.currentTimeMillis());
        return token;
    }

    /** A verify token, handed out after an SMS check, standing for the account and the checked phone. */
    private String newVToken(Account a, String phone) {
        String vtoken = GameServer.md5("v:" + a.uid + ":" + System.nanoTime() + ":" + random.nextLong());
        vtokens.put(vtoken, new String[] {a.uid, phone});
        return vtoken;
    }

    private void sendCode(String... keys) {
        String code = String.format("%06d", random.nextInt(1000000));
        for (String key : keys) {
            if (!key.isEmpty()) {
                smsCodes.put(key, code);
                System.out.println("[standin.server] SMS code for " + key + ": " + code);
            }
        }
    }

    private boolean codeOk(String code, String... keys) {
        for (String key : keys) if (!code.isEmpty() && !key.isEmpty() && code.equals(smsCodes.get(key))) return true;
        return false;
    }

    /** Checks the code and, when it is right, uses it up. */
    private boolean useCode(String code, String... keys) {
        if (!codeOk(code, keys)) return false;
        smsCodes.values().removeIf(code::equals);
        return true;
    }

    private Map<String, Object> session(Account a, String token) {
        return GameServer.map("uid", a.uid, "uname", a.uname, "mobile", a.mobile, "flag", a.mobile.isEmpty() ? "0" : "1",
                "token", token, "identify", a.cardnum.isEmpty() ? "0" : "1", "age", String.valueOf(a.age()),
                "balance", String.valueOf(a.balance), "is_trial", a.trial ? "1" : "0");
    }

    /** Null when the name may be taken by this account, else the reason it may not. */
    private String checkName(String uname, Account self) {
        String[] length = server.setting("unameLength").split(",");
        if (uname.length() < Integer.parseInt(length[0].trim()) || uname.length() > Integer.parseInt(length[1].trim())) {
            return server.setting("unameMsg");
        }
        Account owner = byName(uname);
        return owner != null && owner != self ? "用户名已存在" : null;
    }

    private static String checkCard(String name, String card) {
        if (!name.matches("[\\u4e00-\\u9fa5]+")) return "真实姓名不合法";
        try {
            LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return card.matches(CARD) ? null : "身份证号格式不正确";
        } catch (RuntimeException e) {
            return "身份证号格式不正确";
        }
    }

    private static Map<String, Object> expired() {
        return GameServer.fail(1004, "登录已失效,请重新登录");
    }

    Map<String, Object> handle(String api, Request r) {
        Account me = byToken(r.get("token"));
        String err;
        Account a;
        switch (api) {
            case "getUserLimit":
                return GameServer.ok(GameServer.map(
                        "username", Json.write(GameServer.map("length", server.setting("unameLength"), "msg", server.setting("unameMsg"))),
                        "password", Json.write(GameServer.map("length", server.setting("pwdLength"), "msg", server.setting("pwdMsg")))));
            case "isindentify":
                return GameServer.ok(GameServer.map("indentify", server.setting("indentify"), "underage", server.setting("underage")));
            case "login":
                a = byName(r.get("uname"));
                if (a == null) return GameServer.fail(1002, "用户不存在");
                if (!a.password.equalsIgnoreCase(r.get("password"))) return GameServer.fail(1003, "密码错误");
                return GameServer.ok(session(a, newToken(a)));
            case "checkLogin":
                return me == null ? expired() : GameServer.ok(session(me, r.get("token")));
            case "logout":
                if (me == null) return expired();
                tokens.remove(r.get("token"));
                tokenTimes.remove(r.get("token"));
                return GameServer.ok(null);
            case "visitor": {
                String device = r.get("deviceId").toLowerCase();
                a = byUid.get(devices.get(device));
                if (a == null) {
                    String uname = "ly" + String.format("%08d", random.nextInt(100000000));
                    while (byName(uname) != null) uname = "ly" + String.format("%08d", random.nextInt(100000000));
                    a = create(uname, GameServer.md5(uname + random.nextLong()), "", true);
                    if (!device.isEmpty()) devices.put(device, a.uid);
                }
                return GameServer.ok(session(a, newToken(a)));
            }
            case "checkRegister":
                err = checkName(r.get("name"), null);
                return err == null ? GameServer.ok(null) : GameServer.fail(1006, err);
            case "userReg":
            case "loginWithCard": {
                err = checkName(r.get("uname"), null);
                if (err != null) return GameServer.fail(1006, err);
                if (r.get("password").isEmpty()) return GameServer.fail(1001, "密码不能为空");
                String card = r.get("cardNum").isEmpty() ? r.get("cardnum") : r.get("cardNum");
                String name = r.get("name").isEmpty() ? r.get("cnname") : r.get("name");
                err = card.isEmpty() && !api.equals("loginWithCard") ? null : checkCard(name, card);
                if (err != null) return GameServer.fail(1007, err);
                if (!r.get("mobile").isEmpty() && byName(r.get("mobile")) != null) return GameServer.fail(1006, "该手机号已被绑定");
                a = create(r.get("uname"), r.get("password"), r.get("mobile"), false);
                a.cnname = card.isEmpty() ? "" : name;
                a.cardnum = card.toUpperCase();
                return GameServer.ok(session(a, newToken(a)));
            }
            case "setIdentifyCard":
                if (me == null) return expired();
                if (!me.cardnum.isEmpty()) return GameServer.fail(1007, "已完成实名认证");
                if ((err = checkCard(r.get("cnname"), r.get("cardnum"))) != null) return GameServer.fail(1007, err);
                me.cnname = r.get("cnname");
                me.cardnum = r.get("cardnum").toUpperCase();
                return GameServer.ok(GameServer.map("identify", "1", "age", String.valueOf(me.age())));
            case "getIndentify":
                if (me == null) return expired();
                if (me.cardnum.isEmpty()) return GameServer.fail(1007, "未实名认证");
                return GameServer.ok(GameServer.map("cnname", me.cnname, "cardnum", me.cardnum.substring(0, 6) + "********" + me.cardnum.substring(14)));
            case "editIndentify":
                if (me == null) return expired();
                if (!me.cardnum.equalsIgnoreCase(r.get("o_cardnum"))) return GameServer.fail(1007, "原身份证号不正确");
                if ((err = checkCard(r.get("n_cnname"), r.get("n_cardnum"))) != null) return GameServer.fail(1007, err);
                me.cnname = r.get("n_cnname");
                me.cardnum = r.get("n_cardnum").toUpperCase();
                return GameServer.ok(GameServer.map("identify", "1", "age", String.valueOf(me.age())));
            case "sendBindSms": {
                a = me != null ? me : byUid.get(r.get("uid"));
                String mobile = r.get("mobile");
                if (a == null) return expired();
                if (!mobile.matches("1[0-9]{10}")) return GameServer.fail(1005, "手机号格式不正确");
                Account owner = byName(mobile);
                if (owner != null && owner != a) return GameServer.fail(1006, "该手机号已被绑定");
                sendCode(mobile);
                return GameServer.ok(null);
            }
            case "sendUnbindSms":
                a = me != null ? me : byUid.get(r.get("uid"));
                if (a == null) return expired();
                if (a.mobile.isEmpty() || !a.mobile.equals(r.get("mobile"))) return GameServer.fail(1005, "手机号与绑定手机不一致");
                sendCode(a.mobile);
                return GameServer.ok(null);
            case "sendRestPwdSms":
            case "sendrestpwdsms":
                a = byName(r.get("uname"));
                if (a == null) return GameServer.fail(1002, "用户不存在");
                sendCode(r.get("uname"), a.uname, a.mobile);
                return GameServer.ok(null);
            case "checkPhoneSms":
                a = byName(r.get("uname"));
                if (a == null) return GameServer.fail(1002, "用户不存在");
                if (!codeOk(r.get("smscode"), r.get("uname"), a.uname, a.mobile)) return GameServer.fail(1005, "验证码错误");
                return GameServer.ok(GameServer.map("token", newVToken(a, "")));
            case "checkVisitorSms":
                a = byToken(r.get("vtoken"));
                if (a == null && (a = me) == null) return expired();
                if (!codeOk(r.get("smscode"), r.get("phone"))) return GameServer.fail(1005, "验证码错误");
                return GameServer.ok(GameServer.map("token", newVToken(a, r.get("phone"))));
            case "gameForgetPwd": {
                // Sent while logged in, the field "token" holds the login token instead.
                String[] verified = vtokens.remove(r.get("token"));
                a = verified != null ? byUid.get(verified[0]) : me;
                if (a == null) return GameServer.fail(1004, "验证已失效,请重新获取验证码");
                if (r.get("password").isEmpty()) return GameServer.fail(1001, "密码不能为空");
                a.password = r.get("password");
                return GameServer.ok(null);
            }
            case "resetPwdByPhone": {
                String code = r.get("smscode");
                a = me;
                for (Account each : byUid.values()) if (a == null && codeOk(code, each.uname, each.mobile)) a = each;
                if (a == null || !useCode(code, a.uname, a.mobile)) return GameServer.fail(1005, "验证码错误");
                if (r.get("newpwd").isEmpty()) return GameServer.fail(1001, "密码不能为空");
                a.password = r.get("newpwd");
                return GameServer.ok(null);
            }
            case "bindPhone": {
                // After checkVisitorSms the verify token stands for the checked code and phone.
                String[] verified = vtokens.get(r.get("vtoken"));
                a = verified != null ? byUid.get(verified[0]) : me;
                if (a == null) return expired();
                String phone = verified != null && !verified[1].isEmpty() ? verified[1] : r.get("phone");
                if (verified == null && !useCode(r.get("smscode"), phone)) return GameServer.fail(1005, "验证码错误");
                Account owner = byName(phone);
                if (!phone.isEmpty() && owner != null && owner != a) return GameServer.fail(1006, "该手机号已被绑定");
                String uname = r.get("uname");
                if (!uname.isEmpty() && (err = checkName(uname, a)) != null) return GameServer.fail(1006, err);
                if (!uname.isEmpty()) {
                    a.uname = uname;
                    a.trial = false;
                    devices.values().removeIf(a.uid::equals);
                }
                if (!r.get("password").isEmpty()) a.password = r.get("password");
                if (!phone.isEmpty()) a.mobile = phone;
                vtokens.remove(r.get("vtoken"));
                return GameServer.ok(null);
            }
            case "unbindPhone":
                if (me == null) return expired();
                if (me.mobile.isEmpty() || !me.mobile.equals(r.get("mobile"))) return GameServer.fail(1005, "手机号与绑定手机不一致");
                if (!useCode(r.get("smscode"), me.mobile)) return GameServer.fail(1005, "验证码错误");
                me.mobile = "";
                return GameServer.ok(null);
            default:
                return null;
        }
    }
}

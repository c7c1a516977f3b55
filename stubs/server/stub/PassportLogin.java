// The passport's login part (stand-in, installed by PassportServer): api/quick finds or makes the user of a name and
// type (guest and social login), api/register makes a user of an account and password, api/login checks the password.
// A login answers the user in the fields the SDK reads (guid, loginAccount, loginToken, account_type, is_email, email),
// with user_id and a sign for the game, and a new loginToken each time. ucenter/index is the user center page of the
// user whose loginToken it gets. install gives the users by loginToken to the passport's other parts.
package stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PassportLogin {
    public static final int CODE_ACCOUNT_EXISTS = 2001;
    public static final int CODE_WRONG_PASSWORD = 2002;

    static class User {
        String guid, account, password, type;
    }

    static Map<String, User> install(PassportServer s) {
        final Map<String, User> users = new ConcurrentHashMap<>();   // by type:account
        final Map<String, User> tokens = new ConcurrentHashMap<>();  // by loginToken
        final AtomicInteger guids = new AtomicInteger(100000);
        final String secret = UUID.randomUUID().toString();
        s.route("api/quick", p -> login(users.computeIfAbsent(p.get("type") + ":" + p.get("name"),
                k -> user(guids, p.get("name"), null, p.get("type"))), tokens, secret));
        s.route("api/register", p -> {
            synchronized (users) {
                if (users.containsKey("gaea:" + p.get("account"))) {
                    return PassportServer.answer(CODE_ACCOUNT_EXISTS, "account already exists", null);
                }
                User u = user(guids, p.get("account"), p.get("password"), "gaea");
                users.put("gaea:" + u.account, u);
                return login(u, tokens, secret);
            }
        });
        s.route("api/login", p -> {
            User u = users.get("gaea:" + p.get("account"));
            if (u == null || !u.password.equals(p.get("password"))) {
                return PassportServer.answer(CODE_WRONG_PASSWORD, "wrong account or password", null);
            }
            return login(u, tokens, secret);
        });
        s.route("ucenter/index", p -> {
            User u = tokens.get(p.getOrDefault("loginToken", ""));
            return "<html><body>" + (u == null ? "please log in" : u.account + " / " + p.get("serverName") + " / " + p.get("roleName")) + "</body></html>";
        });
        return tokens;
    }

    private static User user(AtomicInteger guids, String account, String password, String type) {
        User u = new User();
        u.guid = String.valueOf(guids.incrementAndGet());
        u.account = account;
        u.password = password;
        u.type = type;
        return u;
    }

    private static String login(User u, Map<String, User> tokens, String secret) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONObject data = new JSONObject()
                .put("guid", u.guid)
                .put("user_id", u.guid)
                .put("loginAccount", u.account)
                .put("loginToken", token)
                .put("account_type", u.type)
                .put("is_email", "0")
                .put("email", "")
                .put("sign", md5(u.guid + token + secret));
        return PassportServer.answer(0, "ok", data);
    }

    private static String md5(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }
}

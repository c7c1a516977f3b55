// Stand-in for the passport's pay endpoints (part of the passport server, see PassportServer):
// api/create-order gives a new Gaea order number for a game order, and for a game order it has seen answers
// "exists" with the number it gave; api/google-payment accepts, once, an order it issued whose purchase carries
// that order's number as its payload; pay-web/index is the web pay page for a product.
// api/google-welfare-payment grants a logged-in user, once, the pre-registration reward (the product id in app-init's
// pre_registration_reward) whose purchase it gets, to the server and role it names.
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

class PassportPay {
    static final int CODE_EXIST = 1002; // CompoundUtil.RET_CODE_EXIST
    static final int CODE_ORDER_REFUSED = 3001;
    static final int CODE_REWARD_REFUSED = 3002;

    /** Returns the rewards it grants: "serverId/roleId" by the user's guid. */
    static Map<String, String> install(PassportServer s, JSONObject config, final Map<String, PassportLogin.User> tokens) {
        final Map<String, String> orderByGameOrder = new ConcurrentHashMap<>();
        final Map<String, Boolean> paidByOrder = new ConcurrentHashMap<>();
        final AtomicInteger count = new AtomicInteger();

        s.route("api/create-order", p -> {
            String gameOrder = p.get("gameId") + "/" + p.get("gameOrder");
            String orderNo = orderByGameOrder.get(gameOrder);
            if (orderNo != null) {
                return PassportServer.answer(CODE_EXIST, "order exists", new JSONObject().put("order_no", orderNo));
            }
            orderNo = "GA" + (100000 + count.incrementAndGet());
            orderByGameOrder.put(gameOrder, orderNo);
            paidByOrder.put(orderNo, false);
            return PassportServer.answer(0, "ok", new JSONObject().put("order_no", orderNo));
        });

        s.route("api/google-payment", p -> {
            String orderNo = p.get("orderNo");
            String payload = new JSONObject(p.get("responseData")).optString("developerPayload");
            // an unpaid order of ours, and the purchase made for it
            if (!payload.equals(orderNo) || !paidByOrder.replace(orderNo, false, true)) {
                return PassportServer.answer(CODE_ORDER_REFUSED, "order refused", null);
            }
            return PassportServer.answer(0, "ok", new JSONObject().put("order_no", orderNo));
        });

        JSONObject init = config.optJSONObject("app-init");
        JSONObject reward = init == null ? null : init.optJSONObject("pre_registration_reward");
        final String rewardId = reward == null ? "" : reward.optString("product_id");
        final Map<String, String> grants = new ConcurrentHashMap<>();
        s.route("api/google-welfare-payment", p -> {
            PassportLogin.User u = tokens.get(p.getOrDefault("loginToken", ""));
            if (u == null) {
                return PassportServer.answer(CODE_REWARD_REFUSED, "please log in", null);
            }
            String productId = new JSONObject(p.get("responseData")).optString("productId");
            if (rewardId.isEmpty() || !rewardId.equals(productId)) {
                return PassportServer.answer(CODE_REWARD_REFUSED, "not the pre-registration reward", null);
            }
            if (grants.putIfAbsent(u.guid, p.get("serverId") + "/" + p.get("roleId")) != null) {
                return PassportServer.answer(CODE_REWARD_REFUSED, "reward already claimed", null);
            }
            return PassportServer.answer(0, "ok", new JSONObject().put("product_id", productId));
        });

        s.route("pay-web/index", p -> "<html><body><h1>" + p.get("productName") + "</h1><p>" + p.get("productPrice")
                + "</p><p>" + p.get("productDesc") + "</p></body></html>");
        return grants;
    }
}

// Stand-in for the passport's pay endpoints (part of the passport server, see PassportServer):
// api/create-order gives a new Gaea order number for a game order, and for a game order it has seen answers
// "exists" with the number it gave; api/google-payment accepts, once, an order it issued whose purchase carries
// that order's number as its payload; pay-web/index is the web pay page for a product.
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

class PassportPay {
    static final int CODE_EXIST = 1002; // CompoundUtil.RET_CODE_EXIST
    static final int CODE_ORDER_REFUSED = 3001;

    static void install(PassportServer s) {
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

        s.route("pay-web/index", p -> "<html><body><h1>" + p.get("productName") + "</h1><p>" + p.get("productPrice")
                + "</p><p>" + p.get("productDesc") + "</p></body></html>");
    }
}

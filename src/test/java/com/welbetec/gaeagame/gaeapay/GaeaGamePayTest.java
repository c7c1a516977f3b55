/*
 * Runs the payment calls Unity makes on MainActivity against two stubs: a store in IabHelper,
 * whose catalogue and next purchase the tests set, and a local PassportServer whose app-init names
 * the store key "gp" and the reward product. setUp initializes, waits for the init answer, then
 * sets a token as a login would; the static token and catalogue are reset in tearDown. Pay answers
 * are read from log lines "SDKMsgHandler.payresultcallback <json>" tagged "Unity", with codes 0
 * for a paid order, -1 for a failure and -2 for a cancel. Welfare claims are read from the pay
 * base's "finish code:" logs.
 */
package com.welbetec.gaeagame.gaeapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norravex.shelter.MainActivity;
import com.signin.SignInService;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.googlepay.googleinapp.util.IabHelper;
import com.welbetec.gaeagame.googlepay.googleinapp.util.Purchase;
import com.welbetec.gaeagame.login.GaeaGameAccountLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class GaeaGamePayTest {
    /**
     * price_amount_micros is the price times 1,000,000: 4.99 gives 4990000.
     */
    private static final String GEMS = sku("gems", "US$4.99", 4990000);
    private static final String COINS = sku("coins", "US$0.99", 990000);
    private static final String REWARD = sku("reward", "US$0.00", 0);
    private MainActivity activity;
    private PassportServer passport;

    /**
     * Builds one store product as JSON, the form the catalogue takes and productInfo answers with.
     */
    private static String sku(String id, String price, long micros) {
        return "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros
                + ",\"price_currency_code\":\"USD\",\"title\":\"" + id + "\",\"description\":\"" + id + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        IabHelper.setCatalogue(GEMS, COINS, REWARD);
        passport = new PassportServer(new JSONObject("{\"app-init\":{\"googleplay\":{\"key\":\"gp\"},"
                + "\"pre_registration_reward\":{\"product_id\":\"reward\"}}}"));
        // Set before GaeaInit so the init request reaches the stub.
        GameURL.PASSPORT_HOST = passport.url();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.GaeaInit(2);
        // Exactly one init answer is expected before any test starts.
        waitFor(() -> unity("initresultcallback").size() == 1, true);
        GaeaGame.LOGIN_AUTH_TOKEN = "token"; // as a login does
    }

    @After
    public void tearDown() throws Exception {
        passport.stop();
        GaeaGame.LOGIN_AUTH_TOKEN = "";
        IabHelper.setCatalogue(); // an empty store for the next tests
    }

    /** Waits (bounded), running the main looper's work or not. */
    private static void waitFor(Callable<Boolean> done, boolean idle) throws Exception {
        // Up to 500 rounds of 10 ms; callers pass idle false when queued main-thread work must not
        // run yet, as when a purchase has to sit in the store unanswered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Returns the JSON after SDKMsgHandler.<method> in each Unity log line, oldest first.
     */
    private static List<String> unity(String method) {
        String prefix = "SDKMsgHandler." + method + " ";
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }

    /** The code of the n-th payresultcallback (from 0). */
    private static int payResult(int n) throws Exception {
        // Waits until more than n answers exist, so index n is present; pay passes the count taken
        // before paying, so older answers are skipped.
        waitFor(() -> unity("payresultcallback").size() > n, true);
        return new JSONObject(unity("payresultcallback").get(n)).getInt("code");
    }

    private int pay(String gameOrder, String sku) throws Exception {
        int n = unity("payresultcallback").size();
        activity.GaeaPay("s1", "r1", gameOrder, sku, "ext");
        return payResult(n);
    }

    /**
     * A fresh helper with the store key lists what the stub store still holds; consumed purchases
     * drop out.
     */
    private List<String> owned() {
        return new IabHelper(activity, "gp").getItemsList();
    }

    /** The codes the pay flows finished with, in order. */
    private static List<String> finishes() {
        // Keeps the four characters after "finish code:", such as 4001.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GaeaGamePayBase")) {
            if (item.msg.startsWith("finish code:")) {
                out.add(item.msg.substring("finish code:".length(), "finish code:".length() + 4));
            }
        }
        return out;
    }

    /** The facade's pre-registration reward claim; returns the code its flow finished with. */
    private String claimWelfare() throws Exception {
        // Counting first makes the wait below see only this claim's finish.
        int n = finishes().size();
        // Uses the top-level GaeaGame facade, not the base GaeaGame class imported above.
        com.welbetec.gaeagame.GaeaGame.gaeaGoogleWelfare(activity, "2026-11-01", "2026-12-01");
        waitFor(() -> finishes().size() > n, true);
        return finishes().get(n);
    }

    @Test
    public void productInfoAnswersOnceWithEveryProductOrNotAtAll() throws Exception {
        activity.GaeaGoogleProductInfo("gems,coins");
        // Both known products come back once, as a JSON array in the order asked.
        assertEquals(List.of(new JSONArray().put(new JSONObject(GEMS)).put(new JSONObject(COINS)).toString()),
                unity("getstoreproductsresultcallback"));

        activity.GaeaGoogleProductInfo("coins,swords"); // one unknown product: no partial list
        // Still one answer in total: the request with an unknown product sends nothing.
        assertEquals(1, unity("getstoreproductsresultcallback").size());
    }

    @Test
    public void unpaidPurchaseAnswersCancelled() throws Exception {
        // Without payNextPurchase the stub leaves the purchase unpaid, which answers -2.
        assertEquals(-2, pay("g1", "gems"));
    }

    @Test
    public void unknownProductAnswersFailed() throws Exception {
        // A product missing from the catalogue answers -1.
        assertEquals(-1, pay("g1", "swords"));
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndItsOrderIsNotPaidTwice() throws Exception {
        IabHelper.payNextPurchase();
        // A paid purchase is verified and consumed, so the store holds nothing, and it is logged
        // to AppsFlyer as af_purchase.
        assertEquals(0, pay("g1", "gems"));
        assertTrue(owned().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("event af_purchase")));

        // the same game order again: the passport answers "exists" with the paid order and refuses it
        IabHelper.payNextPurchase();
        assertEquals(-1, pay("g1", "gems"));
        // The refused purchase is not consumed and stays in the store.
        assertEquals(List.of("gems"), owned());
    }

    @Test
    public void purchaseCarryingAnotherOrdersPayloadIsRefused() throws Exception {
        assertEquals(-2, pay("g1", "gems")); // its order stays open
        IabHelper.payNextPurchase();
        // Waiting without idling leaves the store's answer for g2 queued on the main looper while
        // gems is already held.
        activity.GaeaPay("s1", "r1", "g2", "gems", "ext");
        waitFor(() -> owned().contains("gems"), false);

        // before the store's answer comes, one whose payload names the open order of g1
        final Purchase[] paid = new Purchase[1];
        // paid[0] is read on the next line, so the stub's query must answer before it returns.
        new IabHelper(activity, "gp").queryInventoryAsync(false, null, (r, inv) -> paid[0] = inv.getPurchase("gems"));
        // Only developerPayload is changed; the rest is the store's real purchase data.
        String forged = new JSONObject(paid[0].getOriginalJson()).put("developerPayload", "GA100001").toString();
        // The forged data reaches the activity as a result for request 1001, ahead of the queued
        // answer.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", forged));
        // It is the second answer after g1's -2, and the refused purchase stays unconsumed.
        assertEquals(-1, payResult(1));
        assertEquals(List.of("gems"), owned());
    }

    @Test
    public void replacementAtInitSettlesAPaidPurchaseLeftUnverified() throws Exception {
        IabHelper.payNextPurchase();
        activity.GaeaPay("s1", "r1", "g1", "gems", "ext");
        waitFor(() -> owned().contains("gems"), false);
        String host = GameURL.PASSPORT_HOST;
        GameURL.PASSPORT_HOST = host + "offline/"; // the passport cannot be reached when the purchase comes back
        // The purchase cannot be verified, so it answers -1 and stays in the store.
        assertEquals(-1, payResult(0));
        assertEquals(List.of("gems"), owned());

        GameURL.PASSPORT_HOST = host;
        // A new init with the passport back settles the leftover purchase, which shows as the
        // store becoming empty.
        activity.GaeaInit(2);
        waitFor(() -> owned().isEmpty(), true);
    }

    @Test
    public void welfareClaimsTheGrantedRewardOnceForTheRole() throws Exception {
        // A login through a picked Google account replaces the token set in setUp; the wait ends
        // when it changes.
        SignInService.pickAccount(SignInService.GOOGLE, "g-7");
        GaeaGameAccountLoginManager.socialLogin(activity, SignInService.GOOGLE);
        waitFor(() -> !"token".equals(GaeaGame.LOGIN_AUTH_TOKEN), true);
        // Opening the user center records server s1 and role r1, which the grant is stored under.
        activity.GaeaShowUserCenter("s1", "S1", "r1", "Hero");
        IabHelper.grantReward("reward");

        // The first claim finishes with 4001: one grant for the user, the reward consumed and
        // af_purchase logged.
        assertEquals("4001", claimWelfare());
        assertEquals(Map.of(GaeaGame.LOGIN_AUTH_USERID, "s1/r1"), passport.welfareGrants());
        assertTrue(owned().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("event af_purchase")));

        assertEquals("4002", claimWelfare()); // no reward left to claim
        IabHelper.grantReward("reward"); // the passport grants a user once
        assertEquals("4002", claimWelfare());
        // The second reward stays in the store and the passport still holds one grant.
        assertEquals(List.of("reward"), owned());
        assertEquals(1, passport.welfareGrants().size());
    }
}

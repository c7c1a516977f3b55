/*
 * Runs the login flows Unity starts on MainActivity against a local PassportServer whose app-init
 * enables the login icons and supplies the store and Facebook keys. setUp clears the cached DAO,
 * sets ANDROID_ID to device-1, which becomes the guest account name, then initializes and waits
 * for the init answer. The login center and login page are static dialogs on GaeaGameLoginCenter
 * and the GaeaGameLoginRegist singleton. Helpers open the center, find an icon by its text, click
 * it and read loginresultcallback answers from Unity-tagged log lines. Stored accounts persist, so
 * a later GaeaLogin logs the last account in without the center.
 */
package com.welbetec.gaeagame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norravex.shelter.MainActivity;
import com.signin.SignInService;
import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccountTwice;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.constant.NetConstant;
import com.welbetec.gaeagame.base.android.dao.GaeaGameDBDao;
import com.welbetec.gaeagame.base.android.model.GaeaUser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class GaeaGameLoginTest {
    /**
     * The trailing space separates the method from its JSON.
     */
    private static final String LOGIN = "SDKMsgHandler.loginresultcallback ";
    private MainActivity activity;
    private PassportServer passport;

    @Before
    public void setUp() throws Exception {
        // A fresh DAO per test, opened on this test's application.
        GaeaGameDBDao.dbDao = null;
        passport = new PassportServer(new JSONObject("{\"app-init\":{\"other\":{\"loginbtn_ext\":31},"
                + "\"googleplay\":{\"key\":\"gp\"},\"facebook\":{\"key\":\"204981156735120\",\"secret\":\"s\",\"callback\":\"c\"}}}"));
        GameURL.PASSPORT_HOST = passport.url();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before GaeaInit; guest login uses it as the account name.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        activity.GaeaInit(2);
        waitFor(() -> unity("SDKMsgHandler.initresultcallback").size() == 1);
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    /**
     * Runs the main looper between up to 500 checks 10 ms apart, then fails if the condition still
     * does not hold.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The prefix is given in full, and the rest of the line is trimmed.
     */
    private static List<String> unity(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()).trim());
            }
        }
        return out;
    }

    /** Unity's GaeaLogin; returns the icons' texts the center shows. */
    private List<String> openCenter() {
        // GaeaLogin posts its dialog, so the looper has to run before the grid holds the icons.
        activity.GaeaLogin();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < GaeaGameLoginCenter.gv_logincenter.getCount(); i++) {
            texts.add(((TextView) icon(i).findViewById(id("tv_icon"))).getText().toString());
        }
        return texts;
    }

    private View icon(int i) {
        GridView gv = GaeaGameLoginCenter.gv_logincenter;
        // Builds a new view for the item from the adapter rather than reading the one on screen.
        return gv.getAdapter().getView(i, null, gv);
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private void click(String iconText) {
        // Reopens the center to find the icon's position by its text.
        int i = openCenter().indexOf(iconText);
        icon(i).findViewById(id("iv_icon")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the n-th loginresultcallback and returns its JSON. */
    private JSONObject loginResult(int n) throws Exception {
        // n counts from 1: loginResult(1) is the first answer.
        waitFor(() -> unity(LOGIN).size() >= n);
        return new JSONObject(unity(LOGIN).get(n - 1));
    }

    private JSONObject guestLogin() throws Exception {
        click("Guest");
        return loginResult(1);
    }

    private Dialog page() {
        // The page dialog held by the GaeaGameLoginRegist singleton.
        return GaeaGameLoginRegist.getInstance().dialogLoginCenter;
    }

    private void submit(String account, String pwd, String button) {
        ((EditText) page().findViewById(id("et_account"))).setText(account);
        ((EditText) page().findViewById(id("et_password"))).setText(pwd);
        // button is the id name, btn_regist or btn_login.
        page().findViewById(id(button)).performClick();
    }

    @Test
    public void gaeaLoginShowsCenterWithConfiguredIcons() {
        // With the app-init from setUp all five icons show in this order, and the first center has
        // no back button.
        assertEquals(List.of("Google", "Facebook", "Twitter", "Guest", "Account"), openCenter());
        assertTrue(GaeaGameLoginCenter.dialogLoginCenter.isShowing());
        assertEquals(View.GONE, GaeaGameLoginCenter.btnBack.getVisibility());
        // "en": the Gaea icon gets the image badge
        assertEquals(View.VISIBLE, icon(4).findViewById(id("iv_tuijian")).getVisibility());
    }

    @Test
    public void backPressOnCenterAsksOnceToExit() {
        openCenter();
        int shown = ShadowDialog.getShownDialogs().size();
        Dialog center = GaeaGameLoginCenter.dialogLoginCenter;
        // A full key press, down then up, shows exactly one more dialog, the exit alert.
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void iconBitsPickTheIcons() {
        GaeaConfig.loginTypeOptions = 17;
        // Setting the options field directly changes the icons on the next open.
        assertEquals(List.of("Google", "Account"), openCenter());
        GaeaConfig.loginTypeOptions = 10;
        GaeaConfig.APPSecret_fb = "";
        // With the Facebook secret cleared as well, only Guest is left.
        assertEquals(List.of("Guest"), openCenter());
        // a pay channel without its key: no center
        Dialog shown = GaeaGameLoginCenter.dialogLoginCenter;
        // assertSame below shows GaeaLogin built no new center dialog once the store key is empty.
        GaeaConfig.google_play_key = "";
        activity.GaeaLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, GaeaGameLoginCenter.dialogLoginCenter);
    }

    @Test
    public void guestLoginGivesUserAndStoresAccount() throws Exception {
        JSONObject result = guestLogin();
        // A guest login answers with a user id and sign, marks the user logged in, closes the
        // center and stores device-1 as the last account, of type guest.
        assertFalse(result.getString("user_id").isEmpty());
        assertFalse(result.getString("sign").isEmpty());
        assertEquals(result.getString("user_id"), GaeaGame.LOGIN_AUTH_USERID);
        assertTrue(GaeaGame.isLogin());
        assertFalse(GaeaGameLoginCenter.dialogLoginCenter.isShowing());
        GaeaGameGaeaAccountTwice stored = GaeaGameDBDao.getInstance(activity).selectGaeaAccountTwice();
        assertEquals("device-1", stored.getType());
        assertEquals("guest", stored.getAccountType());
        // the logged-in account is shown over the game
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's second child holds the account name.
        assertEquals("device-1", ((TextView) ((ViewGroup) shown.getContentView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void guestLoginRefusedShowsAlert() throws Exception {
        // With the passport gone the guest registration fails: an autoregist_error alert shows,
        // the center stays open and no login answer comes.
        passport.stop();
        click("Guest");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(com.norravex.shelter.R.string.autoregist_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(GaeaGameLoginCenter.dialogLoginCenter.isShowing());
        assertTrue(unity(LOGIN).isEmpty());
    }

    @Test
    public void nextLoginLogsStoredAccountInThroughPage() throws Exception {
        String userId = guestLogin().getString("user_id");
        // The stored guest account logs in through the page without a click, giving the same user
        // id as answer 2, and the page then closes.
        activity.GaeaLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().contains(page()));
        assertEquals(userId, loginResult(2).getString("user_id"));
        assertFalse(page().isShowing());
    }

    @Test
    public void gaeaRegisterThenLoginAndWrongPassword() throws Exception {
        // Account closes the center and opens the page; registering alice logs her in as answer 1.
        click("Account");
        assertFalse(GaeaGameLoginCenter.dialogLoginCenter.isShowing());
        submit("alice", "pw1", "btn_regist");
        String userId = loginResult(1).getString("user_id");
        assertFalse(page().isShowing());
        activity.GaeaLogin(); // the stored account logs in with its password
        assertEquals(userId, loginResult(2).getString("user_id"));

        // With the stored accounts removed, signing in has to go through the page by hand.
        GaeaGameDBDao.getInstance(activity).deleteGaeaAccounts();
        click("Account");
        submit("alice", "wrong", "btn_login");
        // A wrong password only shows a toast, leaving the page open for another try.
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page().isShowing());
        submit("alice", "pw1", "btn_login");
        assertEquals(userId, loginResult(3).getString("user_id"));
        // The last stored account is now of type gaea.
        assertEquals("gaea", GaeaGameDBDao.getInstance(activity).selectGaeaAccountTwice().getAccountType());
    }

    @Test
    public void googleAndFacebookAnswerCancelledUnlessAccountPicked() throws Exception {
        // With no picked account, Google and Facebook each only show a toast; the center stays and
        // no login answer comes.
        click("Google");
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        click("Facebook");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(GaeaGameLoginCenter.dialogLoginCenter.isShowing());
        assertTrue(unity(LOGIN).isEmpty());

        // After a Google account is picked, the same click logs in with account type google.
        SignInService.pickAccount(SignInService.GOOGLE, "g-42");
        click("Google");
        assertFalse(loginResult(1).getString("user_id").isEmpty());
        assertEquals("google", GaeaUser.getInstance().accountType);
    }

    @Test
    public void logoutLogsTheUserOutUntilTheNextLogin() throws Exception {
        String userId = guestLogin().getString("user_id");
        // Logout answers code 0 and clears the login and the user id, and the user center then
        // does nothing.
        activity.GaeaLogout();
        assertEquals(List.of("{\"code\":0}"), unity("SDKMsgHandler.logoutresultcallback"));
        assertFalse(GaeaGame.isLogin());
        assertEquals(null, GaeaUser.getInstance().userID);
        activity.GaeaShowUserCenter("1", "S1", "r1", "Hero");
        assertTrue(unity("SDKMsgHandler.sharePhotoCallback").isEmpty());

        activity.GaeaLogin(); // the stored account logs in again
        assertEquals(userId, loginResult(2).getString("user_id"));
        assertTrue(GaeaGame.isLogin());
    }

    @Test
    public void userCenterOpensPassportPageOnlyWhenLoggedIn() throws Exception {
        // Logging out first makes the user center ignore the call.
        GaeaGameLogin.getInstance().gaeaLoginCenterLogout(activity);
        activity.GaeaShowUserCenter("1", "S1", "r1", "Hero");
        assertTrue(unity("SDKMsgHandler.sharePhotoCallback").isEmpty());

        guestLogin();
        activity.GaeaShowUserCenter("1", "S1", "r1", "Hero");
        // Once logged in, it answers sharePhotoCallback with code 0, keeps the role name and loads
        // the passport's ucenter page in a WebView inside the dialog.
        assertEquals(List.of("{\"code\":0}"), unity("SDKMsgHandler.sharePhotoCallback"));
        assertEquals("Hero", NetConstant.roleName);
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(passport.url() + "ucenter/index?"));
        // The page is fetched from the stub again; "\\A" makes Scanner read the whole body as one
        // token, which must show the account, server name and role name.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("device-1 / S1 / Hero"));
        }
    }
}

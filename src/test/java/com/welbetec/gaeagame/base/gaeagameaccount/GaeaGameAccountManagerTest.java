/*
 * Saves accounts through GaeaGameAccountManager.saveDataToSql and reads them back through the DAO:
 * the same user id updates its row instead of adding one, and the single GaeaGameGaeaAccountTwice
 * row follows the latest save.
 */
package com.welbetec.gaeagame.base.gaeagameaccount;

import static org.junit.Assert.assertEquals;

import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccount;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccountTwice;
import com.welbetec.gaeagame.base.android.dao.GaeaGameDBDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaeaGameAccountManagerTest {

    @Test
    public void saveInsertsNewUserUpdatesKnownOneAndKeepsOneLastAccount() {
        // Clearing the cached DAO makes getInstance open it on this test's application context.
        GaeaGameDBDao.dbDao = null;
        GaeaGame.CONTEXT = RuntimeEnvironment.getApplication();
        GaeaGameDBDao dao = GaeaGameDBDao.getInstance(GaeaGame.CONTEXT);

        GaeaGame.LOGIN_AUTH_USERID = "u1";
        // The user id comes from GaeaGame.LOGIN_AUTH_USERID, so both saves hit u1, and the second
        // password is what getNick then returns.
        GaeaGameAccountManager.saveDataToSql("alice", "pw1", "", "", "gaea", "1");
        GaeaGameAccountManager.saveDataToSql("alice", "pw2", "", "", "gaea", "1");
        assertEquals(1, dao.selectGaeaAccounts().size());
        assertEquals("pw2", dao.selectGaeaAccount("u1").getNick());

        GaeaGame.LOGIN_AUTH_USERID = "u2";
        GaeaGameAccountManager.saveDataToSql("device-1", "", "", "", "guest", "1");
        assertEquals(2, dao.selectGaeaAccounts().size());
        assertEquals(1, dao.selectGaeaAccountTwices().size());
        GaeaGameGaeaAccountTwice last = dao.selectGaeaAccountTwice();
        assertEquals("device-1", last.getType());
        assertEquals("guest", last.getAccountType());
        // The first account keeps its name under getType after the guest save.
        GaeaGameGaeaAccount first = dao.selectGaeaAccount("u1");
        assertEquals("alice", first.getType());
    }
}

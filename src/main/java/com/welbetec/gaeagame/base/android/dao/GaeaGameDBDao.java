/*
 * Gives the SDK one shared, lazily created access layer over four ORMLite tables: plain accounts,
 * gaea accounts, a second gaea-account table with the same fields, and union config rows.
 * getInstance builds the single instance from GaeaGameDBHelper, and the insert, query, update and
 * delete methods all work through its DAOs. Every data method is synchronized on that instance and
 * catches all exceptions. Instead of throwing, it prints the stack trace and returns false, null
 * or nothing, so callers must read failure from the return value. onDestroy drops the singleton so
 * that the next getInstance call builds a fresh one.
 */
package com.welbetec.gaeagame.base.android.dao;

import android.content.Context;

import com.welbetec.gaeagame.base.android.bean.GaeaGameAccount;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccount;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccountTwice;
import com.welbetec.gaeagame.base.android.bean.GaeaGameUnionConfig;
import com.welbetec.gaeagame.base.sqlite.GaeaGameDBHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

/**
 * 数据操作类<br>
 * 
 */
public class GaeaGameDBDao {
	
	/**
	 * getInstance holds this monitor in addition to the class lock taken by its static
	 * synchronized modifier. As a string literal, it is the interned instance shared with any
	 * other "lock" literal in the process.
	 */
	private static final String lock = "lock";
	private GaeaGameDBHelper helper;
	/**
	 * The single instance; it is public, and onDestroy resets it to null so that getInstance
	 * recreates it.
	 */
	public static GaeaGameDBDao dbDao;
	private Dao<GaeaGameAccount, Integer> accountDao;
	private Dao<GaeaGameGaeaAccount, Integer> gaeaAccountDao;
	private Dao<GaeaGameGaeaAccountTwice, Integer> gaeaAccountTwiceDao;
	private Dao<GaeaGameUnionConfig, Integer> unionConfigDao;
	
	/**
	 * Private, so instances come only from getInstance. If one getDao call throws, that DAO and
	 * every one after it in this order stay null. Later methods that use them then fail inside
	 * their own try blocks and return their failure value.
	 */
	private GaeaGameDBDao(Context context){
		helper = GaeaGameDBHelper.getInstance(context);
		try {
			accountDao = helper.getDao(GaeaGameAccount.class);
			gaeaAccountDao = helper.getDao(GaeaGameGaeaAccount.class);
			gaeaAccountTwiceDao = helper.getDao(GaeaGameGaeaAccountTwice.class);
			unionConfigDao = helper.getDao(GaeaGameUnionConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The context is read only on the first call, when it must be non-null. Its application
     * context is stored so the long-lived singleton does not hold the caller's component. Later
     * calls return the existing instance and ignore the argument.
     */
    public static synchronized GaeaGameDBDao getInstance(Context context){
		synchronized (lock) {
			if(dbDao == null){
				dbDao = new GaeaGameDBDao(context.getApplicationContext());
			}
			return dbDao;
		}
	}

    /**
     * 删除1个帐号
     * @param gaeaId
     * @return
     */
    public synchronized boolean deleteGaeaAccount(String gaeaId) {
        // Returns true only when exactly one row matched. An unknown id deletes 0 rows and returns
        // false, and two rows sharing the id are both deleted but still return false.
        boolean result = true;
        try {
            DeleteBuilder<GaeaGameGaeaAccount, Integer> deleteBuilder = gaeaAccountDao.deleteBuilder();
            Where<GaeaGameGaeaAccount, Integer> where = deleteBuilder.where();
            where.eq("user_id", gaeaId);
            if (deleteBuilder.delete() != 1) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 删除1个帐号
     * @param gaeaId
     * @return
     */
    public synchronized boolean deleteGaeaAccountTwice(String gaeaId) {
        // Same exactly-one-row rule as deleteGaeaAccount, applied to the second account table.
        boolean result = true;
        try {
            DeleteBuilder<GaeaGameGaeaAccountTwice, Integer> deleteBuilder = gaeaAccountTwiceDao.deleteBuilder();
            Where<GaeaGameGaeaAccountTwice, Integer> where = deleteBuilder.where();
            where.eq("user_id", gaeaId);
            if (deleteBuilder.delete() != 1) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * 删除账户密码表
	 *
	 * @return
	 */
	public synchronized boolean deleteGaeaAccountTwices() {
		// Removes every row. An empty table gives a count of 0 and still returns true, so false
		// signals an exception or a negative count.
		boolean result = true;
		try {
			DeleteBuilder<GaeaGameGaeaAccountTwice, Integer> deleteBuilder = gaeaAccountTwiceDao.deleteBuilder();
			if (deleteBuilder.delete() < 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 删除所有帐号
     * @return
     */
    public synchronized boolean deleteGaeaAccounts() {
        // Same as deleteGaeaAccountTwices, but clears the gaea account table.
        boolean result = true;
        try {
            DeleteBuilder<GaeaGameGaeaAccount, Integer> deleteBuilder = gaeaAccountDao.deleteBuilder();
            if (deleteBuilder.delete() < 0) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
	 * 添加帐号 <br>
	 * 
	 * @param type 帐号类型
	 * @param account 帐号
	 * @param pwd  密码
	 */
	public synchronized void insertAccount(String type, String account, String pwd){
		// Each call adds a new row with no duplicate check. A failed insert is only printed, so
		// the caller cannot tell whether it succeeded.
		try {
			GaeaGameAccount obj = new GaeaGameAccount();
			obj.setType(type);
			obj.setAccount(account);
			obj.setPwd(pwd);
			accountDao.create(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加帐号 <br>
	 * 
	 * @param type 帐号类型
	 * @param nick 昵称
	 * @param account 帐号
	 * @param pwd  密码
	 */
	public synchronized void insertGaeaAccount(String type,String nick, String account, String pwd,String gaeaId,String accountType,String accountLastInterface){
		// No duplicate check: callers that want one row per gaeaId can test isNoGaeaAccountColumn
		// first.
		try {
			GaeaGameGaeaAccount obj = new GaeaGameGaeaAccount();
			obj.setType(type);
			obj.setNick(nick);
			obj.setAccount(account);
			obj.setPwd(pwd);
			obj.setUserId(gaeaId);
			obj.setAccountType(accountType);
			obj.setAccountLastInterface(accountLastInterface);
			gaeaAccountDao.create(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加帐号 <br>
	 *
	 * @param type 帐号类型
	 * @param nick 昵称
	 * @param account 帐号
	 * @param pwd  密码
	 */
	public synchronized void insertGaeaAccountTwice(String type,String nick, String account, String pwd,String gaeaId,String accountType,String accountLastInterface){
		try {
			GaeaGameGaeaAccountTwice obj = new GaeaGameGaeaAccountTwice();
			obj.setType(type);
			obj.setNick(nick);
			obj.setAccount(account);
			obj.setPwd(pwd);
			obj.setUserId(gaeaId);
			obj.setAccountType(accountType);
			obj.setAccountLastInterface(accountLastInterface);
			gaeaAccountTwiceDao.create(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * 添加国家联运参数信息 <br>
	 * 
	 * @param address  编码
	 * @param channel  渠道名
	 * @param number1  数据参数1
	 * @param number2  数据参数2
	 * @param number3  数据参数3
	 */
	public synchronized void insertUnionConfig(String address,String channel,String number1,String number2,String number3){
		try {
			GaeaGameUnionConfig obj = new GaeaGameUnionConfig();
			// The address argument is stored through setSegment.
			obj.setSegment(address);
			obj.setChannel(channel);
			obj.setNumber1(number1);
			obj.setNumber2(number2);
			obj.setNumber3(number3);
			unionConfigDao.create(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 账户数量
	 * @return
	 */
	public synchronized boolean isNoAccount(){
		// Loads every row just to test emptiness. An exception leaves the result false, so a
		// failed query reads as if accounts exist.
		boolean result = false;
		try {
			List<GaeaGameAccount> list =  accountDao.queryBuilder().query();
 			if(list.size() == 0){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * 账户数量
	 * @return
	 */
	public synchronized boolean isNoGaeaAccount(){
		boolean result = false;
		try {
			List<GaeaGameGaeaAccount> list =  gaeaAccountDao.queryBuilder().query();
 			if(list.size() == 0){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	/**
	 * 是否不存在该帐号
	 * @return
	 */
	public synchronized boolean isNoGaeaAccountColumn(String gaeaId){
		// Returns true when no row's user_id equals gaeaId. As in the other checks, a query error
		// returns false, the same answer as an existing account.
		boolean result = false;
		try {
			List<GaeaGameGaeaAccount> list = gaeaAccountDao.queryBuilder().where().eq("user_id", gaeaId).query();
 			if(list == null || list.size() == 0){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	public synchronized boolean isNoGaeaAccountTwice(){
		boolean result = false;
		try {
			List<GaeaGameGaeaAccountTwice> list =  gaeaAccountTwiceDao.queryBuilder().query();
 			if(list == null || list.size() == 0){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	/**
	 * 是否不存在该渠道的联运参数
	 * @return
	 */
	public synchronized boolean isNoUnionConfigColumn(String address,String channel){
		boolean result = false;
		try {
			// Matches rows by channel, reading only the three number columns. An error returns
			// false, which looks the same as a stored config.
			List<GaeaGameUnionConfig> list = unionConfigDao.queryBuilder().selectColumns("number1","number2","number3").where().eq("channel", channel).query();
 			if(list == null || list.size() == 0){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	
	/**
	 * Not synchronized. Clears the singleton so the next getInstance builds a new one. An old
	 * reference still in use then hits null DAOs, and the resulting NullPointerException is
	 * caught, giving false, null or no effect.
	 */
	public void onDestroy(){
		dbDao = null;
		helper = null;
		accountDao = null;
		gaeaAccountDao = null;
		gaeaAccountTwiceDao = null;
		unionConfigDao = null;
	}
	
	/**
     * 查询当前数据库中所有的Account信息
     * @return
     */
	public synchronized List<GaeaGameAccount> selectAccounts(){
		// Returns null on error but an empty list for an empty table, so callers must check for
		// null before iterating.
		List<GaeaGameAccount> list = null ; 
		try {
			list = accountDao.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
     * 查询Account
     * @return
     */
	public synchronized GaeaGameGaeaAccount selectGaeaAccount(){
		// Returns the last row of an unordered query, taken as the latest entry; with no ORDER BY,
		// this depends on the order in which the database returns rows. Returns null when the
		// table is empty or the query fails.
		try {
			List<GaeaGameGaeaAccount> list = gaeaAccountDao.queryBuilder().query();
			if (list != null && list.size() > 0) {
				return list.get(list.size() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
     * 查询Account
     * @return
     */
	public synchronized GaeaGameGaeaAccount selectGaeaAccount(String gaeaId){
		GaeaGameGaeaAccount obj = null ; 
		try {
			// queryForFirst gives null when no row matches, the same value returned on an error.
			obj = gaeaAccountDao.queryBuilder().where().eq("user_id", gaeaId).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
     * 查询Account
     * @return
     */
	public synchronized GaeaGameGaeaAccountTwice selectGaeaAccountTwice(){
		// Same last-row rule as selectGaeaAccount, applied to the second account table.
		try {
			List<GaeaGameGaeaAccountTwice> list = gaeaAccountTwiceDao.queryBuilder().query();
			if (list != null && list.size() > 0) {
				return list.get(list.size() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询Account账户密码表
	 * @return
	 */
	public synchronized List<GaeaGameGaeaAccountTwice> selectGaeaAccountTwices(){
		List<GaeaGameGaeaAccountTwice> list = null;
		try {
			list = gaeaAccountTwiceDao.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
     * 查询当前数据库中所有的Account信息
     * @return
     */
	public synchronized List<GaeaGameGaeaAccount> selectGaeaAccounts(){
		List<GaeaGameGaeaAccount> list = null ; 
		try {
			list = gaeaAccountDao.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
     * 查询联运参数
     * @return
     */
	public synchronized GaeaGameUnionConfig selectUnionConfig(String address,String channel){
		try {
			// Only number1, number2 and number3 are selected, so the returned object does not
			// carry the stored channel or segment.
			List<GaeaGameUnionConfig> list = unionConfigDao.queryBuilder().selectColumns("number1","number2","number3").where().eq("channel", channel).query();
			if (list != null && list.size() > 0) {
				return list.get(list.size() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
     * 更新GaeaAccount中的数据
     * @return
     */
	public synchronized boolean updateGaeaAccount(int id,String type,String nick, String account, String pwd,String gaeaId,String accountType,String accountLastInterface){
		// Builds a detached object and updates by id, so every column is overwritten with the
		// given values, nulls included. Example: an id with no row updates 0 rows and returns
		// false.
		boolean result = true;
		try {
			GaeaGameGaeaAccount obj = new GaeaGameGaeaAccount();
			obj.setId(id);
			obj.setType(type);
			obj.setNick(nick);
			obj.setAccount(account);
			obj.setPwd(pwd);
			obj.setUserId(gaeaId);
			obj.setAccountType(accountType);
			obj.setAccountLastInterface(accountLastInterface);
			if(gaeaAccountDao.update(obj) != 1){
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 更新账户密码表数据
	 * @param id
	 * @param type
	 * @param nick
	 * @param account
	 * @param pwd
	 * @param gaeaId
	 * @param accountType
	 * @param accountLastInterface
	 * @return
     */
	public synchronized boolean updateGaeaAccountTwice(int id, String type, String nick, String account, String pwd, String gaeaId, String accountType, String accountLastInterface){
		// Same full-row update by id as updateGaeaAccount, applied to the second account table.
		boolean result = true;
		try {
			GaeaGameGaeaAccountTwice obj = new GaeaGameGaeaAccountTwice();
			obj.setId(id);
			obj.setType(type);
			obj.setNick(nick);
			obj.setAccount(account);
			obj.setPwd(pwd);
			obj.setUserId(gaeaId);
			obj.setAccountType(accountType);
			obj.setAccountLastInterface(accountLastInterface);
			if(gaeaAccountTwiceDao.update(obj) != 1){
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
     * 更新联运参数
     * @return
     */
	public synchronized boolean updateUnionConfig(int id,String address,String channel,String number1,String number2,String number3){
		// Full-row update by id; address is written through setSegment, as on insert.
		boolean result = true;
		try {
			GaeaGameUnionConfig obj = new GaeaGameUnionConfig();
			obj.setId(id);
			obj.setSegment(address);
			obj.setChannel(channel);
			obj.setNumber1(number1);
			obj.setNumber2(number2);
			obj.setNumber3(number3);
			if(unionConfigDao.update(obj)!=1){
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
}

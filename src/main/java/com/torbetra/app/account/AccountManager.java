/*
 * Keeps the app's logged-in accounts in a local xUtils database and mirrors them in an in-memory
 * list, which all lookups read. The single instance loads every stored row once on first use.
 * addAccount, removeAccount, markSelected and the two setters then write each change to both the
 * list and the database. markSelected flags the account whose user id matches and clears the flag
 * on the rest. The getSelected accessors scan the list for that flag and return an empty string or
 * null when no account has it. Every DbException is caught inside this class and printed or
 * ignored.
 */
package com.torbetra.app.account;

import com.welvelor.android.codec.RequestSigner;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.core.AppSession;
import com.torbetra.app.user.bean.TutuAccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 用户账号数据持久化
 */
public class AccountManager {

	/**
	 * Name and version of the local database that xUtils opens for the account table; all
	 * instances share this config.
	 */
	private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("TutuUser.db")
			.setDbVersion(5);
	/**
	 * Created on the first getInstance call.
	 */
	private static AccountManager instance;

	/**
	 * In-memory copy of the stored accounts. It is not null after construction, and it doubles as
	 * the lock for list changes.
	 */
	private List<TutuAccountInfo> accounts;
	private DbManager db;

	private AccountManager() {
		try {
			db = x.getDb(daoConfig);
			// Loads every stored account once, so later reads come from memory instead of the
			// database.
			accounts = db.findAll(TutuAccountInfo.class);
		} catch (DbException dbException) {
		}

		// Falls back to an empty list when the load failed or returned null, so later methods can
		// iterate without null checks.
		if (accounts == null) {
			accounts = new ArrayList<>();
		}
	}

	/**
	 * The null check is repeated inside the class lock, so two threads racing past the first check
	 * still build only one instance.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Sorts in place by add time, oldest first. For add times 100 and 200 the comparator returns
	 * -1, so 100 comes before 200.
	 */
	private void sortAccounts() {
		Collections.sort(accounts, new Comparator<TutuAccountInfo>() {
			@Override
			public int compare(TutuAccountInfo lhs, TutuAccountInfo rhs) {
				if (lhs.getAddTime() > rhs.getAddTime()) {
					return 1;/* 大于0即为依照正序来排列 */
				} else if (lhs.getAddTime() < rhs.getAddTime()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * 添加用户到账号列表
	 * 
	 * @param accountInfo
	 *            用户信息
	 * @param isSelected
	 *            设置为最后登录账号状态
	 */
	public synchronized void addAccount(TutuAccountInfo accountInfo, boolean isSelected) {
		// Removing any existing entry first keeps one row and one list entry per user id, so
		// logging in again refreshes the account instead of duplicating it.
		try {
			if (isUserStored(accountInfo.getUserId())) {
				removeAccount(accountInfo.getUserId());
			}

			// The add time is stamped before saving so that the stored row carries it and
			// getAccounts sorts this login last.
			accountInfo.setAddTime(System.currentTimeMillis());
			// saveBindingId writes the row and sets its generated id on the object, so later
			// saveOrUpdate and delete calls match this row.
			db.saveBindingId(accountInfo);
			synchronized (accounts) {
				// The new entry goes to the front of the list, and getAccounts re-sorts by add
				// time whenever it is called.
				accounts.add(0, accountInfo);
			}

			if (isSelected) {
				// Selection and the event come only after the row is stored. Subscribers receive
				// this same TutuAccountInfo object.
				markSelected(accountInfo.getUserId());
				EventBus.getDefault().post(accountInfo);
			}
		} catch (DbException dbException) {
			dbException.printStackTrace();
		}
	}

	/**
	 * Checks the database, not the in-memory list, for any row with this user id.
	 */
	private boolean isUserStored(String userId) throws DbException {
		List<TutuAccountInfo> accounts = db.selector(TutuAccountInfo.class)
				.where("user_id", "=", userId).findAll();
		return accounts != null && accounts.size() > 0;
	}

	/**
	 * 获取已登录用户列表
	 * 
	 * @return 用户账号列表
	 */
	public List<TutuAccountInfo> getAccounts() {
		// Sorts under the list lock and then returns the live list itself, so later adds and
		// removes show up in it.
		synchronized (accounts) {
			sortAccounts();
		}
		return accounts;
	}

	/**
	 * 设置为选中状态，唯一性
	 * 
	 * @param uid
	 *            用户编号
	 */
	public void markSelected(String uid) {
		// Each account's flag becomes true only if its user id equals uid, so an unknown uid
		// leaves no account selected.
		synchronized (accounts) {
			for (TutuAccountInfo info : accounts) {
				info.setSelected(StringUtils.isEqual(uid, info.getUserId()));
				try {
					// The whole list is written back on each pass, so after the loop the database
					// holds the same flags as the list.
					db.saveOrUpdate(accounts);
				} catch (DbException dbException) {
					dbException.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置当前账号图标，普通icon
	 * 
	 * @param iconUrl
	 *            icon链接
	 */
	public void setSelectedIcon(String iconUrl) {
		// Does nothing when no account is selected. If the save fails, the icon changes in memory
		// but not in the stored row.
		TutuAccountInfo currentUser = getSelectedAccount();
		if (currentUser != null) {
			currentUser.setUserIcon(iconUrl);
			try {
				db.saveOrUpdate(currentUser);
			} catch (DbException dbException) {
			}
		}
	}

	/**
	 * 修改当前登录账号用户名
	 * 
	 * @param newName
	 *            用户新名称
	 */
	public synchronized void setSelectedName(String newName) {
		// Both name fields get the new value, so the user name and the Tutu name stay equal.
		TutuAccountInfo currentUser = getSelectedAccount();
		if (currentUser != null) {
			currentUser.setUserName(newName);
			currentUser.setTutuName(newName);
			try {
				db.saveOrUpdate(currentUser);
			} catch (DbException dbException) {
			}
		}
	}

	/**
	 * 构建用户鉴权KEY
	 * 
	 * @return 鉴权KEY字符串
	 */
	public String buildAuthKey() {
		// With no selected account the result is an empty string. Otherwise the session secret,
		// the selected access token and the selected Tutu uid go to RequestSigner.
		if (getSelectedAccount() != null) {
			String secret = AppSession.getInstance().getSecret();
			String token = getInstance().getSelectedAccessToken();
			String userId = getInstance().getSelectedTutuUid();
			return RequestSigner.buildRequestBody(secret, token, userId);
		}
		return "";
	}

	/**
	 * 获取选中的账号用户信息
	 * 
	 * @return 用户信息
	 */
	public synchronized TutuAccountInfo getSelectedAccount() {
		// Returns the first flagged account in the current list order.
		for (TutuAccountInfo info : accounts) {
			if (info.isSelected()) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 获取当前登录用户的叶子编号
	 * 
	 * @return 叶子编号字符串
	 */
	public String getSelectedTutuUid() {
		// Like the other getSelected accessors, this returns an empty string instead of null when
		// no account is selected.
		TutuAccountInfo info = getSelectedAccount();

		if (info != null) {
			return info.getTutuUid();
		}
		return "";
	}

	/**
	 * 获取当前登录用户编号
	 * 
	 * @return 用户编号字符串
	 */
	public String getSelectedUserId() {
		TutuAccountInfo info = getSelectedAccount();

		if (info != null) {
			return info.getUserId();
		}
		return "";
	}

	/**
	 * 获取当前登录用户的账号名称
	 * 
	 * @return 用户名称字符串
	 */
	public String getSelectedUserName() {
		TutuAccountInfo info = getSelectedAccount();
		if (info != null) {
			return info.getUserName();
		}
		return "";
	}

	/**
	 * 判断是否存在选中人员
	 */
	public boolean hasSelectedAccount() {
		return getSelectedAccount() != null;
	}

	/**
	 * 移除用户
	 * 
	 * @param userId
	 *            用户编号
	 */
	public void removeAccount(String userId) {
		// Matches are collected first and removed after the loop, because removing inside the
		// for-each would throw ConcurrentModificationException.
		synchronized (accounts) {
			List<TutuAccountInfo> accountList = new ArrayList<>();
			for (TutuAccountInfo account : accounts) {
				if (StringUtils.isEqual(account.getUserId(), userId)) {
					accountList.add(account);
					try {
						// Each matching row is deleted separately. A failed delete is ignored, and
						// the account still leaves the list.
						db.delete(account);
					} catch (DbException dbException) {
					}
				}
			}

			accounts.removeAll(accountList);
		}
	}

	/**
	 * 获取当前登录用户的平台用户编号
	 * 
	 * @return 平台用户编号
	 */
	public String getSelectedFengUid() {
		TutuAccountInfo info = getSelectedAccount();

		if (info != null) {
			return info.getFengUid();
		}
		return "";
	}

	/**
	 * 获取已登录账号数量
	 */
	public int getAccountCount() {
		// Counts the in-memory list, not the database rows.
		return accounts.size();
	}

	/**
	 * 获取当前登录用户的token编号
	 * 
	 * @return token编号字符串
	 */
	public String getSelectedAccessToken() {
		TutuAccountInfo info = getSelectedAccount();

		if (info != null) {
			return info.getAccessToken();
		}
		return "";
	}

	/**
	 * 是否选定当前用户
	 * 
	 * @param uid
	 *            用户编号
	 * @return 判断结果
	 */
	public boolean isSelectedUser(String uid) {
		// The result is true only when uid equals the selected account's user id, as compared by
		// StringUtils.isEqual.
		return StringUtils.isEqual(uid, getSelectedUserId());
	}

	public String getPlaceholderOne() {
		return "";
	}

	public String getPlaceholderTwo() {
		return "";
	}

	public String getPlaceholderThree() {
		return "";
	}

	/*
	 * The names most callers use for the selected account's members; each shares the body of the
	 * member above it.
	 */
	public boolean isLogin() {
		return hasSelectedAccount();
	}

	public String getUserId() {
		return getSelectedUserId();
	}

	public String getUserName() {
		return getSelectedUserName();
	}

	public String getTutuUid() {
		return getSelectedTutuUid();
	}

	public String getAccessToken() {
		return getSelectedAccessToken();
	}

	public void setUserName(String newName) {
		setSelectedName(newName);
	}

	public void setUserIcon(String iconUrl) {
		setSelectedIcon(iconUrl);
	}

	public boolean isCurrentUser(String uid) {
		return isSelectedUser(uid);
	}
}

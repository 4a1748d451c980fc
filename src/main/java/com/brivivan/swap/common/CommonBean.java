/*
 * Session-scoped bean behind the page frame. It reads the title, footer, logo and page paths from
 * system parameters, shows the logged-in user and the current date, logs out, and counts the
 * user's pending tasks. The task count is queried once and kept in taskCount; refresh() clears it
 * so the next getTaskCount() queries again.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.DaoSupportService;
import com.brivivan.swap.SessionContext;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.tools.SpringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpSession;

import org.operamasks.faces.annotation.LocalString;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.SaveState;
import org.operamasks.faces.user.util.Browser;

@ManagedBean(name = "CommonBean", scope = ManagedBeanScope.SESSION)
public class CommonBean extends BaseBean {
	public static final String SYSTEM_TITLE_KEY = "SYSTEM_TITLE";
	public static final String FOOTER_TEXT_KEY = "FOOTER_TEXT";
	public static final String HEADER_PAGE_KEY = "HEADER_PAGE";
	public static final String FOOTER_PAGE_KEY = "FOOTER_PAGE";
	public static final String LOGIN_PAGE_KEY = "LOGIN_PAGE";
	public static final String MAIN_PAGE_KEY = "MAIN_PAGE";
	public static final String SEARCH_PAGE_KEY = "SEARCH_PAGE";

	public static final String SYSTEM_LOGO_KEY = "SYSTEM_LOGO";

	/**
	 * Source of the HomeBean.messageCount pattern used to format the task count.
	 */
	@LocalString(basename = "com.brivivan.swap.common.LocalStrings")
	private Map<String, String> localStrings;

	// 待办任务的数量
	@SaveState
	private Long taskCount;

	public String getSystemTitle() {
		return Utils.getSystemParam(SYSTEM_TITLE_KEY);
	}

	public String getFooterText() {
		return Utils.getSystemParam(FOOTER_TEXT_KEY);
	}

	public String getPageHeader() {
		return Utils.getSystemParam(HEADER_PAGE_KEY);
	}

	public String getPageFooter() {
		return Utils.getSystemParam(FOOTER_PAGE_KEY);
	}

	public String getPageLogin() {
		return Utils.getSystemParam(LOGIN_PAGE_KEY);
	}

	public String getPageMain() {
		return Utils.getSystemParam(MAIN_PAGE_KEY);
	}

	public String getSystemLogo() {
		return Utils.getSystemParam(SYSTEM_LOGO_KEY);
	}

	public String getPageSearch() {
		String url = Utils.getSystemParam(SEARCH_PAGE_KEY);
		// Falls back to the blank page when the parameter is unset.
		if (url == null)
			url = "/common/blank.xhtml";
		return url;
	}

	// 用户登陆信息
	public String getLoginUser() {
		Users user = Utils.getLoginUser();
		// Shows " - " when nobody is logged in.
		return user == null ? " - " : user.getUserName();
	}

	public String getLoginTime() {
		// Returns the current date at each call, in yyyy.MM.dd form, not a stored login time.
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
		return sf.format(cal.getTime());
	}

	public void exitAction(ActionEvent event) {

		Map<String, Object> session = FacesContext.getCurrentInstance()
				.getExternalContext().getSessionMap();
		// Drops the session's user bean and its registration, then clears client state and sends
		// the parent window back to the index page.
		session.remove("userbean");
		SessionContext.getInstance().removeSession((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false));

		String url = "window.parent.location.replace('../index.jsf');";
		Browser.execClientScript("clear();" + url);
	}

	public String getTaskCount() {
		long count = 0l;
		// 首先从保存的状态中读取
		if (taskCount == null) {
			DaoSupportService dao = SpringUtils.getDaoService();
			Users user = Utils.getLoginUser();
			if (user != null) {
				Connection conn = dao.getConnection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				// Counts this user's User_Tasks rows with sign=0.
				String sql = "select count(*) from User_Tasks" +
						" where user_Id=? and sign=0";
				try {
					ps = conn.prepareStatement(sql);
					ps.setLong(1, user.getUserId());
					rs = ps.executeQuery();
					while (rs.next()) {
						// count(*) yields one row. Its value is read as an int and widened into
						// the long count.
						count = rs.getInt(1);
						taskCount = count;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closed in reverse order of opening. An exception while closing one skips the
					// closes after it.
					try {
						if (rs != null)
							rs.close();
						if (ps != null)
							ps.close();
						conn.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		} else {
			count = taskCount;
		}
		String pattern = localStrings.get("HomeBean.messageCount");
		// MessageFormat substitutes count for the pattern's first argument with locale grouping,
		// so 1234 shows as 1,234 in English locales. A missing key leaves the pattern null.
		return MessageFormat.format(pattern, count);
	}

	public void refresh() {
		// Makes the next getTaskCount() query the database again.
		taskCount = null;
	}
}

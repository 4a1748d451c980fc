/*
 * Backs the login form for one request. Each render stores a fresh 4-character code in the
 * session, and draw paints it into the code image. login checks the submitted code against the
 * session code before it looks at the user. It then checks the user name and password and rejects
 * an account whose invalidity date has passed. On success it stores the user in the session,
 * registers the session with SessionContext, saves the login time and sets a script that redirects
 * the browser.
 */
package com.brivivan.swap.common;

import com.brivivan.swap.SessionContext;
import com.brivivan.swap.SwapService;
import com.brivivan.swap.bean.Utils;
import com.brivivan.swap.database.resource.Users;
import com.brivivan.swap.ext.utils.FacesUtils;
import com.brivivan.swap.ext.utils.Util;
import com.brivivan.swap.tools.SpringUtils;

import java.awt.Graphics;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.operamasks.faces.annotation.Action;
import org.operamasks.faces.annotation.BeforeRender;
import org.operamasks.faces.annotation.Bind;
import org.operamasks.faces.annotation.LocalString;
import org.operamasks.faces.annotation.ManagedBean;
import org.operamasks.faces.annotation.ManagedBeanScope;
import org.operamasks.faces.annotation.Required;
import org.operamasks.faces.annotation.ValidateLength;
import org.operamasks.faces.component.widget.UIDrawImage;

@ManagedBean(name = "LoginBean", scope = ManagedBeanScope.REQUEST)
public class LoginBean extends CommonBean {

	/**
	 * Localized texts, used by the validation messages and by the code check in login.
	 */
	@LocalString
	private Map<String, String> messages;

	@Bind(id = "name", attribute = "value")
	@Required(message = "#{this.messages.nameIsRequired}")
	private String name;

	@Bind(id = "password", attribute = "value")
	@Required(message = "#{this.messages.pwdIsRequired}")
	@ValidateLength(minimum = 1, maximum = 32, message = "#{this.messages.pwdIsLengthRequired}")
	private String password;

	@Required(message = "#{this.messages.validateCodeIsRequired}")
	@Bind(id = "validateCode", attribute = "value")
	private String validateCode;

	@Bind(id = "tips", attribute = "value")
	private String tips;

	@Bind(id = "validateImg", attribute = "binding")
	private UIDrawImage validateImg;

	@Bind(id = "scripter", attribute = "script")
	private String scripter;

	@BeforeRender
	public void beforeRender(boolean isPostback) {
		// The first render fills in the name of a user already stored in the session.
		if (!isPostback) {
			Map<String, Object> session = FacesContext.getCurrentInstance()
					.getExternalContext().getSessionMap();
			Users user = (Users) session.get("userbean");
			if (user != null) {
				name = user.getUserName();
			}
		}
		// Runs on every render, postbacks included, replacing the session code after each request.
		createValidateCode();
	}
	
	@Action(id = "login", event = "onclick")
	public void login() {
		Map<String, Object> session = FacesContext.getCurrentInstance()
				.getExternalContext().getSessionMap();
		String expectedCode = (String) session.get("loginvalidatecode");
		// Fails when there is no session code or no submitted code. The match ignores case and
		// trims only the submitted code, so " ab3D " matches "aB3d". On failure the image is
		// refreshed.
		if (expectedCode == null || validateCode == null || !expectedCode.equalsIgnoreCase(validateCode.trim())) {
			FacesUtils.responseMessage(FacesMessage.SEVERITY_ERROR, "loginFrm:login", messages.get("validateCodeIsRequired"));
			validateImg.refresh();
			return;
		}
		SwapService service = SpringUtils.getSwapService();
		// Exact user-name match; the first user found is used.
		List<Users> users = service.query("from Users as model where model.userName=?", name);
		if (users != null && !users.isEmpty()) {
			Users user = users.get(0);
			String pwd = user.getPassword();
			if (pwd.equals(password)) {
				Date loginTime = new Date();
				// Rejected when the invalidity date is at or before now; this returns before the
				// session is changed.
				if (user.getInvalidityDate() != null && user.getInvalidityDate().compareTo(loginTime) <= 0) {
					FacesUtils.responseMessage(FacesMessage.SEVERITY_ERROR, "loginFrm:login", Utils.getMessage("User.Date.Invalidity"));
					return;
				}
				// The same session key that beforeRender reads to prefill the name.
				session.put("userbean", user);
				SessionContext.getInstance().addSession((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true));
				user.setLastLoginTime(loginTime);
				service.update(user);
				// The user name "admin" is sent to the admin page and every other user to the
				// index page.
				if(name.equals("admin")){
					scripter = "location.replace('../admin/Admin.jsf');";
				} else {
					scripter = "location.replace('../common/Index.jsf');";
				}
			} else {
				FacesUtils.responseMessage(FacesMessage.SEVERITY_ERROR, "loginFrm:login", Utils.getMessage("pwderr.text"));
			}
		} else {
			// An unknown user gets a message with the name in quotes.
			String text = Utils.getMessage("usererr.text", new Object[]{"\"" + name + "\""});
			FacesUtils.responseMessage(FacesMessage.SEVERITY_ERROR, "loginFrm:login", text);
		}
	}

	//刷新验证码图片
	@Action(id = "validateImg", event = "onclick", immediate = true)
	public void change() {
		// A new code is stored first, so the refreshed image draws it.
		createValidateCode();
		validateImg.refresh();
	}

	/**
	 * Paints the current session code; with no code stored it paints nothing.
	 */
	public void draw(Graphics g, int width, int height) {
		Map<String, Object> session = FacesContext.getCurrentInstance().getExternalContext()
				.getSessionMap();
		String randomCode = (String) session.get("loginvalidatecode");
		if (randomCode != null){
			Util.drawRandomPicture(g, width, height, randomCode);
		}
	}

	//生成随机验证码并存入会话
	private void createValidateCode() {
		Map<String, Object> session = FacesContext.getCurrentInstance()
				.getExternalContext().getSessionMap();
		// Overwrites any earlier code, so only the latest one drawn is accepted.
		String randCode = Util.getRandom(4);
		session.put("loginvalidatecode", randCode);
	}

}

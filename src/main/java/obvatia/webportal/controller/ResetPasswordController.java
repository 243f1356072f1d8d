/*
 * Validates a password-reset token taken from the request and, on submit, changes the user's
 * password if the token is still valid. When the view bean is created, validateRequest looks up
 * the token by value alone and stores the token and its validity in the injected form bean. It
 * posts an error for a missing, unknown or expired token. resetPasswordAction checks the entered
 * passwords and looks up the token again together with the upper-cased user name. It then hands
 * the change to ForceChangePasswordController and navigates to login; a token stays valid for one
 * day after its stored timestamp.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.customer.WebUserResetPassword.TOKEN_VALIDITY;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.ResetPasswordBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@ViewScoped
@AbsUtillityController
public class ResetPasswordController extends AbstractController {

	/**
	 * Name of the request parameter that carries the reset token.
	 */
	public static final String RESET_PWD_TOKEN_NAME = "resetpwdtoken";

	@Inject
	private ResetPasswordBean form;

	@Inject
	private ForceChangePasswordController changePasswordController;

	/**
	 * Runs once after injection when the view-scoped bean is created, so form is already available
	 * here.
	 */
	@PostConstruct
	private void validateRequest() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
	
		String token = request.getParameter(RESET_PWD_TOKEN_NAME);
		boolean validToken = false;
		if (token != null) {
			// With no user name given, only the token value is matched at this stage.
			TOKEN_VALIDITY tokenValidity = checkTokenValidity(token, null /*userName*/);
			if (tokenValidity == TOKEN_VALIDITY.EXPIRED) {
				Utils.addGlobalErrorMessage("message.resetpassword.tokenExpired");
			}
			if (tokenValidity == TOKEN_VALIDITY.NOT_FOUND) {
				Utils.addGlobalErrorMessage("message.resetpassword.invalidTokenFound");
			}
			// An absent, unknown or expired token leaves validToken false, but the token itself is
			// still stored in the form.
			validToken = (tokenValidity == TOKEN_VALIDITY.OK);
		} else {
			Utils.addGlobalErrorMessage("message.resetpassword.invalidTokenFound");
		}
		
		form.setToken(token);
		form.setValidToken(validToken);
	}
	
	private TOKEN_VALIDITY checkTokenValidity(String token, String webUserLoginName) {
		WebUserResetPassword webUserResetPassword = null;
		try {
			//Check if the token exists in the db
			webUserResetPassword = getWebUserResetPassword(token, webUserLoginName);
		} catch (Exception e) {
			// The exception is reported and the record stays null, so the result becomes
			// NOT_FOUND.
			WEBUtilities.handleException("ResetPassword: Cannot validate token!", e, FacesContext.getCurrentInstance());
		}
		return validateWebUserResetPassword(webUserResetPassword);
	}

	private TOKEN_VALIDITY validateWebUserResetPassword(WebUserResetPassword webUserResetPassword) {
		if (webUserResetPassword != null) {
			//Expired?
			Calendar cal = Calendar.getInstance();
			cal.setTime(webUserResetPassword.getTimestamp());
			// Validity ends one day after the stored timestamp. Example: a token stamped at 10:00
			// on one day expires after 10:00 the next day.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			Timestamp maxValidityTime = new Timestamp(cal.getTimeInMillis());
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// A negative result from comparing the limit with now marks the token as EXPIRED.
			if (ABSDateUtils.compareTimestamps(maxValidityTime, now, false) < 0) {
				return TOKEN_VALIDITY.EXPIRED;
			}
			return TOKEN_VALIDITY.OK;
		} else {
			return TOKEN_VALIDITY.NOT_FOUND;
		}
		
	}

	private WebUserResetPassword getWebUserResetPassword(String token, String webUserLoginName)
			throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("TOKEN", 1, token, 9);
		// When a login name is given, it is added as a second condition, so the row must match
		// both the token and that user.
		if (webUserLoginName!=null)
			sc.addCondition("WEBUSER_LOGIN_NAME", 1, webUserLoginName, 9);
		List<WebUserResetPassword> data = ProxyAppServer.getInstance().getWebPortalMgr(null).genericGetAll(sc, WebUserResetPassword.class);
		if (data != null && !data.isEmpty()) {
			// Only the first matching row is used.
			return data.get(0);
		}
		return null;
	}
	
	public void resetPasswordAction() {

		String token = form.getToken();		

		String password = form.getPassword();
		String passwordRetype = form.getRetypePassword();
		String userName = form.getUserName();
		userName = userName==null?null:userName.toUpperCase();
		// Each failed check posts its own message and returns before any lookup. The two entries
		// must also be exactly equal.
		if (password == null || "".equals(password.trim())) {
			Utils.addGlobalErrorMessage("app.resetpassword.pwd.required");
			return;
		}

		if (passwordRetype == null || "".equals(passwordRetype.trim())) {
			Utils.addGlobalErrorMessage("app.resetpassword.retypepwd.required");
			return;
		}

		if (!passwordRetype.equals(password)) {
			Utils.addGlobalErrorMessage("message.resetpassword.passwordsDontMatch");
			return;
		}
		WebUserResetPassword webUserResetPassword = null;
		try {
			//Check if the token exists in the db
			webUserResetPassword = getWebUserResetPassword(token, userName);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("ResetPassword: Cannot validate token!", e, FacesContext.getCurrentInstance());
		}
		// The token is checked again at submit time, so a token that expired after the page opened
		// is refused. A failed lookup also ends as NOT_FOUND.
		TOKEN_VALIDITY tokenValidity = validateWebUserResetPassword(webUserResetPassword);
		if (tokenValidity == TOKEN_VALIDITY.EXPIRED) {
			Utils.addGlobalErrorMessage("message.resetpassword.tokenExpired");
			return;
		}
		if (tokenValidity == TOKEN_VALIDITY.NOT_FOUND) {
			Utils.addGlobalErrorMessage("message.resetpassword.invalidTokenFound");
			return;
		}
		// If the change is refused, the method returns without a success message or navigation.
		if (!changePasswordController.validateAndChangeWebUserPassword(userName, webUserResetPassword, password, passwordRetype,
				null, "", false)) {
			return;
		}

		//Show info message - password was changed
		Utils.addGlobalInfoMessage("message.resetpassword.changesuccess");
		FacesContext context = FacesContext.getCurrentInstance();
		// Keeping flash messages lets the success message survive the navigation to the login
		// page.
		context.getExternalContext().getFlash().setKeepMessages(true);
		navigateToLogin();
	}
	
	public void navigateToLogin() {
		UtilsController.navigateFromPage("/login");
	}

	public ResetPasswordBean getForm() {
		return form;
	}

	public void setForm(ResetPasswordBean form) {
		this.form = form;
	}

	public ForceChangePasswordController getChangePasswordController() {
		return changePasswordController;
	}

	public void setChangePasswordController(ForceChangePasswordController changePasswordController) {
		this.changePasswordController = changePasswordController;
	}
}

/*
 * Guards navigation at the start of each JSF request's restore-view phase, using session state.
 * beforePhase checks in order whether to send the user to login, to a forced password change, to
 * customer selection or to the dashboard. Each of the first three redirects and stops, while the
 * dashboard redirect lets processing continue. In development environments it also rebuilds the
 * menu model from session data when the menu bean has lost it.
 */
package obvatia.webportal.listener;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
* This Class extend a {@link PhaseListener} that will check in every Restore View the 
* Session for a LogedInUser (WebUser).
*/
public class LoginPhaseListener implements PhaseListener
{

		@Override
      public     void       afterPhase      (PhaseEvent event)
      {
         // Not implemented as is not nescessary a login check in each phase
      }

		@Override
      public     void       beforePhase     (PhaseEvent event) 
		{
			FacesContext faces = event.getFacesContext();
			ExternalContext context = faces.getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			// getSession() creates a session when the request has none, so the checks below always
			// receive a session object.
			HttpSession    session = request.getSession();
			// This may be null when nobody has logged in; it is only read in the password check,
			// after the logon check has passed.
			WEBUser     webUser = (WEBUser)session.getAttribute("webuser");
			String      requestOriginatingPath = request.getServletPath();
					
			// Order matters: login comes first so anonymous requests never reach the later checks,
			// and a forced password change is enforced before customer selection.
			if ( this.shouldRedirectToLoginPage(session, requestOriginatingPath) )
			{
			   UtilsController.navigateFromPage("/login");
			   return;
			}

			// Redirection without menu access for Change Password
			if ( this.shouldRedirectToForceChangePasswordPage(session, requestOriginatingPath, webUser) )
			{
				UtilsController.navigateFromPage("/forcechangepassword");
				return;
			}
			
			// Redirection without menu access for Selecting the Customer
			if ( this.shouldRedirectToCustomerSelectionPage(session, requestOriginatingPath) )
			{
				Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER, null);
				UtilsController.navigateFromPage("/customerselection");
				return;
			}
			
			// Redirection to home menu after a login is successful.
			if ( this.shouldRedirectToMainDashboard(session, requestOriginatingPath) )
			{
			   Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);	
			   // There is no return here, so the development menu check below still runs after a
			   // dashboard redirect.
			   UtilsController.navigateFromPage("/dashboard");
			}
			
			// The menu model maybe lost between refreshes. Reset it if needed for development purposes 
			if ( UtilsController.isDevelopmentEnvironment() )
			{
   			// The session's allWebMenuGroups list is read only when the bean resolves, and the
   			// menu is rebuilt only when the bean has none, so an existing menu is never replaced.
   			MenuBean menuBean = (MenuBean) faces.getApplication().evaluateExpressionGet(faces, "#{menuBean}", MenuBean.class);
   			ArrayList<WebMenuGroup>  webMenuGroups = menuBean == null ? null : (ArrayList<WebMenuGroup>)session.getAttribute("allWebMenuGroups");
   			if ( menuBean != null && webMenuGroups != null && menuBean.getMenu() == null )
   			{ 
   				menuBean.buildMenuModel( webMenuGroups );	
   			}
			} 
		}

		@Override
      public     PhaseId    getPhaseId      ()
      {
         return PhaseId.RESTORE_VIEW;
      }
		
		/**
		 * Paths are tested with contains, so any servlet path holding one of these fragments is
		 * exempt; a logged-out request for /pages/x returns true.
		 */
		private boolean shouldRedirectToLoginPage( HttpSession  session, String requestOriginatingPath  )
		{
		   /*
		    * Do not let go to:
		    * + Login Page 
		    * + Forgot Password Page
		    * + ErrorPage
		    * + Reset password page
		    * if user logon is not ok:
		    */
		   return !WEBUtilities.isWEBUserLogonOk(session) &&  
		         !requestOriginatingPath.contains("/login") &&
		         !requestOriginatingPath.contains("/forgotpassword") &&
	                 !requestOriginatingPath.contains("/error/error") &&
	                 !requestOriginatingPath.contains("/error/404") &&
	                 !requestOriginatingPath.contains("/error/access-denied") &&
	                 !requestOriginatingPath.contains("/resetpassword");
		}
		
		/**
		 * True only when the user is logged on, is flagged to change password at next login and is
		 * not already requesting that page, which prevents a redirect loop.
		 */
		private boolean shouldRedirectToForceChangePasswordPage( HttpSession session, String requestOriginatingPath, WEBUser webUser )
		{
			return WEBUtilities.isWEBUserLogonOk(session) &&		         
				   webUser.isChangePasswordNextLogin() &&
			       !requestOriginatingPath.contains("/forcechangepassword");
		}
		
		/**
		 * Logged-on users with no customer in session are sent to selection unless they are
		 * already there or on the email change, password change or reset pages, which stay
		 * reachable without a customer.
		 */
		private boolean shouldRedirectToCustomerSelectionPage( HttpSession session, String requestOriginatingPath )
		{
		   return WEBUtilities.isWEBUserLogonOk(session) && 
		         !requestOriginatingPath.contains("/customerselection") &&
		         !requestOriginatingPath.contains("/pages/changeemail") &&
		         !requestOriginatingPath.contains("/pages/changepassword") &&
		         !requestOriginatingPath.contains("/forcechangepassword") &&
		          !requestOriginatingPath.contains("/resetpassword") &&
				 session.getAttribute("customer") == null;
		}
		
		/**
		 * Once both logon and customer are set, revisiting login or customer selection leads to
		 * the dashboard instead.
		 */
		private boolean shouldRedirectToMainDashboard( HttpSession session, String requestOriginatingPath )
		{
		   return WEBUtilities.isWEBUserLogonOk(session) && 
	                 session.getAttribute("customer") != null &&
	                 (requestOriginatingPath.contains("/login") || requestOriginatingPath.contains("/customerselection"));
		}
      
}// finish LoginPhaseListener

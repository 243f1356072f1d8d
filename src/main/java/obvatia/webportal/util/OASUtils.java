/*
 * Gets a BI session token for the BI server and credentials held in the current HTTP session, and
 * caches it. getAuthToken has verifyToken test the cached token by fetching the home page with it
 * as the ORA_BI_SESSTOK cookie. A 200 response keeps the token. Any other outcome makes
 * retrieveNewToken post the username and password as a form to the login page and take the cookie
 * value from the first Set-Cookie header. token and tokenOwner are static and shared by all
 * sessions, and every method that reads or writes them is synchronized on the class.
 */
package obvatia.webportal.util;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/* Handles communication with OAS */
public class OASUtils {
  private static final String BI_LOGIN_PAGE = "/bi-security-login/login";
  private static final String BI_HOME_PAGE = "/analytics/saw.dll?bieehome";
  /**
   * Reused only while tokenOwner matches the credential key of the calling session.
   */
  private static String token;
  /**
   * The credential key (origin, username, password) that the cached token was issued for.
   */
  private static String tokenOwner;

  private OASUtils() { }

  /**
   * Concatenating with "" turns a missing attribute into the text "null" rather than a null
   * reference.
   */
  private static String getBiUsername() {
    return "" + Utils.getSession().getAttribute("BIUSERNAME");
  }

  private static String getBiServerName() {
    return "" + Utils.getSession().getAttribute("BISERVERNAME");
  }

  private static String getBiPassword() {
    return "" + Utils.getSession().getAttribute("BIPASSWORD");
  }

  private static String getBiServerPort() {
    return "" + Utils.getSession().getAttribute("BISERVERPORT");
  }
  
  /**
   * @return true for https, false for http
   */
  private static boolean isBiViaSecureHttp() {
    // Unboxing means a missing attribute throws NullPointerException here.
    return (Boolean) Utils.getSession().getAttribute("BIVIASECUREHTTP");
  }

  private static String getBiOrigin() {
    return "http" + (isBiViaSecureHttp() ? "s" : "") + "://" + getBiServerName() + ":" + getBiServerPort();
  }

  /**
   * Origin, username and password are joined by newlines, so a change to any one of them means the
   * cached token is not reused.
   */
  private static String getBiCredentialKey() {
    return getBiOrigin() + "\n" + getBiUsername() + "\n" + getBiPassword();
  }

  private static synchronized boolean verifyToken() {
	// With no token, or a token issued for other credentials, this returns false without any
	// network call.
	if (token == null || !getBiCredentialKey().equals(tokenOwner)) {
		return false;
	}
    HttpClient httpClient = HttpClient.newBuilder()
    		  .connectTimeout(Duration.ofSeconds(5))
    		  .build();
    HttpRequest request = HttpRequest.newBuilder()
    	.uri(URI.create(getBiOrigin() + BI_HOME_PAGE))
    	.headers("Cookie",  "ORA_BI_SESSTOK=" + token)
    	.GET()
		.build();
    HttpResponse<?> response;
    try {
      response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
    } catch (IOException e) {
        Logger.log(e);
        return false;
    } catch (InterruptedException e) {
        Logger.log(e);
        // Restores the interrupt flag so callers can still see the interruption.
        Thread.currentThread().interrupt();
        return false;
    }
    if (response.statusCode() == 200) {
    	return true;
    } else if (response.statusCode() == 302) {
    	Logger.log("Token not valid!");
    	return false;
    }
    Logger.log("Failed to verify token, response code: " 
    + response.statusCode() + " response body: " + response.body());
    return false;
  }

  /**
   * Returns the verified cached token, otherwise a new one, or null if login fails.
   */
  public static synchronized String getAuthToken() {
    if (verifyToken()) {
      return token;
    }
    return retrieveNewToken();
  }

  private static synchronized String retrieveNewToken() {
	    HttpClient httpClient = HttpClient.newBuilder()
	    		  .connectTimeout(Duration.ofSeconds(5))
	    		  .build();
	    // URL-encoding keeps characters such as & or = in the credentials from splitting the form
	    // fields.
	    String formData = "j_username=" + URLEncoder.encode(getBiUsername(), StandardCharsets.UTF_8)
	    		+ "&j_password=" + URLEncoder.encode(getBiPassword(), StandardCharsets.UTF_8);
	    URI biURI = URI.create(getBiOrigin() + BI_LOGIN_PAGE);
	    HttpRequest request	= HttpRequest.newBuilder()
    		.uri(biURI)
    		.headers("Content-Type", "application/x-www-form-urlencoded")
    		.POST(HttpRequest.BodyPublishers.ofString(formData))
    		.build();
	    Logger.log("biURI=" + biURI);
	    try {
		  HttpResponse<?> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
		  if (response.statusCode() == 200) {
		  	  String oraBISessToken = response.headers().allValues("Set-Cookie").get(0);
		  	  Logger.log("oraBISessToken received");
		  	  // cookie value lies between the first '=' and the first ';'
		  	  oraBISessToken = oraBISessToken.substring(oraBISessToken.indexOf('=') + 1, oraBISessToken.indexOf(';'));
		  	  token = oraBISessToken;
		  	  // Token and owner are stored only after a successful login, so a failed login leaves
		  	  // the previous pair unchanged.
		  	  tokenOwner = getBiCredentialKey();
		  	  return oraBISessToken;
			}
		  Logger.log("Failed to get authorization token, error code: "
				  + response.statusCode() + " response body: " + response.body());
		} catch (IOException e) {
			Logger.log(e);
		} catch (InterruptedException e) {
			Logger.log(e);
			Thread.currentThread().interrupt();
		}
		// Reached on a non-200 status or an I/O failure, so getAuthToken then returns null.
		return null;
  }
  
}

/*
 * CloudAccount calls getPassword on every login, including automatic re-logins.
 */
package fi.braretec.shared.Services;

public interface PasswordProvider {
	
	public String getPassword();

}

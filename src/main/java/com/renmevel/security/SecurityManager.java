package com.renmevel.security;

import com.renmevel.error.security.AllianceSecurityException;
import com.renmevel.user.domain.AllianceUserDetails;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;

/**
 * The SecurityManager class has knowledge about the security of the implementing system.
 * It gives access to the user logged in and to the security context.
 * 
 * @see SecurityContext
 * 
 */
public class SecurityManager  { 
	
	/**
	 * Eager single instance; the private constructor keeps it the only one.
	 */
	private static SecurityManager singleton = new SecurityManager();
    // name used when no authentication is present; defaults to "anonymous"
    private static final ThreadLocal<String> TEMP_USERNAME = new ThreadLocal<String>(){
        // Overriding get substitutes "anonymous" when unset, so callers never see null;
        // initialValue is left alone.
        @Override
        public String get() {
            return super.get() == null ? "anonymous" : super.get();
        }
    };
	/**
	 * default constructor.
	 */
	private SecurityManager() {
		//prohibit instantiation
	}
	
	public static SecurityManager getInstance() {
		return singleton;
	}
	
	/**
	 * Given the SecurityContext of the application - this obtains the user.
	 * 
	 * @return the user, or null if there is no authentication.
	 * @throws AllianceSecurityException - if the principal is not an AllianceUserDetails.
	 */
	public AllianceUserDetails getUser() {
		// Throws rather than returning null if the holder yields no context.
		SecurityContext ctx = getSecurityContext();

		if (ctx != null && ctx.getAuthentication() != null) {
			Object details = ctx.getAuthentication().getPrincipal();

			// A non-AllianceUserDetails principal, including the String from
			// AllianceSecurityAdministratorAuthentication, throws here.
			if (details instanceof AllianceUserDetails) {
				return (AllianceUserDetails) details;
			} else {
				// Either this project is using a different User type than com.renmevel.user.domain.allianceuser or this 
				// is not being called thru the security module (i.e. the admin).
				throw new AllianceSecurityException(
					"Error in com.renmevel.security.SecurityManager.getSecurityContext(): the user is not of type com.renmevel.user.domain.allianceuser. Check the code that is authenticating the user.");
			}
		} else 
			return null;
	}
	
	public String getUsername() {
		// With no authentication falls back to the per-thread name; names are always lower-cased,
		// so compare lower-case.
		return ((getSecurityContext().getAuthentication() == null) ? TEMP_USERNAME.get().toLowerCase() : getSecurityContext().getAuthentication().getName().toLowerCase());
	}
	
	public boolean hasGrantedAuthority(String grantedAuthority) {
		// Assumes an authentication is present; a null authentication or null authorities throws
		// NullPointerException.
		GrantedAuthority[] gas = getSecurityContext().getAuthentication()
				.getAuthorities();
		for (int i = 0; i < gas.length; i++) {
			String gaRole = gas[i].getAuthority();

			if (gaRole != null && gaRole.equals(grantedAuthority)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the SecurityContext as accessed through the getContext
	 * method on the SecurityContextHolder.
	 * 
	 * @return the current securitycontext.
	 * @throws AllianceSecurityException if the context is null.
	 * @see SecurityContextHolder
	 */
	protected SecurityContext getSecurityContext() {
		SecurityContext ctx = SecurityContextHolder.getContext();
		if (ctx == null) {
			throw new AllianceSecurityException(
					"Error in com.renmevel.security.SecurityManager.getSecurityContextHolder(): context is null");
		}

		return ctx;
	}

    /**
     * Per thread only; call resetTempUsername afterwards so pooled threads do not keep the name.
     */
    public void setTempUsername(String userName){
        TEMP_USERNAME.set(userName);
    }

    public void resetTempUsername(){
        // Clearing to null makes get return "anonymous" again.
        TEMP_USERNAME.set(null);
    }
}

package com.renmevel.security;

import com.renmevel.user.domain.UserProfile;
import com.renmevel.user.role.domain.UserRole;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.UserDetails;

public class AllianceSecurityUtils {
    
    public static AllianceSecurityAdministratorAuthentication createAdministratorAuthentication(List<UserRole> roles){

        String[] roleNames =  UserRole.getArrayFrom(roles); 
        return new AllianceSecurityAdministratorAuthentication(roleNames);
    }

    public static AllianceSecurityAdministratorAuthentication createAdministratorAuthentication(GrantedAuthority [] authorities){

        return new AllianceSecurityAdministratorAuthentication(authorities);
    }

    /**
     * Each entry must be a String or the cast throws; the result keeps list order, e.g. "admin"
     * becomes "ROLE_ADMIN".
     */
    public static String [] createAcegiRoles(List roles){
        String roleName;
        
        String[] copyOfRoles = new String[roles.size()];
        Iterator<String> it = roles.iterator();
        int count = 0;
        while (it.hasNext()) {
			roleName = it.next();
			copyOfRoles[count] =  convertRoleName(roleName);
			count++;
		}
        return copyOfRoles;
    }

    /**
     * Upper-cases before prefixing, so "Finance" yields "ROLE_FINANCE"; a null name throws.
     */
    public static String convertRoleName(String name){
        name = name.toUpperCase();
        name = "ROLE_" + name;
        return name;
    }

    /**
     * Returns null rather than an empty array for null or empty input, so callers iterating the
     * result must check for null.
     */
    public static GrantedAuthority [] toGrantedAuthority(String[] rolenames){
        if (null == rolenames || rolenames.length == 0) {
			return null;
		}
		
		GrantedAuthority[] grantedAuthorities = new GrantedAuthority[rolenames.length];
		for (int i = 0; i < rolenames.length; i++) {
			grantedAuthorities[i] = toGrantedAuthority(rolenames[i]);
		}
		
		return grantedAuthorities;
    }

    public static GrantedAuthority toGrantedAuthority(String rolename) {
		return new GrantedAuthorityImpl(rolename);
	}

	/**
	 * This method takes the authentication information from acegi security and 
	 * loads them into a List of Strings - it does not query the business objects.
	 * 
	 * This is loaded in this list in the order of user first, then roles second.
	 * 
	 * The user will always be the first element and the roles will be one after to that, in
	 * the same order that the object utilizes.
	 * 
	 */
	public static List<String> getListOfRecipients(Authentication authentication){
		List<String>  recipients = new ArrayList<String> ();
		
		// get the principal - could be a user detail object or could be string
		Object principal = authentication.getPrincipal();
		// Authorities can be null for AllianceSecurityAdministratorAuthentication without roles,
		// in which case no roles are added below.
		GrantedAuthority[] authorities = authentication.getAuthorities();
		
		// A principal that is neither String nor UserDetails adds no user entry, so the first
		// element is then a role.
		if (principal instanceof String){
			String userId = (String) principal;
			recipients.add(userId);
			
		}else if (principal instanceof UserDetails){
			UserDetails userDetails = (UserDetails) principal;
			String userId = userDetails.getUsername();
			recipients.add(userId);
		}

		// add roles
		for (int i = 0; authorities != null && i < authorities.length; i++) {
			GrantedAuthority authority = authorities[i];
			
			recipients.add(authority.getAuthority());
		}

		return recipients;
		
	}

	/**
	 * Loads the user id of the given profile and its converted role names into a List of Strings.
	 * 
	 * The user id will always be the first element and the roles will follow, in
	 * the same order that the profile holds them.
	 * 
	 */
	public static List<String> getListOfRecipients(UserProfile userProfile){
		List<String>  recipients = new ArrayList<String> ();
		
		// get the userId
		String principal = userProfile.getUserId();
		recipients.add(principal);
		
		List<UserRole> userRoles = userProfile.getRoles(); 
		for (int i = 0; i < userRoles.size(); i++) {
			UserRole userRole = userRoles.get(i);
			// Role names get the same "ROLE_" conversion as createAcegiRoles, so these entries
			// match granted authority names.
			String standardRoleName = convertRoleName(userRole.getName());
			recipients.add(standardRoleName);
		}
		
		return recipients;
		
	}

	/**
	 * Returns a List holding only the configuration name of the given role.
	 * 
	 */
	public static List<String> getListOfRecipients(UserRole userRole){
		List<String>  recipients = new ArrayList<String> ();
		
		// Uses the configuration name as is, with no "ROLE_" conversion.
		String roleName = userRole.getConfigurationName();
		recipients.add(roleName);
		
		return recipients;
		
	}

}

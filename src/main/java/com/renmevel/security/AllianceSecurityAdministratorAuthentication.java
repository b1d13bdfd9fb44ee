/*
 * Supplies a minimal Acegi Authentication that holds a principal name and either granted
 * authorities or role names. Only the authorities and the principal can be read. Credentials,
 * details, the authenticated flag and the name all throw UnsupportedOperationException.
 */
package com.renmevel.security;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;

public class AllianceSecurityAdministratorAuthentication implements Authentication {

	GrantedAuthority [] authoritiesToUse = null;
	String principal = null;
	String[] rolesToUse = null;
	
	public AllianceSecurityAdministratorAuthentication(){
		super();
	}
	
	public AllianceSecurityAdministratorAuthentication(String[] roles){
		super();
		this.setRoles(roles);
	}

	public AllianceSecurityAdministratorAuthentication(GrantedAuthority [] authorities){
		super();
		this.authoritiesToUse = authorities; 
	}

	public GrantedAuthority[] getAuthorities() {
		
		// An explicit authority array takes precedence. Otherwise each role name is wrapped
		// one-to-one, so {"ROLE_A"} gives one authority, and a null or empty role array yields
		// null.
		if(authoritiesToUse == null){
			return AllianceSecurityUtils.toGrantedAuthority(rolesToUse);
		}else{
			return authoritiesToUse;
		}
		
	}

	public Object getCredentials() {
		throw new UnsupportedOperationException();
	}

	public Object getDetails() {
		throw new UnsupportedOperationException();
	}

	public Object getPrincipal() {
		// An unset principal reads as the empty string, never null.
		if (principal == null){
			return "";
		}else{
			return this.principal;
		}
	}

	public boolean isAuthenticated() {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		throw new UnsupportedOperationException();
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}
	
	public void setRoles(String [] roles){
		this.rolesToUse = roles;		
	}
	public void setAuthenticated(boolean arg0) throws IllegalArgumentException {
		throw new UnsupportedOperationException();
	}

}

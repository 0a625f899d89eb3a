package com.zalneno.security;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * The security principal of a user of the remote user service, which keeps the user's id beside
 * the login name.
 */
public class UserInfo extends User {
	private final String userId;

	/**
	 * Spring's User constructor rejects a null or empty username and a null password; userId gets
	 * no check of its own.
	 */
	public UserInfo(String userId, String username, String password, boolean enabled,
			boolean accountNonExpired, boolean credentialsNonExpired, boolean accountNonLocked,
			Collection<? extends GrantedAuthority> authorities) {
		super(username, password, enabled, accountNonExpired, credentialsNonExpired,
				accountNonLocked, authorities);
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}
}

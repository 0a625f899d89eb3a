package com.zalneno.cptl.service.context;

import java.io.Serializable;

/**
 * Stand-in for the outside service framework: the user behind a service call, a guest when
 * nobody has logged in.
 */
public class ClientUser implements Serializable {
	private final String userid;

	private final String accessTicket;

	private final boolean guestUser;

	public ClientUser(String userid, String accessTicket, boolean guestUser) {
		this.userid = userid;
		this.accessTicket = accessTicket;
		this.guestUser = guestUser;
	}

	public String getUserid() {
		return this.userid;
	}

	public String getAccessTicket() {
		return this.accessTicket;
	}

	public boolean isGuestUser() {
		return this.guestUser;
	}
}

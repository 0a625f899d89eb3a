package com.zalneno.cptl.service.context;

/**
 * Stand-in for the outside service framework: the context of one service call.
 */
public class CspServiceContext {
	private final ClientUser clientUser;

	public CspServiceContext(ClientUser clientUser) {
		this.clientUser = clientUser;
	}

	public ClientUser getClientUser() {
		return this.clientUser;
	}
}

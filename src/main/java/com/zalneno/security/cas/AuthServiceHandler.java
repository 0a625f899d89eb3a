/*
 * Holds a CAS URL and protocol version; getUserBaseInfo returns a new empty map for any user.
 */
package com.zalneno.security.cas;

import com.zalneno.cptl.service.context.ClientUser;

import java.util.HashMap;
import java.util.Map;

public class AuthServiceHandler {

	private String casurl;

	private String version = "2.0";

	public Map getUserBaseInfo(ClientUser user) {
		return new HashMap();
	}
}

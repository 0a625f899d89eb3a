/*
 * Looks up a live HTTP session by its session id.
 */
package com.zalneno.cas.client.session;

import javax.servlet.http.HttpSession;

/**
 * 
 * @描述: Session管理器，通过SessionId来查找Session
 */
public interface SessionManager {
	HttpSession findSession(String id);
}

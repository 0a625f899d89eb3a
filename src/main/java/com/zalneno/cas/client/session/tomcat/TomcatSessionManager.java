/*
 * Adapts a Tomcat Manager to SessionManager, casting the container session it finds to
 * HttpSession.
 */
package com.zalneno.cas.client.session.tomcat;

import com.zalneno.cas.client.session.SessionManager;

import java.beans.ConstructorProperties;

import javax.servlet.http.HttpSession;

import org.apache.catalina.Manager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * 
 * @描述: 封装Manager对象
 */
public class TomcatSessionManager implements SessionManager {
	private final static Logger log = LoggerFactory.getLogger(TomcatSessionManager.class);

	private final Manager manager;

	public HttpSession findSession(String id) {
		// A null or empty id fails this assertion with IllegalArgumentException before the try, so
		// it reaches the caller.
		Assert.hasLength(id);
		try {
			return (HttpSession) this.manager.findSession(id);
		} catch (Exception e) {
			log.error("Error when fetch session. ", e);
		}
		// Lookup failures are logged and reported as null, the same as an unknown id.
		return null;
	}

	@ConstructorProperties({ "manager" })
	public TomcatSessionManager(Manager manager) {
		this.manager = manager;
	}
}

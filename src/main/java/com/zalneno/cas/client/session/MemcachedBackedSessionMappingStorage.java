/*
 * Keeps CAS session mappings in memcached, storing each mapping id (under a fixed key prefix)
 * against the HTTP session id, and resolves the live session through the injected SessionManager
 * when a mapping is removed. Spring calls afterPropertiesSet, which requires the address provider
 * and session manager before building the client from the provider's addresses, and destroy shuts
 * that client down. The add and remove methods log memcached errors instead of throwing them.
 */
package com.zalneno.cas.client.session;

import com.google.code.ssm.config.AddressProvider;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;

import org.jasig.cas.client.session.SessionMappingStorage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class MemcachedBackedSessionMappingStorage implements SessionMappingStorage, InitializingBean, DisposableBean {
	private final static Logger log = LoggerFactory.getLogger(MemcachedBackedSessionMappingStorage.class);

	private final static String CACHE_KEY_PREFIX = "SESSION_STORAGE_";

	private SessionManager sessionManager;

	private AddressProvider addressProvider;

	/**
	 * Expiry passed to memcached add, in seconds: 60 * 60 * 60 = 216000, which is 60 hours.
	 */
	private int sessionTimeout = 60 * 60 * 60;
	
	private MemcachedClient client;

	public void createCacheClient() {
		try {
			this.client = new XMemcachedClientBuilder(addressProvider
					.getAddresses()).build();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public HttpSession removeSessionByMappingId(String mappingId) {
		try {
			// A missing mapping gives a null id, and any exception from this lookup or from
			// findSession is logged below and turns into a null result.
			String sessionId = (String) this.client.get(CACHE_KEY_PREFIX
					+ mappingId);
			HttpSession session = this.sessionManager.findSession(sessionId);

			if (session != null) {
				removeBySessionById(session.getId());
				// The memcached entry is deleted only when the session was found; otherwise it
				// stays until it expires.
				this.client.delete(CACHE_KEY_PREFIX + mappingId);
			}
			return session;
		} catch (Exception e) {
			log.error("Cannot remove session mapping from memcached.", e);
			return null;
		}
	}

	/**
	 * Only logs the id; the session is handed back by removeSessionByMappingId rather than
	 * invalidated here.
	 */
	public synchronized void removeBySessionById(String sessionId) {
		if (log.isDebugEnabled()) {
			log.debug("Attempting to remove Session=[" + sessionId + "]");
		}
	}

	public void addSessionById(String mappingId, HttpSession session) {
		try {
			// Memcached add stores only when the key is absent, so a repeated mapping id keeps the
			// first session id.
			this.client.add(CACHE_KEY_PREFIX + mappingId, this.sessionTimeout,
					session.getId());
		} catch (Exception e) {
			log.error("Cannot save session mapping to memcached.", e);
		}
	}

	public void afterPropertiesSet() throws Exception {
		Assert.notNull(this.addressProvider,
				"'addressProvider' is required and cannot be null");
		Assert.notNull(this.sessionManager,
				"'sessionManager' is required and cannot be null");
		createCacheClient();
	}

	/**
	 * Shuts the memcached client down when the application context closes.
	 */
	public void destroy() throws Exception {
		this.client.shutdown();
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public void setAddressProvider(AddressProvider addressProvider) {
		this.addressProvider = addressProvider;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}

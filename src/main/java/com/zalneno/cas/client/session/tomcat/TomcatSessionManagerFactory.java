/*
 * Spring FactoryBean that yields one SessionManager backed by the running Tomcat web context's
 * session Manager. When Spring hands it the application context, it reads the private "context"
 * field of Tomcat's ApplicationContextFacade to reach Tomcat's ApplicationContext, then that
 * object's own "context" field to reach the StandardContext, and wraps its Manager. getObject only
 * returns what that step produced.
 */
package com.zalneno.cas.client.session.tomcat;

import com.zalneno.cas.client.session.SessionManager;

import java.lang.reflect.Field;

import org.apache.catalina.core.ApplicationContextFacade;
import org.apache.catalina.core.StandardContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;

/**
 * 
 * @描述: 从WebServer的上下文中读取Tomcat的SessionManager
 * <p>
 * Reaches Tomcat's StandardContext through private fields so the session lookup uses the
 * container's own Manager.
 */
public class TomcatSessionManagerFactory implements FactoryBean<SessionManager>, ApplicationContextAware {
	private final static Logger log = LoggerFactory.getLogger(TomcatSessionManagerFactory.class);

	private SessionManager sessionManager;

	public SessionManager getObject() throws Exception {
		return this.sessionManager;
	}

	public Class<?> getObjectType() {
		return SessionManager.class;
	}

	public boolean isSingleton() {
		return true;
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// A non-web application context fails here with IllegalArgumentException, since only a web
		// context exposes the servlet context.
		Assert.isInstanceOf(WebApplicationContext.class, applicationContext);

		WebApplicationContext wac = (WebApplicationContext) applicationContext;
		try {
			Field applicationContextField = ApplicationContextFacade.class.getDeclaredField("context");
			applicationContextField.setAccessible(true);
			// The servlet context must be Tomcat's ApplicationContextFacade; any other
			// implementation makes field access throw, which the catch below handles.
			org.apache.catalina.core.ApplicationContext tcApplicationContext = (org.apache.catalina.core.ApplicationContext) applicationContextField.get(wac
					.getServletContext());

			Field standardContextField = org.apache.catalina.core.ApplicationContext.class.getDeclaredField("context");
			standardContextField.setAccessible(true);
			StandardContext standardContext = (StandardContext) standardContextField.get(tcApplicationContext);
			this.sessionManager = new TomcatSessionManager(standardContext.getManager());
			if (log.isDebugEnabled())
				log.debug("Use Tomcat SessionManager: {}", standardContext.getManager()
						.getClass().getName());
		} catch (Exception e) {
			// Any reflection failure leaves sessionManager null, so getObject then returns null.
			log.error("Unexception throws when get Tomcat SessionManager.", e);
		}
	}
}

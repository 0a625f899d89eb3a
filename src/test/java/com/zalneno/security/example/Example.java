package com.zalneno.security.example;

import com.sun.net.httpserver.HttpServer;
import com.zalneno.base.util.DataUtil;
import com.zalneno.frame.util.UserServiceStub;

import java.io.IOException;
import java.net.URI;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * Runs the library in its hosts: the user-service stand-in, and a Tomcat whose web application
 * takes its Spring root context from example-context.xml.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		startUserService();
		// await blocks until the server is told to shut down, which keeps main running.
		startTomcat().getServer().await();
	}

	/**
	 * Starts the user-service stand-in on the port of userservice_url, with the users in users.csv.
	 */
	public static HttpServer startUserService() throws IOException {
		return UserServiceStub.start(URI.create(DataUtil.getProperty("userservice_url")).getPort(),
				"src/test/resources/users.csv");
	}

	/**
	 * Starts Tomcat on example_port: every request passes the single sign-out filter bean, then
	 * reaches the dispatcher servlet.
	 */
	public static Tomcat startTomcat() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(Integer.parseInt(DataUtil.getProperty("example_port")));
		// Called for its effect: getConnector creates the connector on the port set above.
		tomcat.getConnector();
		// The empty path makes this the root context, so URIs begin at /login, /web or /remote.
		Context context = tomcat.addContext("", null);
		// example-context.xml and the beans it names are found through the test class path.
		context.setParentClassLoader(Example.class.getClassLoader());
		context.addParameter("contextConfigLocation", "classpath:example-context.xml");
		context.addApplicationListener(ContextLoaderListener.class.getName());
		FilterDef filter = new FilterDef();
		// DelegatingFilterProxy looks up the bean with this filter name in the root context, so it
		// must match the bean id.
		filter.setFilterName("singleSignOutFilter");
		filter.setFilterClass(DelegatingFilterProxy.class.getName());
		context.addFilterDef(filter);
		FilterMap mapping = new FilterMap();
		mapping.setFilterName("singleSignOutFilter");
		mapping.addURLPattern("/*");
		context.addFilterMap(mapping);
		Tomcat.addServlet(context, "dispatcher", new FrameworkServlet());
		// Mapping to / makes the dispatcher the default servlet for every path.
		context.addServletMappingDecoded("/", "dispatcher");
		tomcat.start();
		return tomcat;
	}
}

/*
 * Starts the user-service server and the example Tomcat once for the whole class, then drives them
 * over HTTP and checks the statuses that FrameworkServlet answers for login, the web and remote
 * access policies, and single sign-out. The two servers are shared through static fields, so start
 * must run before every test and stop after all of them.
 */
package com.zalneno.security.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zalneno.base.util.DataUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job through example-context.xml and FrameworkServlet in a running Tomcat.
 */
public class ExampleTest {
	private static HttpServer userService;

	private static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception {
		userService = Example.startUserService();
		tomcat = Example.startTomcat();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Tomcat is stopped and then destroyed, which frees its port; the user service is stopped
		// with a delay of 0 seconds.
		tomcat.stop();
		tomcat.destroy();
		userService.stop(0);
	}

	@Test
	public void singleSignOutInvalidatesTheSessionOfTheTicket() throws Exception {
		// The ticket holds the current time, so a memcached key left over from an earlier run
		// cannot match it.
		String ticket = "ST-" + System.currentTimeMillis() + "-example";
		HttpURLConnection login = call("/login?ticket=" + ticket, null, "username=alice&password=alice-pw");
		// Keeps only the name=value part of the first Set-Cookie header, for example
		// JSESSIONID=ABC from "JSESSIONID=ABC; Path=/".
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		MemcachedClient memcached = new XMemcachedClientBuilder(AddrUtil.getAddresses("127.0.0.1:11211")).build();
		try {
			// Under SESSION_STORAGE_ plus the ticket, memcached must hold the session id, which is
			// the part of the cookie after JSESSIONID=.
			assertEquals(cookie.substring("JSESSIONID=".length()), memcached.get("SESSION_STORAGE_" + ticket));
			assertEquals(200, call("/web/member", cookie, null).getResponseCode());

			// A form POST to / whose logoutRequest names the ticket as its SessionIndex; after it,
			// the same cookie must get 401 and the memcached key must be gone.
			assertEquals(200, call("/", null, "logoutRequest=<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">"
					+ "<samlp:SessionIndex>" + ticket + "</samlp:SessionIndex></samlp:LogoutRequest>").getResponseCode());
			assertEquals(401, call("/web/member", cookie, null).getResponseCode());
			assertNull(memcached.get("SESSION_STORAGE_" + ticket));
		} finally {
			memcached.shutdown();
		}
	}

	@Test
	public void webAccessPolicyChecksLoginAndUserLevel() throws Exception {
		assertEquals(401, call("/web/member", null, null).getResponseCode());
		// A 433 status can come only from FrameworkServlet's HttpStatusException branch; the
		// second login, whose level is REALNAMEUSER, reaches the method.
		assertEquals(433, call("/web/realName", login("alice", "alice-pw"), null).getResponseCode());
		assertEquals(200, call("/web/realName", login("bob", "bob-pw"), null).getResponseCode());
	}

	@Test
	public void remoteAccessPolicyRejectsAGuest() throws Exception {
		HttpURLConnection guest = call("/remote/member", null, null);
		// A 403 comes from FrameworkServlet's BusinessException branch, whose body is the error
		// code; here it is read as the first token of the error stream.
		assertEquals(403, guest.getResponseCode());
		assertEquals("900902", new Scanner(guest.getErrorStream(), "UTF-8").next());
		assertEquals(200, call("/remote/member", login("alice", "alice-pw"), null).getResponseCode());
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		// Only the status is checked, because /login writes no body and 200 is the servlet's
		// default.
		assertEquals(200, call("/login", null, "username=carol&password=carol-pw").getResponseCode());
		assertEquals(401, call("/login", null, "username=carol&password=wrong").getResponseCode());
	}

	/**
	 * Logs in and returns the session cookie.
	 */
	private static String login(String username, String password) throws IOException {
		// Login must succeed: on failure getHeaderField returns null and split throws.
		return call("/login", null, "username=" + username + "&password=" + password).getHeaderField("Set-Cookie").split(";")[0];
	}

	/**
	 * A GET, or a form POST when a form is given, with the session cookie when one is given.
	 */
	private static HttpURLConnection call(String path, String cookie, String form) throws IOException {
		// No method is set, so the request goes as a GET; HttpURLConnection turns it into a POST
		// once doOutput is set and the output stream is opened.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ DataUtil.getProperty("example_port") + path).openConnection();
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The request goes out lazily, when the caller first asks for the status, a header or a
		// stream.
		return connection;
	}
}

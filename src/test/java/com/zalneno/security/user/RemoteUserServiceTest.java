/*
 * Starts the user-service server once for the class and checks the two clients against it:
 * UserDetailsServiceImpl builds a UserInfo from a login, and UserMgrClient maps a user id to a
 * UserLevel.
 */
package com.zalneno.security.user;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zalneno.cptl.service.context.ClientUser;
import com.zalneno.security.UserInfo;
import com.zalneno.security.annotation.UserLevel;
import com.zalneno.security.example.Example;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * The two clients of the remote user service, against its stand-in.
 */
public class RemoteUserServiceTest {
	private static HttpServer userService;

	@BeforeClass
	public static void startUserService() throws Exception {
		userService = Example.startUserService();
	}

	@AfterClass
	public static void stopUserService() {
		userService.stop(0);
	}

	@Test
	public void loadUserByUsernameBuildsTheUserInfo() {
		UserInfo user = (UserInfo) new UserDetailsServiceImpl().loadUserByUsername("bob");
		assertEquals("1002", user.getUserId());
		assertEquals("bob-pw", user.getPassword());
		// The user gets the single authority IS_AUTHENTICATED, whatever the user's level.
		assertEquals("[IS_AUTHENTICATED]", user.getAuthorities().toString());
	}

	@Test(expected = UsernameNotFoundException.class)
	public void loadUserByUsernameRejectsAnUnknownLogin() {
		new UserDetailsServiceImpl().loadUserByUsername("nobody");
	}

	@Test
	public void getUserLevelMapsTheLevelCode() throws Exception {
		assertEquals(UserLevel.REALNAMEUSER, userLevel("1002"));
		assertEquals(UserLevel.NORMALUSER, userLevel("1004"));
		// DataUtil lets a system property win over config.properties; nothing listens on port 1,
		// and the lookup must still come back as NORMALUSER.
		System.setProperty("userservice_url", "http://127.0.0.1:1");
		try {
			assertEquals(UserLevel.NORMALUSER, userLevel("1002"));
		} finally {
			// Cleared so that later tests read the configured URL again.
			System.clearProperty("userservice_url");
		}
	}

	private static UserLevel userLevel(String userid) throws Exception {
		// A new client is built for each lookup, so the lookup made after the URL change does not
		// reuse a client set up before it.
		UserMgrClient client = new UserMgrClient();
		// afterPropertiesSet is called by hand, as Spring would call it on a bean, before
		// getUserLevel is used.
		client.afterPropertiesSet();
		return client.getUserLevel(new ClientUser(userid, null, false));
	}
}

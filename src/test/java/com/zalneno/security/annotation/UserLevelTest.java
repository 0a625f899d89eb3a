/*
 * Checks that UserLevel.lower is true only for a strictly higher level and false for an equal
 * level, a lower level, or a null argument to either the UserLevel or the String overload.
 */
package com.zalneno.security.annotation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ordering that the web interceptor's user level check rests on.
 */
public class UserLevelTest {
	@Test
	public void lowerOnlyThanAHigherLevel() {
		assertTrue(UserLevel.NORMALUSER.lower(UserLevel.REALNAMEUSER));
		assertTrue(UserLevel.REALNAMEUSER.lower(UserLevel.ADVENCEDREALNAMEUSER));
		assertFalse(UserLevel.REALNAMEUSER.lower(UserLevel.NORMALUSER));
		assertFalse(UserLevel.REALNAMEUSER.lower(UserLevel.REALNAMEUSER));
		assertFalse(UserLevel.NORMALUSER.lower((UserLevel) null));
		assertFalse(UserLevel.NORMALUSER.lower((String) null));
	}
}

/*
 * User levels ordered by two-digit codes, which toString returns.
 */
package com.zalneno.security.annotation;

import org.springframework.util.Assert;

public enum UserLevel {
	NORMALUSER("01"), REALNAMEUSER("02"), ADVENCEDREALNAMEUSER("03");

	private String value;

	private UserLevel(String value) {
		Assert.notNull(value);
		this.value = value;
	}

	public String toString() {
		return this.value;
	}

	public boolean lower(String value) {
		if (value == null)
			return false;
		// Compares codes as strings: "01".compareTo("03") < 0, so NORMALUSER is lower than
		// ADVENCEDREALNAMEUSER.
		return this.value.compareTo(value) < 0;
	}

	public boolean lower(UserLevel userLevel) {
		if (userLevel == null)
			return false;
		return lower(userLevel.value);
	}
}

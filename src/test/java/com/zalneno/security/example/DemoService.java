package com.zalneno.security.example;

import com.zalneno.security.annotation.AccessLevel;
import com.zalneno.security.annotation.AccessPolicy;
import com.zalneno.security.annotation.UserLevel;

/**
 * A small service of the example, one method for each kind of access policy.
 */
public class DemoService {
	@AccessPolicy(AccessLevel.PUBLIC)
	public String open() {
		return "open";
	}

	@AccessPolicy(AccessLevel.PROTECTED)
	public String member() {
		return "member";
	}

	/**
	 * The only method that also needs a user level: ExampleTest expects 433 for alice and 200 for
	 * bob.
	 */
	@AccessPolicy(value = AccessLevel.PROTECTED, userLevel = UserLevel.REALNAMEUSER)
	public String realName() {
		return "realName";
	}
}

/*
 * Runtime marker for methods or classes; both interceptors read the method's annotation first,
 * then the bean class's, and enforce its levels.
 */
package com.zalneno.security.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * @描述: 标注访问资源的级别
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface AccessPolicy {
	AccessLevel value() default AccessLevel.PUBLIC;

	UserLevel userLevel() default UserLevel.NORMALUSER;
}

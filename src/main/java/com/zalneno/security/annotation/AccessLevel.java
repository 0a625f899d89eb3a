/*
 * Access levels for AccessPolicy; PROTECTED rejects missing or guest users.
 */
package com.zalneno.security.annotation;

public enum AccessLevel {
	PUBLIC, PROTECTED;
}

/*
 * Another subclass that shares PermissionActivity's permission flow and adds nothing of its own.
 */
package org.obleren.prm;

/**
 * 权限请求Activity
 */
public class P3 extends PermissionActivity {

	public P3() {
	}
}

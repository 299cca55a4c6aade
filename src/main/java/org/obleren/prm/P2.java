/*
 * Distinct subclass that inherits the whole permission flow of PermissionActivity unchanged.
 */
package org.obleren.prm;

/**
 *  权限请求Activity
 */
public class P2 extends PermissionActivity {
	public P2() {
	}
}

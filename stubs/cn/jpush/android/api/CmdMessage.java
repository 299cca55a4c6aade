/*
 * Stand-in for the JPush (Jiguang push) Android SDK, which no public registry serves.
 * Only the members the app calls; the push service itself is not present.
 */
package cn.jpush.android.api;

public class CmdMessage {
}

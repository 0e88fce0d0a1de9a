/*
 * Stand-in for JPush's command result (the JPush Android client is not served here); the app only
 * logs it.
 */
package cn.jpush.android.api;

public class CmdMessage {
}

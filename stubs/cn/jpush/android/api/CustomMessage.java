/*
 * Stand-in for JPush's custom (in-app) message (the JPush Android client is not served here).
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String title;
    public String message;

    public CustomMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public String toString() {
        return "CustomMessage{title=" + title + ", message=" + message + "}";
    }
}

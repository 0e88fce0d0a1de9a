/*
 * Stand-in for JPush's alias/tag operation result (the JPush Android client is not served here).
 */
package cn.jpush.android.api;

public class JPushMessage {

    private final String alias;
    private final boolean tagCheckStateResult;

    public JPushMessage(String alias, boolean tagCheckStateResult) {
        this.alias = alias;
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public String getAlias() {
        return alias;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }
}

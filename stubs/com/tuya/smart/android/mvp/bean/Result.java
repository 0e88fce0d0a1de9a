/*
 * Stand-in for the Tuya MVP base (not served here): the data (or the error) of a model's answer, carried in a handler
 * message.
 */
package com.tuya.smart.android.mvp.bean;

public class Result<T> {
    public String errorCode;
    public String error;
    private T obj;

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}

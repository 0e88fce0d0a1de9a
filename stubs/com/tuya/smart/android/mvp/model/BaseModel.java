/*
 * Stand-in for the Tuya MVP base (not served here): a model posts each answer to its presenter's handler, under a
 * message code (what).
 */
package com.tuya.smart.android.mvp.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

public abstract class BaseModel {
    protected final Context mContext;
    protected final SafeHandler mHandler;

    public BaseModel(Context context, SafeHandler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    protected void resultSuccess(int what, Object obj) {
        Result<Object> result = new Result<>();
        result.setObj(obj);
        mHandler.sendMessage(mHandler.obtainMessage(what, result));
    }

    protected void resultError(int what, String errorCode, String error) {
        Result<Object> result = new Result<>();
        result.errorCode = errorCode;
        result.error = error;
        mHandler.sendMessage(mHandler.obtainMessage(what, result));
    }

    public abstract void onDestroy();
}

/*
 * Stand-in for the Tuya network layer (not served here): sends a call of the cloud API (to the in-memory TuyaCloud) and
 * hands the answer, read into the asked type, to the listener on the main thread.
 */
package com.tuya.smart.android.network;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaCloud;

import java.util.ArrayList;

public class Business {

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    private interface Reader<T> {
        T read(Object answer);
    }

    private <T> void send(ApiParams params, Reader<T> reader, ResultListener<T> listener) {
        TuyaCloud.call(params, (answer, code, message) -> {
            if (code != null) {
                listener.onFailure(new BusinessResponse(false, code, message), null, params.getApiName());
            } else {
                listener.onSuccess(new BusinessResponse(true, null, null), reader.read(answer), params.getApiName());
            }
        });
    }

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        send(params, answer -> type.isInstance(answer) ? type.cast(answer)
                : JSON.parseObject(JSON.toJSONString(answer), type), listener);
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        asyncRequest(params, Boolean.class, listener);
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> type, ResultListener<ArrayList<T>> listener) {
        send(params, answer -> new ArrayList<>(JSON.parseArray(JSON.toJSONString(answer), type)), listener);
    }
}

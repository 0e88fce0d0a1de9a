/*
 * Stand-in for the Tuya smart-home SDK (not served here): answer of the business-domain query.
 */
package com.tuya.smart.android.user.api;

public interface IQurryDomainCallback {
    void onSuccess(String domain);

    void onError(String errorCode, String error);
}

/*
 * Mirroring callbacks; MediaHandler raises PIN requests and success once streaming starts.
 */
package com.peldazo.eshowmedia.listener;

public interface IMirroring {

    void onPinCodeRequest();

    void onMirroringSucess();

    void onMirroringFail(String msg);

}

/*
 * Stand-in for HMS Scan Kit's ScanUtil (not served here; there is no camera scanner on this host).
 * startScan opens ScanKitActivity, a plain screen that hands back the text it is given as an
 * HmsScan under RESULT, with RESULT_OK, to the activity that asked.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";

    static final String EXTRA_SCAN_MODE = "SCAN_MODE";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class);
        intent.putExtra(EXTRA_SCAN_MODE, options == null ? 0 : options.mode);
        activity.startActivityForResult(intent, requestCode);
    }
}

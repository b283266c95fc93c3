/*
 * Converts a Page.ResultType into the Android int code passed to onResult: RESULT_OK is -1 and
 * RESULT_CANCELED is 0.
 */
package com.autonavi.business.pages.mvp;

import android.app.Activity;

import com.autonavi.foundation.common.Page;

public class MvpFramework {
    // OK为RESULT_OK，其余(含null)为RESULT_CANCELED
    public static int resultMvpPageToFramework(Page.ResultType resultType) {
        return resultType == Page.ResultType.OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}

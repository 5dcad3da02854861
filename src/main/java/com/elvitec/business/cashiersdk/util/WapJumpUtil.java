/*
 * Builds, but does not start, an Intent for ZWebSignActivity with the page under the url extra and
 * its heading under title.
 */
package com.elvitec.business.cashiersdk.util;

import android.content.Context;
import android.content.Intent;

import com.elvitec.business.cashiersdk.activity.ZWebSignActivity;

/**
 * 跳转H5页面
 */
public class WapJumpUtil {

    public static Intent getWebIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, ZWebSignActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }
}

/*
 * Turns an Intent's data URI into a page start, issued from the context of the current top of the
 * shared stack. An AJX URI becomes an Ajx3Page whose arguments are its path, data and pageid
 * parameters. Any other URI is looked up by its part before '?' in the registered IPageManifest,
 * and its query parameters become string arguments.
 */
package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.business.pages.navigation.PageBackScheme;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

public class DoNotUseTool {
    private static final String TAG = "DoNotUseTool";

    /**
     * 从栈顶Page打开Intent的data(Scheme)对应的Page
     */
    public static void startScheme(Intent intent) {
        // The Intent must carry a data URI.
        Uri uri = intent.getData();
        String scheme = uri.toString();
        ArrayList<IPageController> pagesStack = AMapPageUtil.getPagesStacks();
        // Needs a non-empty stack whose top is an MvpHost, because the new page is started from
        // that page's context.
        IPageContext top = ((MvpHost) pagesStack.get(pagesStack.size() - 1)).getPageContext();
        PageBundle bundle = new PageBundle();
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
            bundle.putString("url", uri.getQueryParameter("path"));
            bundle.putObject("jsData", uri.getQueryParameter("data"));
            bundle.putString("pageid", uri.getQueryParameter("pageid"));
            top.startPage(Ajx3Page.class, bundle);
            return;
        }
        String action = scheme.split("\\?")[0];
        Class page = AMapServiceManager.getService(IPageManifest.class).getPage(action);
        if (page == null) {
            Logs.e(TAG, "不存在Action为：" + action + "的Page");
            return;
        }
        // getQueryParameter decodes each value and returns the first one for a repeated name.
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        top.startPage(page, bundle);
    }
}

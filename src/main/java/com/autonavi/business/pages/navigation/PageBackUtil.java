/*
 * Provides the shared stack walks used for back navigation, plus helpers for parsing and comparing
 * Ajx schemes. backTo and backBefore scan the page stack from the top down, using a
 * caller-supplied IPageBackEqual to find the target. They count how many pages were passed,
 * optionally set a result on a page near the target, and then start the target's class with
 * FLAG_BACK_TO_INDEX set to that count. isAjx3PageEqual and getAjxPath hold the Ajx-specific rules
 * that PageBackAjx3Equal and PageBackImpl rely on.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {
    private static final String TAG = "PageBackImpl";
    /**
     * 查询指定Action的Page
     */
    public static final Class findClassByScheme(String action) {
        // Looks up the page class registered for the action through the IPageManifest service. A
        // missing page is logged as an error and returned as null.
        Class page = AMapServiceManager.getService(IPageManifest.class).getPage(action);
        if(page == null) {
            Logs.e(TAG, "不存在Action为：" + action + "的Page");
        }
        return page;
    }

    /**
     * 回退到与Scheme匹配的Page
     *
     * @param context   Page自身
     * @param action    要回退到的Page的Scheme
     * @param resultType    结果状态
     * @param requestPageBundle 带回的数据
     * @param pageBackEqual Page回退判断接口
     */
    public static boolean backTo(IPageContext context, String action,
                                 Page.ResultType resultType, PageBundle requestPageBundle,
                                 IPageBackEqual pageBackEqual) {
        if(TextUtils.isEmpty(action) || context == null) {
            return false;
        }

        ArrayList<IPageController> pagesStack = AMapPageUtil.getPagesStacks();
        if (pagesStack == null) {
            return false;
        }

        // An empty stack gives -1, so the loop never runs and the method returns false.
        int startToBackPos = pagesStack.size() - 1;
        Class pageClass = null;
        // 目标Page之上紧挨着的Page，由它带回结果
        IPageContext currentPageContext = null;

        // index counts the pages walked, including the match. With the target at the top it is 1.
        int index = 0;
        for (int i = startToBackPos; i >= 0; i--) {
            index ++;
            MvpHost mvpHost = (MvpHost) pagesStack.get(i);
            IPageContext pageContext = mvpHost.getPageContext();
            // A null matcher matches nothing, so the whole walk returns false.
            if(pageBackEqual != null
                    && pageBackEqual.isEqual(action, pageContext)) {
                pageClass = pageContext.getClass();
                // When the target is already the top page, there is no page above it to carry a
                // result. The result code is converted and delivered straight to the Ajx page
                // through onResult.
                if(i == startToBackPos && pageContext instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) pageContext;
                    int resultInFramework = MvpFramework.resultMvpPageToFramework(resultType);
                    ajx3Page.onResult(resultInFramework, resultType, requestPageBundle);
                }
                break;
            }
            // Keeps the page just above the next candidate. That page is the one that gets
            // setResult.
            currentPageContext = pageContext;
        }

        boolean isStart = false;
        if (pageClass != null) {
            // The result is set before startPage, so it is in place when the stack unwinds to the
            // target.
            if (resultType != null && currentPageContext != null) {
                currentPageContext.setResult(resultType, requestPageBundle);
            }
            PageBundle curPageBundle = new PageBundle();
            // The page is restarted by class, with the flag telling it how many stack entries to
            // unwind. For example, a target three pages down from the top gives index 3.
            curPageBundle.setFlags(Page.FLAG_BACK_TO_INDEX, index);
            context.startPage(pageClass, curPageBundle);
            isStart = true;
        }
        return isStart;
    }

    /**
     * 回退到与Scheme匹配的Page的前一个Page
     *
     * @param context   Page自身
     * @param action    匹配Page的Scheme
     * @param resultType    结果状态
     * @param requestPageBundle 带回的数据
     * @param pageBackEqual Page回退判断接口
     */
    public static boolean backBefore(IPageContext context, String action,
                                     Page.ResultType resultType, PageBundle requestPageBundle,
                                     IPageBackEqual pageBackEqual) {
        if(TextUtils.isEmpty(action) || context == null) {
            return false;
        }

        ArrayList<IPageController> pagesStack = AMapPageUtil.getPagesStacks();
        if (pagesStack == null) {
            return false;
        }

        int startToBackPos = pagesStack.size() - 1;
        Class pageClass = null;
        IPageContext currentPageContext = null;

        int index = 0;
        // A match at position 0 does not stop the loop. The walk continues down and can still hit
        // a lower match, but none exists below 0.
        for (int i = startToBackPos; i >= 0; i--) {
            index ++;
            MvpHost mvpHost = (MvpHost) pagesStack.get(i);
            currentPageContext = mvpHost.getPageContext();
            if(pageBackEqual != null
                    && pageBackEqual.isEqual(action, currentPageContext)) {
                // The extra increment counts the page below the match. The back therefore unwinds
                // one entry further than backTo would.
                if(i > 0) {
                    index ++ ;
                    mvpHost = (MvpHost) pagesStack.get(i - 1);
                    IPageContext beforePageContext = mvpHost.getPageContext();
                    pageClass = beforePageContext.getClass();
                    break;
                }
            }
        }

        boolean isStart = false;
        if (pageClass != null) {
            // Here currentPageContext is the matched page, or the bottom page when nothing
            // matched, which is the one directly above the destination.
            if (currentPageContext != null && resultType != null) {
                currentPageContext.setResult(resultType, requestPageBundle);
            }
            PageBundle curPageBundle = new PageBundle();
            curPageBundle.setFlags(Page.FLAG_BACK_TO_INDEX, index);
            Logs.d("AmapPage", "startPage index=" + index);
            context.startPage(pageClass, curPageBundle);
            isStart = true;
        }
        return isStart;
    }

    /**
     * 判断Ajx3Page是否相同
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext iPageContext,
                                         String ajx3Url, String ajxPageId) {
        // Any page that does not implement Ajx3PageInterface never matches.
        if (iPageContext instanceof Ajx3PageInterface) {
            Ajx3PageInterface ajx3Page = (Ajx3PageInterface) iPageContext;

            // Comparison uses only the values the scheme actually gives. With both given, both
            // must match. With neither given, the result is false, so a scheme without path and
            // pageid matches no page.
            if (!TextUtils.isEmpty(ajx3Url) && !TextUtils.isEmpty(ajxPageId)) { // 两个都有
                return ajxPageId.equals(ajx3Page.getAjxPageId())
                        && ajx3Url.equals(ajx3Page.getAjx3Url());
            } else if (!TextUtils.isEmpty(ajxPageId) && TextUtils.isEmpty(ajx3Url)) { // 只有pageid
                return ajxPageId.equals(ajx3Page.getAjxPageId());
            } else if(!TextUtils.isEmpty(ajx3Url) && TextUtils.isEmpty(ajxPageId)) {  // 只有path
                return ajx3Url.equals(ajx3Page.getAjx3Url());
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * 从Ajx3Scheme中获取真实的path路径
     */
    static String getAjxPath(String scheme) {
        // The path is the first "path=" value, URL-decoded. For a scheme without the Ajx head, or
        // with no path parameter, the result is null.
        String path = null;
        if (scheme == null) {
            return null;
        }
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)
                && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String parametersPart = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (parametersPart == null) {
                return null;
            }
            String[] parameters = parametersPart.split("&");
            if (parameters == null || parameters.length <= 0) {
                return null;
            }
            // Unlike PageBackAjx3Equal, this takes the first "path=" and stops, so duplicates
            // after it are ignored.
            for (String parameter : parameters) {
                if (parameter.startsWith("path=")) {
                    path = parameter.substring(5);
                    break;
                }
            }
        }
        // Decoding is skipped for an empty value, so "path=" with nothing after it gives an empty
        // string rather than null.
        if (!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }
        return path;
    }

}

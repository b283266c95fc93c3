/*
 * Carries out back navigation over the page stack for an ordered list of candidate schemes and
 * stops at the first scheme that lands on a page. Each scheme is first mapped through
 * PageBackScheme, because a native scheme may stand for an Ajx page. The prefix of the result then
 * picks PageBackAjx3Equal or PageBackNativeEqual as the matcher. The plain variants hand the stack
 * walk to PageBackUtil.backTo or backBefore. The *AndStart variants walk the stack themselves for
 * Ajx schemes so they can keep the page context they return to, and then open newScheme on top
 * unless its path equals the path just returned to.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 *  实现页面回退
 *  PageBackNativeEqual 和 PageBackAjx3Equal 实现判断Page是否是需要跳转的Page的回调
 *
 */
public class PageBackImpl implements IPageBack {

    /**
     * 回退到与Scheme匹配的Page
     */
    @Override
    public boolean back(List<String> schemeList, IPageContext pageContext) {
        if (pageContext == null) {
            return false;
        }
        // An empty list and a list of only empty strings both end with false, because isBack
        // starts false and nothing sets it.
        if (schemeList == null || schemeList.size() <= 0) {
            return false;
        }
        boolean isBack = false;
        // The order of the list is the priority: the first scheme whose page is found wins, and
        // later schemes are never tried.
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // A null from the map means no mapping exists, so the scheme is used unchanged. For
            // example, a native scheme with no entry stays native and is matched with
            // PageBackNativeEqual.
            String destScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // 有可能是普通Scheme, 不能从Scheme-Map中取到Ajx-Scheme
            if(destScheme == null) {
                destScheme = scheme;
            }
            // Only the mapped or raw scheme's prefix picks the matcher. A mapped native scheme
            // therefore always goes down the Ajx path.
            if (destScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                isBack = PageBackUtil.backTo(pageContext, destScheme, null, null, new PageBackAjx3Equal());
            } else {
                isBack = PageBackUtil.backTo(pageContext, destScheme, null, null, new PageBackNativeEqual());
            }
            // isBack is overwritten on each pass, so a false result from a later scheme can never
            // hide an earlier success.
            if (isBack) {
                break;
            }
        }
        return isBack;
    }


    /**
     * 回退到与Scheme匹配的Page的前一个Page
     */
    @Override
    public boolean backBefore(List<String> schemeList, IPageContext pageContext) {
        if (pageContext == null) {
            return false;
        }
        if (schemeList == null || schemeList.size() <= 0) {
            return false;
        }
        boolean isBack = false;
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String destScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // 有可能是普通Scheme, 不能从Scheme-Map中取到Ajx-Scheme
            if(destScheme == null) {
                destScheme = scheme;
            }
            // Same loop as back, but it lands on the page below the match, so the matched page
            // itself is also closed.
            if (destScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                isBack = PageBackUtil.backBefore(pageContext, destScheme, null, null, new PageBackAjx3Equal());
            } else {
                isBack = PageBackUtil.backBefore(pageContext, destScheme, null, null, new PageBackNativeEqual());
            }
            if (isBack) {
                break;
            }
        }
        return isBack;
    }

    /**
     * 带Result返回
     */
    @Override
    public boolean back(List<String> schemeList, IPageContext pageContext,
                        Page.ResultType resultType, PageBundle pageBundle) {
        if (pageContext == null) {
            return false;
        }
        if (schemeList == null || schemeList.size() <= 0) {
            return false;
        }

        boolean isBack = false;
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String destScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // 有可能是普通Scheme, 不能从Scheme-Map中取到Ajx-Scheme
            if(destScheme == null) {
                destScheme = scheme;
            }
            // resultType and pageBundle are handed on, so the page directly above the target can
            // set a result before the stack is unwound.
            if (destScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                isBack = PageBackUtil.backTo(pageContext, destScheme, resultType, pageBundle, new PageBackAjx3Equal());
            } else {
                isBack = PageBackUtil.backTo(pageContext, destScheme, resultType, pageBundle, new PageBackNativeEqual());
            }
            if (isBack) {
                break;
            }
        }
        return isBack;
    }

    /**
     * 带Result返回
     */
    @Override
    public boolean backBefore(List<String> schemeList, IPageContext pageContext,
                              Page.ResultType resultType, PageBundle pageBundle) {
        if (pageContext == null) {
            return false;
        }
        if (schemeList == null || schemeList.size() <= 0) {
            return false;
        }

        boolean isBack = false;
        for (String scheme : schemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String destScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // 有可能是普通Scheme, 不能从Scheme-Map中取到Ajx-Scheme
            if(destScheme == null) {
                destScheme = scheme;
            }
            if (destScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                // A match at the very bottom of the stack has no page below it, so
                // PageBackUtil.backBefore returns false for it and the next scheme is tried.
                isBack = PageBackUtil.backBefore(pageContext, destScheme, resultType, pageBundle, new PageBackAjx3Equal());
            } else {
                isBack = PageBackUtil.backBefore(pageContext, destScheme, resultType, pageBundle, new PageBackNativeEqual());
            }
            if (isBack) {
                break;
            }
        }
        return isBack;
    }

    /**
     * 先返回之前已有的Page，再打开一个新的Page
     * @param originSchemeList  要回退到的Page的Scheme列表，按顺序依次尝试
     * @param context           当前页面的PageContext
     * @param resultType        可为空，返回到后，会把当前页面设值情况带回
     * @param pageBundle        可为空，返回到后，会把当前页面设值情况带回
     * @param newScheme         返回到originSchemeList中的某个Scheme页面后，新打开的页面的Scheme
     */
    @Override
    public boolean backAndStart(List<String> originSchemeList, IPageContext context,
                                Page.ResultType resultType, PageBundle pageBundle,
                                String newScheme) {
        if (context == null) {
            return false;
        }
        if (originSchemeList == null || originSchemeList.size() <= 0) {
            return false;
        }

        // originPath records the path of the last scheme tried. toBackPageContext is set only when
        // an Ajx scheme matches in the loop below.
        boolean isBack = false;
        String originPath = null;
        String newPath = null;
        IPageContext toBackPageContext = null;
        for (String scheme : originSchemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String destScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // 有可能是普通Scheme, 不能从Scheme-Map中取到Ajx-Scheme
            if(destScheme == null) {
                destScheme = scheme;
            }
            // This branch repeats the stack walk of PageBackUtil.backTo inline so the matched page
            // context is kept for opening the new page. Unlike backTo, a match at the top gets no
            // direct onResult call here.
            if (destScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                if (TextUtils.isEmpty(destScheme) || context == null) {
                    return false;
                }
                PageBackAjx3Equal equalFun = new PageBackAjx3Equal();
                // A null stack ends the whole call at once, and the remaining schemes are not
                // tried.
                ArrayList<IPageController> pagesStack = AMapPageUtil.getPagesStacks();
                if (pagesStack == null) {
                    return false;
                }
                // The walk runs from the top of the stack (last index) toward the bottom.
                int startToBackPos = pagesStack.size() - 1;
                Class pageClass = null;
                // 目标Page之上紧挨着的Page，由它带回结果
                IPageContext currentPageContext = null;

                // index counts the pages walked, including the match. With four pages at positions
                // 0 to 3 and the target at position 1, the passes i=3, 2, 1 give index 3, which is
                // sent as FLAG_BACK_TO_INDEX.
                int index = 0;
                for (int i = startToBackPos; i >= 0; i--) {
                    index++;
                    // Every stack entry is assumed to be an MvpHost. Any other controller type
                    // throws ClassCastException here.
                    MvpHost mvpHost = (MvpHost) pagesStack.get(i);
                    IPageContext pageContext = mvpHost.getPageContext();
                    if (equalFun.isEqual(destScheme, pageContext)) {
                        pageClass = pageContext.getClass();
                        toBackPageContext = pageContext;
                        break;
                    }
                    // After each miss this holds the page just above the next candidate. It stays
                    // null when the top page itself matches, and then no result is set.
                    currentPageContext = pageContext;
                }

                if (pageClass != null) {
                    // The result goes to the page directly above the target, which is the page
                    // that will hand it back.
                    if (resultType != null && currentPageContext != null) {
                        currentPageContext.setResult(resultType, pageBundle);
                    }
                    PageBundle curPageBundle = new PageBundle();
                    // The page is started by its class with a back-to-index flag instead of a new
                    // instance being created, so the existing target is brought back by unwinding
                    // index pages.
                    curPageBundle.setFlags(Page.FLAG_BACK_TO_INDEX, index);
                    context.startPage(pageClass, curPageBundle);
                    isBack = true;
                }
                // For Ajx schemes the compared path is the decoded "path" parameter, which is null
                // when the scheme has none.
                originPath = PageBackUtil.getAjxPath(destScheme);
            } else {
                isBack = PageBackUtil.backTo(context, destScheme, resultType, pageBundle, new PageBackNativeEqual());
                String[] temp = destScheme.split("\\?");
                if (temp != null && temp.length > 0) {
                    originPath = temp[0];
                }
            }
            if (isBack) {
                break;
            }
        }
        // isSame stops the new page from opening when it would be the same page the stack was just
        // unwound to. Its path is worked out the same way as originPath.
        boolean isSame = false;
        if (!TextUtils.isEmpty(newScheme)) {
            if (newScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                newPath = PageBackUtil.getAjxPath(newScheme);
            } else {
                String[] temp = newScheme.split("\\?");
                if (temp != null && temp.length > 0) {
                    newPath = temp[0];
                }
            }
            // An empty path on either side counts as different, so a new scheme without a path is
            // still opened.
            if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(originPath)
                    && originPath.equals(newPath)) {
                isSame = true;
            }
        }

        // The new page is opened only after a successful back. With an empty newScheme this method
        // acts like back with a result.
        if (isBack && !isSame && !TextUtils.isEmpty(newScheme)) {
            // The Ajx page is opened from the page returned to, and only when that page came from
            // the Ajx branch. If the target was found through the native matcher, an Ajx newScheme
            // falls through to the Intent route below.
            if (newScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && toBackPageContext != null) {
                Uri uri = Uri.parse(newScheme);
                String pagePath = uri.getQueryParameter("path");
                String jsData = uri.getQueryParameter("data");
                String bv = uri.getQueryParameter("__bv__");
                String url;
                if (!TextUtils.isEmpty(bv)) {
                    // "__bv__" is appended to the path with "&", so the page url carries it as an
                    // extra parameter. A missing "path" query gives a null url, or the text
                    // "null&__bv__=…" when bv is present.
                    url = pagePath + "&__bv__=" + bv;
                } else {
                    url = pagePath;
                }

                PageBundle ajxPageBundle = new PageBundle();
                ajxPageBundle.putString("url", url);
                ajxPageBundle.putObject("jsData", jsData);
                // Returns true directly here, which skips the Intent launch.
                toBackPageContext.startPageForResult(Ajx3Page.class, ajxPageBundle, -1);
                return true;
            }

            // All other new schemes, native or Ajx without a kept context, are dispatched as an
            // Intent whose data is the scheme URI.
            Intent intent = new Intent();
            intent.setData(Uri.parse(newScheme));
            DoNotUseTool.startScheme(intent);
        }
        return isBack;
    }

    /**
     * 先返回到已有Page的前一个Page，再打开一个新的Page
     * @param originSchemeList  要回退到的Page的Scheme列表，按顺序依次尝试
     * @param context           当前页面的PageContext
     * @param resultType        可为空，返回到后，会把当前页面设值情况带回
     * @param pageBundle        可为空，返回到后，会把当前页面设值情况带回
     * @param newScheme         返回到originSchemeList中的某个Scheme页面后，新打开的页面的Scheme
     */
    @Override
    public boolean backBeforeAndStart(List<String> originSchemeList, IPageContext context,
                                      Page.ResultType resultType, PageBundle pageBundle, String newScheme) {
        if (context == null) {
            return false;
        }
        if (originSchemeList == null || originSchemeList.size() <= 0) {
            return false;
        }

        // Same flow as backAndStart, but the back lands on the page below the matched one, and
        // toBackPageContext is that lower page.
        boolean isBack = false;
        String originPath = null;
        String newPath  = null;
        IPageContext toBackPageContext = null;
        for (String scheme : originSchemeList) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String destScheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            // 有可能是普通Scheme, 不能从Scheme-Map中取到Ajx-Scheme
            if(destScheme == null) {
                destScheme = scheme;
            }
            // There is no empty-scheme or null-context guard here, because both were already ruled
            // out above.
            if (destScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                PageBackAjx3Equal equalFun = new PageBackAjx3Equal();
                ArrayList<IPageController> pagesStack = AMapPageUtil.getPagesStacks();
                if (pagesStack == null) {
                    return false;
                }
                int startToBackPos = pagesStack.size() - 1;
                Class pageClass = null;
                IPageContext currentPageContext = null;

                int index = 0;
                // Example: with four pages and the target at position 2, the passes i=3 and i=2
                // give index 2, and the extra increment makes it 3, which lands on position 1.
                for (int i = startToBackPos; i >= 0; i--) {
                    index++;
                    MvpHost mvpHost = (MvpHost) pagesStack.get(i);
                    currentPageContext = mvpHost.getPageContext();
                    // currentPageContext is the page examined in this pass. After a break it is
                    // the matched page, and that page receives the result.
                    if (equalFun.isEqual(destScheme, currentPageContext)) {
                        // A match at position 0 has nothing below it, so the walk just continues
                        // down. pageClass then stays null and isBack false, unless a lower page
                        // matches.
                        if (i > 0) {
                            index++;
                            mvpHost = (MvpHost) pagesStack.get(i - 1);
                            toBackPageContext = mvpHost.getPageContext();
                            pageClass = toBackPageContext.getClass();
                            break;
                        }
                    }
                }

                if (pageClass != null) {
                    // Unlike backAndStart, the result is set on the matched page itself, which
                    // sits directly above the page returned to.
                    if (currentPageContext != null && resultType != null) {
                        currentPageContext.setResult(resultType, pageBundle);
                    }
                    PageBundle curPageBundle = new PageBundle();
                    curPageBundle.setFlags(Page.FLAG_BACK_TO_INDEX, index);
                    context.startPage(pageClass, curPageBundle);
                    isBack = true;
                }
                // originPath is the path of the matched scheme, not of the page actually returned
                // to, so isSame compares newScheme with the page that was closed.
                originPath = PageBackUtil.getAjxPath(destScheme);
            } else {
                // In the native branch toBackPageContext stays null, so a later Ajx newScheme is
                // opened by Intent.
                isBack = PageBackUtil.backBefore(context, destScheme, resultType, pageBundle, new PageBackNativeEqual());
                String[] temp = destScheme.split("\\?");
                if (temp != null && temp.length > 0) {
                    originPath = temp[0];
                }
            }
            if (isBack) {
                break;
            }
        }
        boolean isSame = false;
        if (!TextUtils.isEmpty(newScheme)) {
            if (newScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                newPath = PageBackUtil.getAjxPath(newScheme);
            } else {
                String[] temp = newScheme.split("\\?");
                if (temp != null && temp.length > 0) {
                    newPath = temp[0];
                }
            }
            if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(originPath)
                    && originPath.equals(newPath)) {
                isSame = true;
            }
        }

        // The same launch rules as backAndStart: the new page opens only after a successful back,
        // only when its path differs, and only when newScheme is non-empty.
        if (isBack && !isSame && !TextUtils.isEmpty(newScheme)) {
            // The new Ajx page is opened from the page below the match, with request code -1.
            if (newScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && toBackPageContext != null) {
                Uri uri = Uri.parse(newScheme);
                String pagePath = uri.getQueryParameter("path");
                String jsData = uri.getQueryParameter("data");
                String bv = uri.getQueryParameter("__bv__");
                String url;
                if (!TextUtils.isEmpty(bv)) {
                    url = pagePath + "&__bv__=" + bv;
                } else {
                    url = pagePath;
                }

                PageBundle ajxPageBundle = new PageBundle();
                ajxPageBundle.putString("url", url);
                ajxPageBundle.putObject("jsData", jsData);
                toBackPageContext.startPageForResult(Ajx3Page.class, ajxPageBundle, -1);
                return true;
            }
            // The Intent route is used for native schemes and for Ajx schemes when no page context
            // was kept.
            Intent intent = new Intent();
            intent.setData(Uri.parse(newScheme));
            DoNotUseTool.startScheme(intent);
        }
        return isBack;
    }

}

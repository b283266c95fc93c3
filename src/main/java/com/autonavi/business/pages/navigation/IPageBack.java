/*
 * Declares three kinds of stack rewind: a plain one, one that hands a result to the page landed
 * on, and one that also opens newScheme after landing. Each kind has a backBefore twin. The
 * boolean tells whether any listed scheme matched a page.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * 页面回退：把页面栈退回到与Scheme匹配的Page，可带回结果，可再打开一个新的Page
 */
public interface IPageBack {

    boolean back(List<String> schemeList, IPageContext pageContext);

    /**
     * The backBefore variants land on the page just below the matched one.
     */
    boolean backBefore(List<String> schemeList, IPageContext pageContext);

    boolean back(List<String> schemeList, IPageContext pageContext,
                 Page.ResultType resultType, PageBundle pageBundle);

    boolean backBefore(List<String> schemeList, IPageContext pageContext,
                       Page.ResultType resultType, PageBundle pageBundle);

    boolean backAndStart(List<String> originSchemeList, IPageContext context,
                         Page.ResultType resultType, PageBundle pageBundle, String newScheme);

    boolean backBeforeAndStart(List<String> originSchemeList, IPageContext context,
                               Page.ResultType resultType, PageBundle pageBundle, String newScheme);
}

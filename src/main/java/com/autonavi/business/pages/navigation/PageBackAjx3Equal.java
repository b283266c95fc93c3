/*
 * Decides whether a page on the stack is the Ajx page that a back scheme names. The query after
 * the Ajx scheme head is split into its "path" and "pageid" values, each value is URL-decoded, and
 * the comparison itself is left to PageBackUtil.isAjx3PageEqual.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

// 判断AjxPage是否和跳转的Ajx的Page相同
public class PageBackAjx3Equal implements IPageBackEqual {
    /**
     * Returns false for a null context, an empty scheme, a scheme without the Ajx head, or a
     * scheme that is only the head, so callers can pass any page and any scheme.
     */
    @Override
    public boolean isEqual(String ajxScheme, IPageContext iPageContext) {
        if (iPageContext == null || TextUtils.isEmpty(ajxScheme)) {
            return false;
        }
        if (!ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)
                || ajxScheme.length() <= PageBackScheme.AJX_SCHEME_HEAD.length()) {
            return false;
        }
        String ajx3Url = null;
        String ajxPageId = null;

        String parametersPart = ajxScheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
        if (parametersPart == null) {
            return false;
        }
        String[] parameters = parametersPart.split("&");
        if (parameters == null || parameters.length <= 0) {
            return false;
        }
        // A later duplicate overrides an earlier one because the loop does not break, so
        // "path=a&path=b" keeps "b". Unknown parameters are ignored.
        for (String parameter : parameters) {
            if (parameter.startsWith("path=")) {
                ajx3Url = parameter.substring(5);
            } else if (parameter.startsWith("pageid=")) {
                ajxPageId = parameter.substring(7);
            }
        }

        if (!TextUtils.isEmpty(ajx3Url)) {
            ajx3Url = URLDecoder.decode(ajx3Url);
        }
        if (!TextUtils.isEmpty(ajxPageId)) {
            ajxPageId = URLDecoder.decode(ajxPageId);
        }
        return PageBackUtil.isAjx3PageEqual(iPageContext, ajx3Url, ajxPageId);
    }
}

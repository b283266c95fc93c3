/*
 * Matches native pages by comparing the class registered for the scheme's action with the page's
 * class.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

// 判断Native Page是否是Scheme对应的Page：Scheme中'?'之前的部分在IPageManifest中注册的Page类
public class PageBackNativeEqual implements IPageBackEqual {
    @Override
    public boolean isEqual(String scheme, IPageContext iPageContext) {
        if (iPageContext == null) {
            return false;
        }
        Class pageClass = PageBackUtil.findClassByScheme(scheme.split("\\?")[0]);
        // This is exact equality, so a subclass of the registered page does not match, and any
        // query in the scheme has no effect.
        return pageClass != null && pageClass == iPageContext.getClass();
    }
}

/*
 * A pluggable rule used when searching the stack for a scheme's page.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

// 判断Page是否是需要跳转的Page
public interface IPageBackEqual {
    boolean isEqual(String scheme, IPageContext pageContext);
}

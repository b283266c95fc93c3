/*
 * The operations a page exposes to start other pages and to record its own result.
 */
package com.autonavi.foundation.common;

public interface IPageContext {
    void startPage(Class pageClass, PageBundle bundle);

    void startPageForResult(Class pageClass, PageBundle bundle, int requestCode);

    void setResult(Page.ResultType resultType, PageBundle data);
}

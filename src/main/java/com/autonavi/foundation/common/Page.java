/*
 * Base class of every page; each instance is also its own entry in the shared stack held by
 * AMapPageUtil. startPage normally builds the new page by reflection and pushes it. With
 * FLAG_BACK_TO_INDEX it instead cuts the stack back and passes the result stored by setResult on
 * the page just above the target to the target's onResult.
 */
package com.autonavi.foundation.common;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;

import java.util.ArrayList;

/**
 * 所有Page的基类；Page本身即是它在页面栈(AMapPageUtil.getPagesStacks)中的一项
 */
public class Page implements IPageContext, IPageController, MvpHost {
    /**
     * 与PageBundle.setFlags的index一起使用：不打开新Page，回到自顶向下第index个Page(栈顶为1)
     */
    public static final int FLAG_BACK_TO_INDEX = 4;

    public enum ResultType {
        OK, CANCEL
    }

    private PageBundle mArguments = new PageBundle();
    private ResultType mResultType;
    private PageBundle mResultData;

    public PageBundle getArguments() {
        return mArguments;
    }

    @Override
    public IPageContext getPageContext() {
        return this;
    }

    @Override
    public void startPage(Class pageClass, PageBundle bundle) {
        ArrayList<IPageController> pagesStack = AMapPageUtil.getPagesStacks();
        if ((bundle.getFlags() & FLAG_BACK_TO_INDEX) != 0) {
            // Example: with four pages and index 2, target is 2, so pages from index 3 up are
            // removed and page 2 becomes top. Index 1 targets the current top and changes nothing,
            // and index 0 or below also changes nothing. pageClass is ignored in this branch.
            int target = pagesStack.size() - bundle.getIndex();
            if (target + 1 < pagesStack.size()) {
                // Only this page's result is handed down; results set on pages higher up are
                // dropped with them.
                Page above = (Page) pagesStack.get(target + 1);
                pagesStack.subList(target + 1, pagesStack.size()).clear();
                if (above.mResultType != null) {
                    ((Page) pagesStack.get(target)).onResult(MvpFramework.resultMvpPageToFramework(
                            above.mResultType), above.mResultType, above.mResultData);
                }
            }
            return;
        }
        try {
            // Needs a public no-argument constructor; reflection failures become
            // IllegalArgumentException. The caller's bundle object itself becomes the arguments,
            // so changes the caller makes to it later are seen by the page.
            Page page = (Page) pageClass.getConstructor().newInstance();
            page.mArguments = bundle;
            pagesStack.add(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create page " + pageClass, e);
        }
    }

    @Override
    public void startPageForResult(Class pageClass, PageBundle bundle, int requestCode) {
        // requestCode is dropped, so results come back only through onResult during a back to
        // index.
        startPage(pageClass, bundle);
    }

    @Override
    public void setResult(ResultType resultType, PageBundle data) {
        // Only stored here. It is delivered when a FLAG_BACK_TO_INDEX start removes this page as
        // the one directly above the target.
        mResultType = resultType;
        mResultData = data;
    }

    /**
     * 收到回退到本Page时带回的结果
     */
    public void onResult(int resultCode, ResultType resultType, PageBundle data) {
    }
}

/*
 * Holds the one static page stack. getPagesStacks returns the live list, which Page.startPage and
 * its callers modify in place.
 */
package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.framework.IPageController;

import java.util.ArrayList;

public class AMapPageUtil {
    // 唯一的页面栈，栈底在前
    private static final ArrayList<IPageController> sPagesStacks = new ArrayList<>();

    public static ArrayList<IPageController> getPagesStacks() {
        return sPagesStacks;
    }
}

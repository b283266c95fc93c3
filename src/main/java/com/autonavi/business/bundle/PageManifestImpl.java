/*
 * Maps action strings to page classes in a HashMap. Registering an action again replaces its
 * class, and an unknown action yields null.
 */
package com.autonavi.business.bundle;

import com.autonavi.business.bundle.inter.IPageManifest;

import java.util.HashMap;
import java.util.Map;

// 由使用方注册其Page的Scheme，再注册到AMapServiceManager
public class PageManifestImpl implements IPageManifest {
    private final Map<String, Class> mPages = new HashMap<>();

    public void register(String action, Class page) {
        mPages.put(action, page);
    }

    @Override
    public Class getPage(String action) {
        return mPages.get(action);
    }
}

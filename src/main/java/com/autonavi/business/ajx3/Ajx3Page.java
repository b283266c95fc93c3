/*
 * A page whose url and pageid are read from the arguments bundle it was started with; either
 * getter returns null when that key is missing or holds a non-String value.
 */
package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;

/**
 * Stand-in: 由Ajx脚本(url)渲染的Page。渲染它的Ajx脚本引擎不属于本项目，这里只有页面栈用到的url与pageid。
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {
    @Override
    public String getAjx3Url() {
        return getArguments().getString("url");
    }

    @Override
    public String getAjxPageId() {
        return getArguments().getString("pageid");
    }
}

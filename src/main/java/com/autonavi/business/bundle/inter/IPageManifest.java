/*
 * Looked up through AMapServiceManager to turn a scheme action into a page class.
 */
package com.autonavi.business.bundle.inter;

// 各Native Scheme(不含参数)注册的Page类
public interface IPageManifest {
    Class getPage(String action);
}

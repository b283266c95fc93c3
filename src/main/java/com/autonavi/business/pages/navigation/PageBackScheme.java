/*
 * Holds the Ajx scheme prefixes and a fixed table that maps some native schemes to the Ajx page
 * schemes that replace them. The Ajx target is AJX_SCHEME followed by a URL-encoded page path, so
 * later decoding of "path=" gets the plain path back.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {
    // Scheme前半段，一般不需要使用这个，除非强制是AjxPage
    public static final String AJX_SCHEME_HEAD = "tuotuoyyp://ajx?";
    // Scheme前半段
    public static final String AJX_SCHEME = "tuotuoyyp://ajx?path=";
    public static final String AJX_SCHEME_PAGEID = "tuotuoyyp://ajx?pageid=";

    // 在这里添加您Native的Scheme和需要打开的Ajx_Page的Scheme的映射
    // Native Scheme
    public static final String CAR_SELECT = "tuotuoyyp://drive/vehicleSelect";
    public static final String FEEDBACK_LOCATION = "tuotuoyyp://feedback/location";
    public static final String QR_SCAN = "tuotuoyyp://qrscan/mainView";
    /**
     * Filled only in the static block at class load. A native scheme with no entry, such as
     * QR_SCAN, maps to null.
     */
    private static Map<String, String> sScheme = new HashMap<>();
    static {
        // 车辆选择
        sScheme.put(CAR_SELECT, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        // 位置反馈
        sScheme.put(FEEDBACK_LOCATION, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }

    /**
     * 根据Native的Scheme获取对应AjxPage的Scheme，没有映射时返回null
     *
     * @param nativeScheme  Native的Scheme
     */
    @Nullable
    public static String getAjxSchemeByNativeScheme(String nativeScheme) {
        if(nativeScheme == null) {
            return null;
        }
        // Lookup is an exact string match, so a scheme with extra query parameters does not find
        // its entry.
        return sScheme.get(nativeScheme);
    }

}

/*
 * A runnable walk-through. It registers three native pages, then opens a search page and an AJX
 * page through DoNotUseTool. It then rewinds with back and backAndStart, printing the stack's
 * class names after each step.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.bundle.PageManifestImpl;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Example, not a test: run it with mvn -B -q test -Dtest=PageBackExample */
@RunWith(RobolectricTestRunner.class)
public class PageBackExample {
    /**
     * Empty subclasses: only their distinct classes matter for scheme lookup and matching.
     */
    public static class HomePage extends Page {}
    public static class SearchPage extends Page {}
    public static class RoutePage extends Page {}

    @Test
    public void run() {
        PageManifestImpl manifest = new PageManifestImpl();
        manifest.register("tuotuoyyp://home", HomePage.class);
        manifest.register("tuotuoyyp://search", SearchPage.class);
        manifest.register("tuotuoyyp://route", RoutePage.class);
        // Must be registered before open, since DoNotUseTool looks up the manifest on every call.
        AMapServiceManager.registerService(IPageManifest.class, manifest);

        // Seeds the shared stack, because DoNotUseTool starts new pages from its top.
        AMapPageUtil.getPagesStacks().add(new HomePage());
        // Pushes a SearchPage whose argument keyword is coffee.
        open("tuotuoyyp://search?keyword=coffee");
        // Takes DoNotUseTool's AJX branch, pushing an Ajx3Page whose url comes from path and whose
        // pageid is poi.
        open(PageBackScheme.AJX_SCHEME + "path://poi/Detail.page.js&pageid=poi");
        print("opened");

        PageBackImpl pageBack = new PageBackImpl();
        // Route is not on the stack, so only the search entry can match; the tests assert that the
        // first matching listed scheme decides where back lands.
        boolean back = pageBack.back(Arrays.asList("tuotuoyyp://route", "tuotuoyyp://search"), top());
        print("back " + back);
        // Pairs ResultType.OK with a null bundle, and asks for RoutePage with to=station to be
        // opened once home is reached.
        back = pageBack.backAndStart(Arrays.asList("tuotuoyyp://home"), top(), Page.ResultType.OK, null,
                "tuotuoyyp://route?to=station");
        print("backAndStart " + back);
    }

    private static void open(String scheme) {
        DoNotUseTool.startScheme(new Intent().setData(Uri.parse(scheme)));
    }

    private static Page top() {
        return (Page) AMapPageUtil.getPagesStacks().get(AMapPageUtil.getPagesStacks().size() - 1);
    }

    /**
     * Prints the stack bottom first; after the two opens above it prints: opened: HomePage
     * SearchPage Ajx3Page.
     */
    private static void print(String label) {
        StringBuilder line = new StringBuilder(label + ":");
        for (IPageController page : AMapPageUtil.getPagesStacks()) {
            line.append(' ').append(page.getClass().getSimpleName());
        }
        System.out.println(line);
    }
}

/*
 * Drives PageBackImpl over a four-page stack that is rebuilt before each test. After each call it
 * checks the stack's class names, bottom first, and the onResult calls logged in RESULTS. It also
 * tests the native and AJX matchers and the AJX path parser directly. The stack, the service
 * registry and RESULTS are static, so setUp resets them every time.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.PageManifestImpl;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
    private static final String HOME = "tuotuoyyp://home";
    private static final String LIST = "tuotuoyyp://list";
    private static final String DETAIL = "tuotuoyyp://detail";
    /**
     * Registered nowhere, so it matches no page.
     */
    private static final String NONE = "tuotuoyyp://none";
    /**
     * The url given to CarAjxPage in setUp; schemes that carry it percent-encoded still match.
     */
    private static final String CAR_PATH = "path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js";
    /**
     * Names the AJX page by its pageid, car, alone.
     */
    private static final String CAR_PAGEID = PageBackScheme.AJX_SCHEME_PAGEID + "car";
    /** What each page received through onResult: "Page resultCode resultType data's k". */
    private static final List<String> RESULTS = new ArrayList<>();

    /**
     * Records every result it receives. ListPage and DetailPage inherit this, while their distinct
     * classes keep native matching apart.
     */
    public static class HomePage extends Page {
        @Override
        public void onResult(int resultCode, ResultType resultType, PageBundle data) {
            record(this, resultCode, resultType, data);
        }
    }

    public static class ListPage extends HomePage {
    }

    public static class DetailPage extends HomePage {
    }

    /**
     * An Ajx3Page subclass, so its url and pageid come from the bundle given in setUp; no native
     * scheme is registered for it.
     */
    public static class CarAjxPage extends Ajx3Page {
        @Override
        public void onResult(int resultCode, ResultType resultType, PageBundle data) {
            record(this, resultCode, resultType, data);
        }
    }

    /**
     * Example line: ListPage -1 OK v; a null bundle prints null in place of the value.
     */
    private static void record(Page page, int resultCode, Page.ResultType resultType, PageBundle data) {
        RESULTS.add(page.getClass().getSimpleName() + " " + resultCode + " " + resultType + " "
                + (data == null ? null : data.getString("k")));
    }

    private final PageBackImpl pageBack = new PageBackImpl();
    /**
     * Filled with k=v in setUp; a v in a RESULTS line shows that this bundle reached the page.
     */
    private final PageBundle data = new PageBundle();

    /** Stack, bottom first: HomePage, CarAjxPage (path CAR_PATH, pageid car), ListPage, DetailPage. */
    @Before
    public void setUp() {
        PageManifestImpl manifest = new PageManifestImpl();
        manifest.register(HOME, HomePage.class);
        manifest.register(LIST, ListPage.class);
        manifest.register(DETAIL, DetailPage.class);
        AMapServiceManager.registerService(IPageManifest.class, manifest);
        // Clearing matters because the stack and RESULTS are static and outlive each test.
        AMapPageUtil.getPagesStacks().clear();
        RESULTS.clear();
        data.putString("k", "v");

        HomePage home = new HomePage();
        // Pushed directly as the root; every later page is started on top of it.
        AMapPageUtil.getPagesStacks().add(home);
        PageBundle car = new PageBundle();
        car.putString("url", CAR_PATH);
        car.putString("pageid", "car");
        // Its arguments become CAR_PATH and car, which getAjx3Url and getAjxPageId read back.
        home.startPage(CarAjxPage.class, car);
        // Goes through DoNotUseTool, so ListPage gets from=car as an argument.
        startScheme(LIST + "?from=car");
        // The stack is now HomePage CarAjxPage ListPage DetailPage, with DetailPage on top.
        top().startPage(DetailPage.class, new PageBundle());
    }

    private static void startScheme(String scheme) {
        DoNotUseTool.startScheme(new Intent().setData(Uri.parse(scheme)));
    }

    private static Page top() {
        ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
        return (Page) stack.get(stack.size() - 1);
    }

    /**
     * Space-separated simple names, bottom first, with the trailing space trimmed.
     */
    private static String stack() {
        StringBuilder names = new StringBuilder();
        for (IPageController page : AMapPageUtil.getPagesStacks()) {
            names.append(page.getClass().getSimpleName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Builds a mutable ArrayList from the given schemes; with no arguments the list is empty.
     */
    private static List<String> list(String... schemes) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, schemes);
        return list;
    }

    @Test
    public void backGoesToFirstSchemeInListThatMatchesAPage() {
        // With no match the call returns false and all four pages stay.
        assertFalse(pageBack.back(list(NONE), top()));
        assertEquals("HomePage CarAjxPage ListPage DetailPage", stack());

        // empty entry skipped, NONE matches nothing, the mapped native scheme matches before LIST
        assertTrue(pageBack.back(list("", NONE, PageBackScheme.CAR_SELECT, LIST), top()));
        assertEquals("HomePage CarAjxPage", stack());
        // A plain back makes no onResult call on the page landed on.
        assertTrue(RESULTS.isEmpty());
    }

    @Test
    public void backWithResultDeliversItToThePageLandedOn() {
        // The query after '?' is ignored, so this matches ListPage.
        assertTrue(pageBack.back(list(LIST + "?tab=1"), top(), Page.ResultType.OK, data));
        assertEquals("HomePage CarAjxPage ListPage", stack());
        // -1 is RESULT_OK, and only the page landed on receives the result.
        assertEquals(list("ListPage -1 OK v"), RESULTS);
    }

    @Test
    public void ajxPageMatchedOnTopGetsResultDirectly() {
        // The first call rewinds from DetailPage down to CarAjxPage; the next two find it already
        // on top.
        assertTrue(pageBack.back(list(CAR_PAGEID), top(), Page.ResultType.CANCEL, data));
        assertTrue(pageBack.back(list(CAR_PAGEID), top(), Page.ResultType.OK, data));
        assertTrue(pageBack.back(list(CAR_PAGEID), top()));
        assertEquals("HomePage CarAjxPage", stack());
        // A matched top page still gets onResult directly, even without a result: code 0 with a
        // null type and a null bundle.
        assertEquals(list("CarAjxPage 0 CANCEL v", "CarAjxPage -1 OK v", "CarAjxPage 0 null null"), RESULTS);
    }

    @Test
    public void backBeforeLandsBelowTheMatch() {
        // HomePage sits at the bottom with nothing below it, so the call returns false and nothing
        // changes.
        assertFalse(pageBack.backBefore(list(HOME), top()));
        assertEquals("HomePage CarAjxPage ListPage DetailPage", stack());

        // DetailPage is on top, so only it is removed, landing on ListPage.
        assertTrue(pageBack.backBefore(list(DETAIL), top()));
        assertEquals("HomePage CarAjxPage ListPage", stack());
        // Lands on CarAjxPage, which receives the result.
        assertTrue(pageBack.backBefore(list(LIST), top(), Page.ResultType.OK, data));
        assertEquals("HomePage CarAjxPage", stack());
        assertEquals(list("CarAjxPage -1 OK v"), RESULTS);
    }

    @Test
    public void backAndStartOpensAjxPageOnThePageReturnedTo() {
        // The data parameter holds encoded JSON, which getQueryParameter decodes back to {"a":1}.
        String newScheme = PageBackScheme.AJX_SCHEME + "path://new.page.js&data=" + URLEncoder.encode("{\"a\":1}");
        assertTrue(pageBack.backAndStart(list(PageBackScheme.CAR_SELECT), top(), Page.ResultType.OK, data, newScheme));
        assertEquals("HomePage CarAjxPage Ajx3Page", stack());
        // The result reaches CarAjxPage, and the new Ajx3Page is pushed above it.
        assertEquals(list("CarAjxPage -1 OK v"), RESULTS);
        assertEquals("path://new.page.js", ((Ajx3Page) top()).getAjx3Url());
        assertEquals("{\"a\":1}", top().getArguments().getString("jsData"));
    }

    @Test
    public void backAndStartOpensOtherSchemesThroughTheIntentUnlessAlreadyShown() {
        // ListPage is already the page landed on and matches LIST, so no second ListPage is
        // pushed.
        assertTrue(pageBack.backAndStart(list(LIST), top(), null, null, LIST + "?tab=2"));
        assertEquals("HomePage CarAjxPage ListPage", stack());

        // Lands on CarAjxPage, then opens DetailPage through DoNotUseTool, which copies id=7 into
        // its arguments.
        assertTrue(pageBack.backAndStart(list(CAR_PAGEID), top(), null, null, DETAIL + "?id=7"));
        assertEquals("HomePage CarAjxPage DetailPage", stack());
        assertEquals("7", top().getArguments().getString("id"));

        // Rewinds past CarAjxPage to HomePage and opens a new AJX page there.
        assertTrue(pageBack.backAndStart(list(HOME), top(), null, null,
                PageBackScheme.AJX_SCHEME + "path://new.page.js&pageid=new&data=d"));
        assertEquals("HomePage Ajx3Page", stack());
        Ajx3Page opened = (Ajx3Page) top();
        assertEquals("path://new.page.js", opened.getAjx3Url());
        assertEquals("d", opened.getArguments().getString("jsData"));
        // The page just opened is found again by its pageid, new.
        assertTrue(pageBack.back(list(PageBackScheme.AJX_SCHEME_PAGEID + "new"), top()));

        // With no match the call returns false and DETAIL is not opened.
        assertFalse(pageBack.backAndStart(list(NONE), top(), null, null, DETAIL));
        assertEquals("HomePage Ajx3Page", stack());
    }

    @Test
    public void backBeforeAndStartOpensNewPageBelowTheMatch() {
        // Matching CarAjxPage lands on HomePage below it; HomePage gets the result before
        // DetailPage is pushed.
        assertTrue(pageBack.backBeforeAndStart(list(CAR_PAGEID), top(), Page.ResultType.OK, data, DETAIL));
        assertEquals("HomePage DetailPage", stack());
        assertEquals(list("HomePage -1 OK v"), RESULTS);
    }

    @Test
    public void harmlessMistakesReturnFalseAndLeaveTheStack() {
        // Each call here has one bad input: a null context, a null list, an empty list, only
        // unmatchable entries, or no match. Every one returns false, with no stack change and no
        // results.
        assertFalse(pageBack.back(list(LIST), null));
        assertFalse(pageBack.backBefore(null, top()));
        assertFalse(pageBack.back(list(), top(), Page.ResultType.OK, data));
        assertFalse(pageBack.backBefore(list("", PageBackScheme.AJX_SCHEME_HEAD), top(), Page.ResultType.OK, data));
        assertFalse(pageBack.backAndStart(list(PageBackScheme.AJX_SCHEME_HEAD), top(), null, null, DETAIL));
        assertFalse(pageBack.backBeforeAndStart(list(LIST), null, null, null, DETAIL));
        assertEquals("HomePage CarAjxPage ListPage DetailPage", stack());
        assertTrue(RESULTS.isEmpty());
    }

    @Test
    public void matchersCompareAjxPathAndPageidOrNativeClass() {
        // Index 1 from the bottom is CarAjxPage.
        Page car = (Page) AMapPageUtil.getPagesStacks().get(1);
        PageBackAjx3Equal ajx = new PageBackAjx3Equal();
        // The path is percent-encoded here, while the page holds it decoded.
        String carPath = PageBackScheme.AJX_SCHEME + URLEncoder.encode(CAR_PATH);
        assertTrue(ajx.isEqual(carPath, car));
        assertTrue(ajx.isEqual(CAR_PAGEID, car));
        assertTrue(ajx.isEqual(carPath + "&pageid=car", car));
        // The path matches but the pageid differs, so there is no match: when both are given, both
        // must agree.
        assertFalse(ajx.isEqual(carPath + "&pageid=other", car));
        assertFalse(ajx.isEqual(PageBackScheme.AJX_SCHEME_PAGEID + "other", car));
        // A bare AJX head names neither a path nor a pageid, so it matches nothing.
        assertFalse(ajx.isEqual(PageBackScheme.AJX_SCHEME_HEAD, car));
        // The top page is DetailPage, which is not an AJX page.
        assertFalse(ajx.isEqual(CAR_PAGEID, top()));

        PageBackNativeEqual nativeEqual = new PageBackNativeEqual();
        assertTrue(nativeEqual.isEqual(DETAIL + "?id=1", top()));
        assertFalse(nativeEqual.isEqual(LIST, top()));
        assertFalse(nativeEqual.isEqual(NONE, top()));
        assertFalse(nativeEqual.isEqual(DETAIL, null));
    }

    @Test
    public void getAjxPathTakesTheFirstDecodedPath() {
        // Takes the first path value and decodes %2F to '/', wherever path sits in the query.
        assertEquals("a/b", PageBackUtil.getAjxPath(PageBackScheme.AJX_SCHEME_HEAD + "pageid=1&path=a%2Fb&path=c"));
        // Without a path parameter the result is null.
        assertNull(PageBackUtil.getAjxPath(PageBackScheme.AJX_SCHEME_HEAD + "pageid=1"));
        // This is not an AJX scheme, so its path parameter is not read.
        assertNull(PageBackUtil.getAjxPath(LIST + "?path=a"));
    }
}

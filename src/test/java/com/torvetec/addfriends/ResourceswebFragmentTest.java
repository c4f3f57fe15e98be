/*
 * Exercises ResourceswebFragment's page through its WebViewWrapper. start digs out the fragment's
 * view, the wrapper and the inner WebView. opened calls the client's shouldOverrideUrlLoading and
 * returns whatever activity that started, and offline removes the active network. Tests then check
 * loaded URLs, the no-data text, started activities, toasts and dialogs.
 */
package com.torvetec.addfriends;

import static com.torvetec.addfriends.Backend.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.torvetec.addfriends.entity.FirstEvent;
import com.torvetec.addfriends.util.WebViewWrapper;
import com.torvetec.addfriends.view.main.activity.MainActivity;
import com.torvetec.addfriends.view.main.activity.WebviewActivity;
import com.torvetec.addfriends.view.sonview.my.login.LoginActivity;
import com.torvetec.addfriends.view.sonview.my.member.MemberActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ResourceswebFragmentTest {

    /**
     * The URL ends in the token parameter, to which the tests append no when logged out, or else
     * the user id.
     */
    private static final String PAGE = "https://www.app-host.example/MicroRabbit/appH5jfsq/Network/Network.html?userToken=";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View view;
    private WebViewWrapper wrapper;
    private WebView webView;

    private void start() {
        Backend.serve();
        controller = Backend.start();
        activity = controller.get();
        view = activity.getSupportFragmentManager().findFragmentById(R.id.resourcesweb).requireView();
        wrapper = view.findViewById(R.id.webViewWrapper);
        webView = (WebView) wrapper.getChildAt(0);
    }

    private String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void offline() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private Intent opened(String url) {
        // Calling the client directly produces a link tap, because the shadow WebView runs no page
        // script.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageLoadsWithTheTokenAndShowsWhenOnline() {
        start();
        assertEquals(PAGE + "no", loadedUrl());
        TextView noData = view.findViewById(R.id.tv_no_date);
        // The text is made visible by hand so that the finished-load callback can be seen hiding
        // it.
        noData.setVisibility(View.VISIBLE);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loadedUrl());
        assertEquals(View.GONE, noData.getVisibility());
        // After login, a pull to refresh reloads the page with u1. Once offline, a finished load
        // hides the wrapper and shows the network-fault text.
        login("u1");
        ((RefreshLayout) view.findViewById(R.id.refreshLayout)).autoRefresh();
        Backend.waitUntil(() -> (PAGE + "u1").equals(loadedUrl()));
        offline();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loadedUrl());
        assertEquals(View.GONE, wrapper.getVisibility());
        assertEquals("\u7f51\u7edc\u6545\u969c\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u5237\u65b0", noData.getText().toString());
    }

    @Test
    public void linksOpenMemberLoginOrTheirPage() {
        start();
        // A URL containing openvips opens MemberActivity even when login also appears, and one
        // containing login opens LoginActivity with a toast. Any other URL opens WebviewActivity,
        // built here with a title extra the test adds.
        assertEquals(MemberActivity.class.getName(), opened("https://h/openvips?login").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), opened("https://h/login").getComponent().getClassName());
        assertEquals("\u8bf7\u767b\u5f55\u540e\u5728\u8fdb\u884c\u64cd\u4f5c", ShadowToast.getTextOfLatestToast());
        Intent page = opened("https://h/news").putExtra("title", "News");
        WebviewActivity shown = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        assertEquals("News", shown.getTitle());
        assertEquals("https://h/news", shadowOf((WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // Offline, links start nothing and a check-network toast shows instead.
        offline();
        assertNull(opened("https://h/login"));
        assertEquals("\u8bf7\u68c0\u67e5\u7f51\u7edc", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginNeedsWeChatThenWaitsAndReloadsOnReturn() throws Exception {
        start();
        // onClickprize is called here as page script would call it. Without WeChat it shows a
        // toast and starts nothing.
        wrapper.onClickprize();
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("\u7528\u6237\u672a\u5b89\u88c5\u5fae\u4fe1", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Backend.installWeChat("8.0.25");
        // With WeChat present, it sends an auth request with scope snsapi_userinfo and state
        // diandi_wx_login and shows a waiting dialog.
        wrapper.onClickprize();
        Intent[] sent = new Intent[1];
        Backend.waitUntil(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent[0].getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("diandi_wx_login", sent[0].getStringExtra("_wxapi_sendauth_req_state"));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Loading about:blank first makes a reload visible. The first resume after the request
        // closes the dialog and reloads the page, and a second resume reloads nothing.
        webView.loadUrl("about:blank");
        controller.pause().resume();
        assertFalse(waiting.isShowing());
        assertEquals(PAGE + "no", loadedUrl());
        webView.loadUrl("about:blank");
        controller.pause().resume();
        assertEquals("about:blank", loadedUrl());
    }

    @Test
    public void firstEventReloadsOnlyWhenTheLoginChanged() {
        start();
        // Only an event naming ResourceswebFragment reloads. After login u1 it loads the u1 page,
        // and a second event after switching to u2 leaves the u1 page in place.
        login("u1");
        EventBus.getDefault().post(new FirstEvent("ResourcesFragment"));
        assertEquals(PAGE + "no", loadedUrl());
        EventBus.getDefault().post(new FirstEvent("ResourceswebFragment"));
        assertEquals(PAGE + "u1", loadedUrl());
        login("u2");
        EventBus.getDefault().post(new FirstEvent("ResourceswebFragment"));
        assertEquals(PAGE + "u1", loadedUrl());
    }
}

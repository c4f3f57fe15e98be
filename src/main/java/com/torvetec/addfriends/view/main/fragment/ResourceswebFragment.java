/*
 * Hosts an H5 page in a WebViewWrapper and passes the stored userID as its userToken query
 * parameter, or "no" when none is stored. The state field records which of those two URLs was last
 * loaded. refresh reloads only when login status has changed, and it runs on every resume and when
 * a FirstEvent naming this fragment arrives. Link clicks from the page are routed to the
 * membership screen, the login screen or a generic web activity, and the page's prize action
 * starts a WX login request. EventBus registration follows onResume and onPause, so events are
 * delivered only while the fragment is resumed.
 */
package com.torvetec.addfriends.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.torvetec.addfriends.R;
import com.torvetec.addfriends.entity.FirstEvent;
import com.torvetec.addfriends.util.NetWorkUtils;
import com.torvetec.addfriends.util.Showbuffer;
import com.torvetec.addfriends.util.WebViewWrapper;
import com.torvetec.addfriends.view.main.activity.WebviewActivity;
import com.torvetec.addfriends.view.sonview.my.login.LoginActivity;
import com.torvetec.addfriends.view.sonview.my.member.MemberActivity;
import com.torvetec.addfriends.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvedex.tool.util.SharedUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceswebFragment extends Fragment {


    private RefreshLayout refreshLayout;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    /**
     * 0 until onCreateView sets it; afterwards it stays 1 or 2 to match the last URL loaded.
     */
    private int state; //1 未登录 2 登录
    /**
     * Non-null only from wxLogin sending its request until the next onResume, which closes the
     * dialog and reloads the page.
     */
    private Showbuffer showbuffer;
    private IWXAPI api; 

    WebViewWrapper webViewWrapper;
    private String url = "https://www.app-host.example/MicroRabbit/appH5jfsq/Network/Network.html";

    public ResourceswebFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resourcesweb, container, false);

        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        webViewWrapper=view.findViewById(R.id.webViewWrapper);

        initView();
        // The userID is appended to the query string unencoded.
        if(SharedUtil.getString("userID")!=null) { //登录了就将令牌传参给html
            webViewWrapper.loadUrl(url+"?userToken=" + SharedUtil.getString("userID"));
            state=2;

        }else {
            webViewWrapper.loadUrl(url+"?userToken=no");
            state=1;
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);

        // Pull-to-refresh always reloads, unlike refresh(), which reloads only on a change of
        // login status. The indicator is finished in onloadsuccess.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                if(SharedUtil.getString("userID")!=null) {
                    webViewWrapper.loadUrl(url+"?userToken=" + SharedUtil.getString("userID"));
                    state=2;

                }else {
                    webViewWrapper.loadUrl(url+"?userToken=no");
                    state=1;
                }
            }
        });

        return view;
    }

    private void initView() {
        webViewWrapper.setOnItemClickListeners(new WebViewWrapper.OnItemClickListeners() {
            @Override
            public void onClickURL(String url, String webview_name) {


                // Matching is by substring and in this order, so a URL containing both "openvips"
                // and "login" goes to membership. Every other URL opens in WebviewActivity, titled
                // with the name the page supplied.
                if(url.contains("openvips")){  //开通会员

                    if(NetWorkUtils.isNetworkAvailable(getContext())) {

                        startActivity(new Intent(getContext(), MemberActivity.class));

                    }else {

                        Toast.makeText(getContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();

                    }
                }else if(url.contains("login")){

                    if(NetWorkUtils.isNetworkAvailable(getContext())) {

                        startActivity(new Intent(getContext(), LoginActivity.class));

                        Toast.makeText(getContext(), "\u8bf7\u767b\u5f55\u540e\u5728\u8fdb\u884c\u64cd\u4f5c", Toast.LENGTH_SHORT).show();

                    }else {

                        Toast.makeText(getContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();

                    }

                }else{
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("title",webview_name);
                intent.putExtra("url",url);
                startActivity(intent);
                }

            }
        });
        webViewWrapper.setOnItemClickListener(new WebViewWrapper.OnItemClickListener() {
            @Override
            public void onClick(String url, String webview_name, String shareUrl) {

            }

            @Override
            public void onClickprize() {

                wxLogin();

            }

            @Override
            public void onloadfail() {

            }

            // A load reported as successful while no network is available is treated as a failure:
            // the web view is hidden, the failure message shown, and the refresh finished as
            // failed.
            @Override
            public void onloadsuccess() {
                if(NetWorkUtils.isNetworkAvailable(getContext())) {
                    refreshLayout.finishRefresh();
                    icon_novisitor.setVisibility(View.GONE);
                    tv_no_date.setVisibility(View.GONE);
                    webViewWrapper.setVisibility(View.VISIBLE);
                    Log.d("print", getClass().getSimpleName() + ">>>>------\u6210\u529f------->");
                }else{
                    icon_novisitor.setVisibility(View.VISIBLE);
                    tv_no_date.setVisibility(View.VISIBLE);
                    tv_no_date.setText("\u7f51\u7edc\u6545\u969c\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u5237\u65b0");
                    webViewWrapper.setVisibility(View.GONE);
                    refreshLayout.finishRefresh(false);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        webViewWrapper.onResume();
        refresh();
        // Registering here and unregistering in onPause keeps the calls paired; EventBus throws if
        // the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        // After a WX login attempt the user returns here. The waiting dialog is closed and the
        // page reloaded with the current userID, even if refresh() above has just reloaded it.
        if(showbuffer!=null) {
            showbuffer.closedialog();
            showbuffer=null;
            webViewWrapper.loadUrl(url+"?userToken=" + (SharedUtil.getString("userID")==null?"no":SharedUtil.getString("userID")));
        }
    }

    /**
     * Creates and registers the WX API with the app ID. If WX is installed it sends an auth
     * request with scope snsapi_userinfo and shows a waiting dialog; otherwise it shows a toast.
     */
    public void wxLogin(){
        //大致是拉进入微信，然后登陆，返回登陆结果也就是code
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID,true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";

            api.sendReq(req);
            showbuffer=new Showbuffer().showdialog(getContext());

        }else{
            Toast.makeText(getContext(),"\u7528\u6237\u672a\u5b89\u88c5\u5fae\u4fe1",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads only on a transition. With a userID and state 1 it switches to the token URL;
     * without one and state 2 it switches to "no". In any other case it does nothing, so repeated
     * resumes cause no reload.
     */
    public void refresh() {

        if(SharedUtil.getString("userID")!=null){
            if(state==1){
                state=2;
                webViewWrapper.loadUrl(url+"?userToken=" + SharedUtil.getString("userID"));
            }
        }else{
            if(state==2) {
                state = 1;
                webViewWrapper.loadUrl(url+"?userToken=no");
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only an event whose message equals this class name triggers the check.
        if(event.getMsg().equals("ResourceswebFragment")) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webViewWrapper.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The wrapper's onDestroy runs before super.onDestroy().
        webViewWrapper.onDestroy();
        super.onDestroy();
    }
}

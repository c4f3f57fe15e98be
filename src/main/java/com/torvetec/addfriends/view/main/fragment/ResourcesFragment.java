/*
 * Shows a paged list of resource entries fetched from the server, ten per request. Pull-to-refresh
 * restarts at page 1, and load-more asks for the next page. Both gestures go through
 * getresourceslist, which uses the loading flag to drop a call while one is in flight and advances
 * page only when a request completes. Each response chooses between showing the list, a
 * full-screen empty or failure state, and a banner text above the list. Tapping an item opens a
 * dialog showing the item's image, with buttons to save it to storage or share it; a user with no
 * stored userID is sent to login instead.
 */
package com.torvetec.addfriends.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.torvetec.addfriends.R;
import com.torvetec.addfriends.adapter.ResourcesAdapter;
import com.torvetec.addfriends.api.ApiRetrofit;
import com.torvetec.addfriends.entity.Codeentity;
import com.torvetec.addfriends.entity.Resourcesentity;
import com.torvetec.addfriends.util.SDCardUtil;
import com.torvetec.addfriends.util.ShareArticle;
import com.torvetec.addfriends.util.Showmessage;
import com.torvetec.addfriends.view.sonview.my.login.LoginActivity;
import com.talvedex.tool.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResourcesFragment extends Fragment {

    private RefreshLayout refreshLayout;
    private ResourcesAdapter resourcesAdapter;
    private RecyclerView resourcesry;
    private LinearLayoutManager manager;
    /**
     * Next page number to request. It is reset to 1 on refresh and incremented in onCompleted. It
     * therefore equals 1 only until the first page of a refresh cycle completes, and the error and
     * no-data branches use that to decide whether to replace the whole list.
     */
    private int page = 1;
    /**
     * True while a getresourceslist request is outstanding and cleared in both onCompleted and
     * onError. A refresh or load-more fired mid-request is ignored rather than asking for the same
     * page twice.
     */
    boolean loading = false;
    private TextView tv_no_date,textcontent;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    /**
     * Kept in a field because the dialog's own click listeners are created before the dialog and
     * need to reach it when they later fire.
     */
    private AlertDialog alertDialog;

    public ResourcesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resources, container, false);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        bufferid = view.findViewById(R.id.bufferid);

        resourcesry = view.findViewById(R.id.rlvisitor);
        manager = new LinearLayoutManager(getContext());
        resourcesry.setLayoutManager(manager);
        resourcesAdapter = new ResourcesAdapter(getContext());
        resourcesry.setAdapter(resourcesAdapter);
        // A tap passes the bean's image URL to showdialog; long presses do nothing.
        resourcesAdapter.setOnItemClickListener(new ResourcesAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Resourcesentity.InfoBean bean) {
                showdialog(bean.getImgUrl());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The refresh listener is attached below, and this is the only call here that starts the
        // first load, through that listener.
        refreshLayout.autoRefresh();
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page goes back to 1 before the request. The server is then asked for the first
                // page, and the failure and empty branches treat the result as a fresh list.
                page = 1;
                resourcesAdapter.refresh();
                getresourceslist(); }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests whatever page currently holds; onCompleted has already moved it one
                // past the last page fetched.
                getresourceslist();
            }
        });

        textcontent=view.findViewById(R.id.textcontent);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Fetches one page of ten entries for the stored userID, sending "no" when none is stored. The
     * call runs on an IO thread and the result is delivered on the main thread. Returns
     * immediately if a request is already outstanding.
     */
    public void getresourceslist() {
        if (loading) {
            return;
        }
        loading = true;

        // Page number and page size travel as strings; for example, page 3 is sent as "3" with
        // size "10".
        ApiRetrofit.getInstance().getApiService().getResources(SharedUtil.getString("userID")==null?"no":SharedUtil.getString("userID"),page+"","10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Resourcesentity>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows a successful onNext, so the counter advances even
                        // when onNext took the no-data branch. For example, once page 1 has
                        // arrived, page becomes 2 and the next load-more asks for page 2.
                        loading = false;
                        page = page + 1;
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override

                    public void onError(Throwable e) {
                        System.out.println(e);
                        // Clearing the flag lets the user retry by pulling again. page is left as
                        // it was, so a retry asks for the same page.
                        loading = false;
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Only a failure while page is 1 hides the list and shows the failure
                        // image and message; a failed load-more leaves the shown items in place.
                        if (page == 1) {
                            icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("\u7f51\u7edc\u6545\u969c\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                            tv_no_date.setVisibility(View.VISIBLE);
                            bufferid.setVisibility(View.GONE);
                            resourcesry.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(Resourcesentity resourcesentity) {
                        System.out.println(resourcesentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + resourcesentity.toString());
                        // Code 1 means entries came back. They are appended through addDatas, and
                        // the banner text is shown only when the top status equals 1.
                        if (resourcesentity.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + resourcesentity.getInfo());
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            resourcesry.setVisibility(View.VISIBLE);
                            resourcesAdapter.addDatas(resourcesentity.getInfo());
                            refreshLayout.finishLoadMore();

                            if(resourcesentity.getShowtop().getTopStatus()==1){

                                textcontent.setText(resourcesentity.getShowtop().getTopTitle());
                                textcontent.setVisibility(View.VISIBLE);

                            }else{

                                textcontent.setVisibility(View.GONE);

                            }

                        } else {
                            // Any other code while page is 1 shows the empty-state image and text
                            // in place of the list. On later pages it ends paging with
                            // finishLoadMoreWithNoMoreData, first showing the server's top title
                            // as a message when that title is non-null.
                            if (page == 1) {
                                icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("\u6682\u65e0\u6570\u636e");
                                tv_no_date.setVisibility(View.VISIBLE);
                                resourcesry.setVisibility(View.GONE);
                            } else {
                                if(resourcesentity.getShowtop().getTopTitle()!=null) {
                                    new Showmessage().show(getActivity(), resourcesentity.getShowtop().getTopTitle());
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }

                    }
                });
    }

    /**
     * With no stored userID it opens LoginActivity and shows a toast, with no dialog. Otherwise it
     * reports the action through addAPPBehavior, then builds a dialog with the image at path plus
     * save and share buttons.
     */
    public void showdialog(final String path){
        if(SharedUtil.getString("userID")==null) {
            //未登录，就跳转至登录界面进行登录

            startActivity(new Intent(getActivity(), LoginActivity.class));

            Toast.makeText(getActivity(), "\u8bf7\u767b\u5f55\u540e\u5728\u8fdb\u884c\u64cd\u4f5c", Toast.LENGTH_SHORT).show();

        }else{

            addAPPBehavior("\u4eba\u8109\u5e7f\u573a","\u67e5\u770b\u8d44\u6e90");

            View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_resourcesqr,null);
            view.findViewById(R.id.saveimage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both buttons dismiss the dialog first, then load path again as a Bitmap
                    // through Glide; the saving or sharing happens later, in onResourceReady.
                    alertDialog.dismiss();

                    Glide.with(getContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            if (resource != null) {
                                Log.d("print", getClass().getSimpleName() + ">>>>------baoc------->");
                                // savePhotoToSD gives back a file path or null. A path is passed
                                // to the media scanner so the file is indexed, and is shown in the
                                // toast; null leads to a different fixed toast.
                                String saveimage = SDCardUtil.savePhotoToSD(resource, getContext());
                                if (saveimage != null) {
                                    MediaScannerConnection.scanFile(getContext(), new String[]{saveimage}, null, null);
                                    Toast.makeText(getContext(), "\u4fdd\u5b58\u81f3" + saveimage, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    });
                }
            });
            view.findViewById(R.id.sharewechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();

                    Glide.with(getContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            if (resource != null) {

                                // The share listener's onCancel does nothing.
                                new ShareArticle().SharePosters( getContext(), resource, new ShareArticle.Isshowlistener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }

                        }
                    });
                }
            });
            ImageView qrimage=view.findViewById(R.id.qrphonedialog);

            qrimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image itself only closes the dialog.
                    alertDialog.dismiss();
                }
            });
            Glide.with(getContext()).load(path).into(qrimage);

            // The dialog is created after all listeners are attached. They read alertDialog only
            // when clicked, by which time this line has assigned it.
            alertDialog=new AlertDialog.Builder(getContext()).setView(view).create();
            alertDialog.show();
            // The window size is set after show(). Width is four fifths of the screen width, with
            // the integer division done first: 1080 / 5 * 4 = 864, while 1079 / 5 * 4 = 860.
            WindowManager.LayoutParams lp=alertDialog.getWindow().getAttributes();
            lp.width=getResources().getDisplayMetrics().widthPixels/5*4;
            lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setLayout(lp.width,lp.height);
        }

    }


    /**
     * Reports a screen and button pair to the server. The device string is Build.BRAND,
     * Build.MODEL and HomeFragment.getPseudoUniqueID() joined with no separator. The result is
     * only logged.
     */
    public  void addAPPBehavior(final String activitystr, final String buttonstr) {
        // userID is passed as is, so a null is sent here, unlike getresourceslist which
        // substitutes "no". Errors are printed and otherwise ignored.
        ApiRetrofit.getInstance().getApiService().addAPPBehavior(SharedUtil.getString("userID"),activitystr,buttonstr, Build.BRAND + Build.MODEL + HomeFragment.getPseudoUniqueID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        // The logged device string ends with Build.SERIAL, not the pseudo-unique
                        // ID sent in the request, so it can differ from what was reported.
                        Log.d("printaddAPPBehavior", getClass().getSimpleName() + ">>>>------\u7edf\u8ba1------->" + activitystr+buttonstr+Build.BRAND + Build.MODEL + Build.SERIAL);
                    }
                });
    }
}

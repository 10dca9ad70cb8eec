/*
 * Shows the community page inside a LoadingPage that switches between loading, error and success
 * views. refreshData posts two requests. One goes to /home, whose banner, hot-creator, hot-content
 * and new-creator lists processData binds through four section holders. The other goes to
 * /content/list, whose first page processUserConstantsData packs two items per row into superData,
 * the list behind the adapter. Pull-to-refresh reruns refreshData, and reaching the bottom calls
 * loadData for the page at start. A stored preference flag picks between a first run that relies
 * on network callbacks only and later runs that also show cached responses. All requests are
 * tagged with the fragment and cancelled when its view is destroyed.
 */
package com.torbelio.voice.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.dialog.AudioDialog;
import com.solvifen.alaya.bean.CommunityBean;
import com.solvifen.alaya.bean.HomeBannerAndHot;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.CommounityContentAdapter;
import com.solvifen.alaya.ui.holder.ViewHolderBanner;
import com.solvifen.alaya.ui.holder.ViewHolderHotCreator;
import com.solvifen.alaya.ui.holder.ViewHolderHotOriginal;
import com.solvifen.alaya.ui.holder.ViewHolderNewestJoined;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.TypeUtil;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.defaultinterface.OnLoadListener;
import com.solvifen.base.defaultinterface.OnRefreshListener;
import com.solvifen.base.wegit.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 社区
 */
public class CommunityFragment extends Fragment implements TypeUtil {
    private View successView;
    private CommunityBean communityBean;
    private List<UserDetailContentBean.ResultBean.ResultsBean> resultsBeanList;
    /**
     * Rows handed to the adapter: each entry is keyed 4 and holds a Pair of up to two list items.
     * The adapter is built over this same instance, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Pair<Integer, Object>> superData = new ArrayList<>();
    private CommounityContentAdapter commounityContentAdapter;
    //刷新控件listview
    private PullToRefreshListView listView;
    private List<Pair<Integer, Object>> mMessageItems = new ArrayList<>();
    /**
     * Offset sent as "start" in the next /content/list request; refreshData resets it to 0 and
     * each parsed page advances it by loadingCount.
     */
    private int start = 0;
    /**
     * Total item count reported by the latest /content/list response, compared with start to
     * decide when no more pages remain.
     */
    private int count = 0;
    /**
     * Page size sent as "count" in every /content/list request.
     */
    private int loadingCount = 12;
    private View hView;
    private RelativeLayout pageErrorRl;
    private FrameLayout communityFl;

    //获取SharedPreferences数据，判断是否是第一次进入APP
    private SharedPreferences preference;
    /**
     * Name of the private SharedPreferences file that holds the IS_FIRST_APP flag.
     */
    private String APKINFO = "apkinfo";
    //是否是首次进入APP，默认进入为true
    private boolean isFirstapp;
    private String IS_FIRST_APP = "is_first_app";

    private LoadingPage loadingPage;

    private ViewHolderBanner viewHolderBanner;
    private ViewHolderHotCreator viewHolderHotCreator;
    private ViewHolderHotOriginal viewHolderHotOriginal;
    private ViewHolderNewestJoined viewHolderNewestJoined;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Every request in this fragment is tagged with this, so cancelling the tag here stops
        // callbacks that would otherwise update the loading page and list after the view is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Adds a LoadingPage that starts in the loading state, reads the stored flag (true when
     * absent), then starts the first refresh. Clicking the error view reruns refreshData.
     */
    private void initView(View view) {
        communityFl = (FrameLayout) view.findViewById(R.id.community_fl);
        //基于过度页面
        loadingPage = new LoadingPage(getActivity()) {
            @Override
            protected View createSuccessView() {
                return CommunityFragment.this.getSuccessView();
            }

            @Override
            protected View createErrorView() {
                View errorView = View.inflate(getContext(), R.layout.page_error, null);
                ImageView page_iv = (ImageView) errorView.findViewById(R.id.page_iv);
                TextView page_tv = (TextView) errorView.findViewById(R.id.page_tv);
                page_iv.setImageResource(R.drawable.network_error);
                page_tv.setVisibility(View.VISIBLE);
                pageErrorRl = (RelativeLayout) errorView.findViewById(R.id.page_error_rl);
                pageErrorRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommunityFragment.this.refreshData();
                    }
                });
                return errorView;
            }

            // Returns null because the data is fetched by refreshData and handed to checkData in
            // processData and processUserConstantsData, not through this hook.
            @Override
            protected Object loadData() {
                return null;
            }

        };
        communityFl.addView(loadingPage);
        loadingPage.setmState(LoadingPage.PageState.STATE_LOADING);
        loadingPage.showPage();
        //获取SharedPreferences数据，判断是否是第一次进入APP
        preference = getActivity().getApplicationContext().getSharedPreferences(APKINFO, Context.MODE_PRIVATE);
        isFirstapp = PreferenceUtils.getBoolean(preference, IS_FIRST_APP, true);

        // The fragment instance keeps superData across view recreation, so old rows are dropped
        // before the first refresh of a new view.
        superData.clear();
        refreshData();
    }

    /**
     * Builds a fresh success view each time the loading page asks for one. The adapter and section
     * holders are set to null so the next responses create them against this view; holders kept
     * from an earlier view would bind into views no longer shown.
     */
    private View getSuccessView() {
        successView = View.inflate(getContext(), R.layout.page_success_community, null);
        commounityContentAdapter = null;
        viewHolderBanner = null;
        viewHolderHotCreator = null;
        viewHolderHotOriginal = null;
        viewHolderNewestJoined = null;
        listView = (PullToRefreshListView) successView.findViewById(R.id.success_community_lv);
        listView.setSelector(android.R.color.transparent);
        hView = View.inflate(getActivity().getApplicationContext(), R.layout.page_success_community_header, null);
        listView.removeHeaderView(hView);
        listView.addHeaderView(hView, null, true);
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(null);

        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The refresh indicator closes after 400 ms, whatever happens to the requests
                // started by refreshData.
                ApiUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 400);
            }
        });
        //滑动到界面底部方法
        listView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                loadData();
            }
        });
        return successView;
    }

    /**
     * Parses a /home response into its four sections and binds each to its holder. When the result
     * is missing, nothing is shown or bound and the loading page keeps its current state.
     */
    private void processData(String json) {
        Log.e("aaa", "processData: " + json);
        final HomeBannerAndHot homeBannerAndHot = new Gson().fromJson(json, HomeBannerAndHot.class);
        if (homeBannerAndHot.getResult() == null) return;

        loadingPage.checkData(homeBannerAndHot);
        loadingPage.showPage();

        List<HomeBannerAndHot.ResultBean.BannerBean> banner = homeBannerAndHot.getResult().getBanner();
        List<HomeBannerAndHot.ResultBean.HotCreatorBean> hotCreator = homeBannerAndHot.getResult().getHotCreator();
        List<HomeBannerAndHot.ResultBean.HotContentBean> hotContent = homeBannerAndHot.getResult().getHotContent();
        List<HomeBannerAndHot.ResultBean.NewCreatorBean> newCreator = homeBannerAndHot.getResult().getNewCreator();
        initBannerView(banner);
        initHotCreatorView(hotCreator);
        initHotOriginalView(hotContent);
        initNewestJoinedView(newCreator);
    }

    /**
     * Parses one /content/list page, updates the paging state and appends its items two per row to
     * superData.
     */
    private void processUserConstantsData(String json) {
        final UserDetailContentBean userDetailContentBean = new Gson().fromJson(json, UserDetailContentBean.class);
        if (userDetailContentBean.getResult() == null) return;

        loadingPage.checkData(userDetailContentBean.getResult());
        loadingPage.showPage();

        List<UserDetailContentBean.ResultBean.ResultsBean> results = userDetailContentBean.getResult().getResults();

        // Paging example with count 30: responses arrive with start 0, 12 and 24, each below 30,
        // so start grows to 12, 24 and 36 and loading stays open. The response that arrives with
        // start 36 sets the list to full.
        count = userDetailContentBean.getResult().getCount();
        if (start >= count) {
            listView.setLoadFull(true);
        } else {
            start += loadingCount;
            listView.setLoadFull(false);
        }
        if (results != null) {
            if (superData.size() != 0) {
                // 上一页最后一行只有一条数据时，把它取出来与本页数据重新配对
                Pair lastPair = (Pair) superData.get(superData.size() - 1).second;
                if (lastPair.second == null) {
                    UserDetailContentBean.ResultBean.ResultsBean first =
                            (UserDetailContentBean.ResultBean.ResultsBean) lastPair.first;
                    superData.remove(superData.size() - 1);
                    //在一个集合中，在指定位置插入对应的Object对象
                    results.add(0, first);
                }
            }
            // Steps two items per pass, because i is bumped inside the body and again by the loop.
            // With five results a to e, the passes see i = 1, 3 and 5 and build (a,b), (c,d) and
            // (e,null); that null half is what the next page's merge looks for.
            for (int i = 0; i < results.size(); i++) {
                Pair<Object, Object> pair;
                i++;
                if (i == results.size()) {
                    pair = wrapData(results.get(i - 1), null);
                } else {
                    pair = wrapData(results.get(i - 1), results.get(i));
                }
                //根据key添加数据的位置
                superData.add(new Pair<Integer, Object>(4, pair));
            }
        }
        // The adapter is created once per list view over superData itself. Later pages change that same list and
        // only notify.
        if (commounityContentAdapter == null) {
            commounityContentAdapter = new CommounityContentAdapter(getActivity(), superData);
            listView.setAdapter(commounityContentAdapter);
        } else {
            commounityContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each holder is created on first use for the current success view and reused, so later responses only rebind its data.
     */
    private void initBannerView(List list) {
        if (viewHolderBanner == null) {
            viewHolderBanner = new ViewHolderBanner(successView, getContext());
        }
        viewHolderBanner.initData(list);
    }

    private void initHotCreatorView(List list) {
        if (viewHolderHotCreator == null) {
            viewHolderHotCreator = new ViewHolderHotCreator(successView, getContext());
        }
        viewHolderHotCreator.initData(list);
    }

    private void initHotOriginalView(List list) {
        if (viewHolderHotOriginal == null) {
            viewHolderHotOriginal = new ViewHolderHotOriginal(successView, getContext());
        }
        viewHolderHotOriginal.initData(list);
    }

    private void initNewestJoinedView(List list) {
        if (viewHolderNewestJoined == null) {
            viewHolderNewestJoined = new ViewHolderNewestJoined(successView, getContext());
        }
        viewHolderNewestJoined.initData(list);
    }

    /**
     * Requests the next page at the current start with no cache. Success appends rows through
     * processUserConstantsData, which also advances start.
     */
    private void loadData() {
        OkGo.<String>post(ServerHost.api() + "/content/list")
                .tag(this)
                .params("start", String.valueOf(start), new boolean[0])
                .params("count", String.valueOf(loadingCount), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        processUserConstantsData(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The message depends on connectivity at failure time: the no-network text
                        // when offline, otherwise the data-error text.
                        String errorMessage;
                        //保证网络没有连接上
                        if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
                            //从resource中得到我们string里边保存的这个值
                            errorMessage = getResources().getString(R.string.main_not_network);
                        } else {
                            errorMessage = getResources().getString(R.string.main_data_exception);
                        }
                        //弹出错误提示框
                        AudioDialog.networkDisabledAndDataError(getActivity(), null, errorMessage);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Runs after both success and error, so the load-more indicator always
                        // ends.
                        listView.onLoadComplete();
                    }
                });
    }

    /**
     * Wraps two list items as one row; obj1 is null for a lone final item.
     */
    public Pair<Object, Object> wrapData(Object obj0, Object obj1) {
        return new Pair<>(obj0, obj1);
    }


    //设置到刷新状态
    public void refreshData() {
        // The dialog is shown when offline, but the method carries on. In the later-run branch,
        // requests are still sent so cached responses can fill the page.
        if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            //从resource中得到我们string里边保存的这个值
            String errorMessage = getResources().getString(R.string.main_not_network);
            AudioDialog.networkDisabledAndDataError(getActivity(), null, errorMessage);
        }
        // The stored flag stays true until a response succeeds. While it is true, being offline
        // goes straight to the error page, and only network callbacks are overridden, so only a
        // network response fills the page.
        if (isFirstapp) {
            if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
                loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                loadingPage.showPage();
            } else {
                OkGo.<String>post(ServerHost.api() + "/home")
                        .tag(this)
                        .params("banner", "")
                        .cacheKey("banner_cache")
                        //设置缓存方式，首先使用缓存，同时有网的情况下，异步请求最新数据
                        .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                processData(s);
                                // Either successful request clears the flag, so later refreshes
                                // take the branch below that also handles cached responses.
                                PreferenceUtils.putBoolean(preference, IS_FIRST_APP, false);
                                isFirstapp = false;
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                                loadingPage.showPage();
                                super.onError(call, response, e);
                            }
                        });
                // Reset before the request reads it, so a refresh always fetches the first page.
                start = 0;
                //这里向服务器发送请求，并且向其添加标签
                OkGo.<String>post(ServerHost.api() + "/content/list")
                        .tag(this)
                        .params("start", String.valueOf(start), new boolean[0])
                        .params("count", String.valueOf(loadingCount), new boolean[0])
                        .cacheKey("count_cache")
                        //设置缓存方式，首先使用缓存，同时有网的情况下，异步请求最新数据
                        .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The first page replaces any rows already held.
                                superData.clear();
                                processUserConstantsData(s);
                                PreferenceUtils.putBoolean(preference, IS_FIRST_APP, false);
                                isFirstapp = false;
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                                loadingPage.showPage();
                                super.onError(call, response, e);
                            }
                        });

            }
        } else {
            //这里向服务器发送请求，并且向其添加标签
            OkGo.<String>post(ServerHost.api() + "/home")
                    .tag(this)
                    .params("banner", "")
                    .cacheKey("banner_cache")
                    //设置缓存方式，首先使用缓存，同时有网的情况下，异步请求最新数据
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            processData(s);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }

                        @Override
                        public void onCacheSuccess(String s, Call call) {
                            // With FIRST_CACHE_THEN_REQUEST, the cached /home response is bound
                            // first, and the network response then rebinds the same holders.
                            processData(s);
                        }

                        @Override
                        public void onCacheError(Call call, Exception e) {
                            // A cache failure shows the error page. A later network success still
                            // reaches processData, which calls showPage again.
                            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                            loadingPage.showPage();
                            super.onCacheError(call, e);
                        }
                    });
            start = 0;
            //这里向服务器发送请求，并且向其添加标签
            OkGo.<String>post(ServerHost.api() + "/content/list")
                    .tag(this)
                    .params("start", String.valueOf(start), new boolean[0])
                    .params("count", String.valueOf(loadingCount), new boolean[0])
                    .cacheKey("count_cache")
                    //设置缓存方式，首先使用缓存，同时有网的情况下，异步请求最新数据
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            superData.clear();
                            // The cached copy of this page may already have been processed and
                            // moved start on to 12. Resetting it to 0 lets the fresh page be
                            // processed as the first page again.
                            start = 0;
                            processUserConstantsData(s);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }

                        @Override
                        public void onCacheSuccess(String s, Call call) {
                            // Clears rows already added, so the cached first page is not appended
                            // after existing rows.
                            superData.clear();
                            processUserConstantsData(s);
                        }

                        @Override
                        public void onCacheError(Call call, Exception e) {
                            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                            loadingPage.showPage();
                            super.onCacheError(call, e);
                        }
                    });
        }

    }

}

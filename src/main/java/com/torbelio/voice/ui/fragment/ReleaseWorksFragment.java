/*
 * Shows the logged-in user's published works as a list whose rows hold one or two entries.
 * initView builds a LoadingPage inside the frame and starts its first load, and onResume requests
 * the data again on each return. requestData checks network and login, shows the error state when
 * either is missing, and otherwise posts to the content list endpoint. Replies arrive later in
 * processData, which groups entries by the first seven characters of their create value, packs
 * them into pairs in superData and gives the list a new adapter. The list view itself is built by
 * getSuccessView when LoadingPage asks for its success view.
 */
package com.torbelio.voice.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.UserDetailContentBean;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.ReleaseWorksAdapter;
import com.solvifen.alaya.ui.views.LoadingPage;
import com.solvifen.alaya.ui.views.swipemenulistview.SwipeMenuPullToRefreshListView;
import com.solvifen.alaya.utils.NetworkUtil;
import com.solvifen.alaya.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的发布页面
 */

public class ReleaseWorksFragment extends Fragment implements AdapterView.OnItemClickListener {

    private FrameLayout myCollectFl;
    private LoadingPage loadingPage;
    private SwipeMenuPullToRefreshListView listView;
    /**
     * Login id, read in initView and read again before each request, so a login change between
     * resumes is picked up.
     */
    private String userId;
    private ReleaseWorksAdapter releaseWorksAdapter;
    /**
     * Rows for the adapter: each Pair holds one entry in first and, in second, either another
     * entry from the same group or null.
     */
    private List<Pair<Object, Object>> superData = new ArrayList<>();

    public ReleaseWorksFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release_works, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, in addition to any load started through loadDataAndRefreshPage in
        // initView, so the list is fetched again each time the page comes back into view.
        requestData();
    }


    private synchronized void initView(View view) {
        userId = UserUtils.getLoginUserId(getActivity().getApplicationContext());
        myCollectFl = (FrameLayout) view.findViewById(R.id.my_release_fl);
        loadingPage = new LoadingPage(getActivity().getApplicationContext()) {

            // LoadingPage's loading hook; requestData always returns null here because the data
            // comes back later through the callback, not as this return value.
            protected Object loadData() {
                return requestData();
            }

            @Override
            protected View createSuccessView() {

                return getSuccessView();
            }

            @Override
            protected View createErrorView() {
                View view = View.inflate(getContext(), R.layout.page_error_mine, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.page_iv);
                TextView pageTv = (TextView) view.findViewById(R.id.page_tv);
                String strings = getResources().getString(R.string.no_production);
                pageTv.setText(strings);
                imageView.setImageResource(R.drawable.production_default);
                return view;
            }
        };
        myCollectFl.addView(loadingPage);
        loadingPage.loadDataAndRefreshPage();
    }

    private View getSuccessView() {
        // Assigns the listView field that processData later sets the adapter on, so processData
        // relies on this having run first.
        listView = new SwipeMenuPullToRefreshListView(getActivity().getApplicationContext());
        listView.setSelector(android.R.color.transparent);
        // Loading of further pages is turned off; every request asks from start 0.
        listView.setLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        return listView;
    }


    private synchronized Object requestData() {
        // Three outcomes: no network and no login both set the error state and return at once;
        // otherwise the request is sent and null is returned before any reply.
        if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            //没有网络时的处理
            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
            loadingPage.showPage();
            return null;
        } else if (!isLogin()) {

            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
            loadingPage.showPage();
            return null;
        } else {
            userId = UserUtils.getLoginUserId(getActivity().getApplicationContext());
            // start is fixed at "0", so each call fetches from the first item; tag(this) marks the
            // request with this fragment for OkGo's tag-based cancel.
            OkGo.post(ServerHost.api() + "/content/list").tag(this).params("from", userId).params("start", "0").execute(
                    new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                // Any exception while parsing or grouping, such as a create value
                                // shorter than seven characters, is caught and printed, and the
                                // page is left as it was.
                                processData(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // A failed request ends in the same error state as no network.
                            loadingPage.setmState(LoadingPage.PageState.STATE_ERROR);
                            loadingPage.showPage();
                        }
                    }
            );
            return null;
        }
    }

    private boolean isLogin() {
        String loginUserId = UserUtils.getLoginUserId(getActivity().getApplicationContext());
        // An empty login id counts as logged out.
        if (loginUserId.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    private synchronized void processData(String json) {
        Gson gson = new Gson();
        UserDetailContentBean userDetailContentBean = gson.fromJson(json, UserDetailContentBean.class);
        // Rows are rebuilt only when the result object is present; with no result the page and
        // list stay untouched.
        if (userDetailContentBean.getResult() != null) {
            List<UserDetailContentBean.ResultBean.ResultsBean> results = userDetailContentBean.getResult().getResults();
            UserDetailContentBean.ResultBean.ResultsBean date = null;
            // superData is cleared only here, when at least one entry came back.
            if (results != null && results.size() != 0) {
                superData.clear();
                // The first seven characters of create form the group key; the first entry of each
                // group gets setTime(true), marking where a new group starts.
                String str = results.get(0).getCreate().substring(0, 7);
                results.get(0).setTime(true);

                // k is 1 while an entry waits in date for a partner and 0 otherwise. Example with
                // keys A, A, A, B: i=0 holds r0; i=1 pairs (r0, r1); i=2 holds r2; i=3 changes
                // key, emits (r2, null) and holds r3; after the loop r3 goes out as (r3, null),
                // giving three rows.
                int k = 0;
                for (int i = 0; i < results.size(); i++) {
                    if (str.equals(results.get(i).getCreate().substring(0, 7))) {
                        // A lone entry becomes a row by itself.
                        if (results.size() == 1) {
                            date = results.get(i);
                            Pair<Object, Object> objectPair = wrapData(date, null);
                            superData.add(objectPair);
                            continue;
                        } else {
                            if (k == 0) {
                                // The last entry with nothing waiting gets a row alone, since no
                                // later entry can pair with it.
                                if (i == results.size() - 1) {
                                    date = results.get(i);
                                    Pair<Object, Object> objectPair = wrapData(date, null);
                                    superData.add(objectPair);
                                    continue;
                                } else {
                                    date = results.get(i);
                                    k++;
                                    continue;
                                }
                            } else {
                                // The second entry of the same group completes the pair; k is 1
                                // here, so the second slot is always this entry.
                                Pair<Object, Object> objectPair = wrapData(date, k == 1 ? results.get(i) : null);
                                superData.add(objectPair);
                                k = 0;
                                date = null;
                                continue;
                            }
                        }
                    } else if (!str.equals(results.get(i).getCreate().substring(0, 7))) {
                        results.get(i).setTime(true);
                        if (k == 0) {
                            date = results.get(i);
                            k++;
                            str = results.get(i).getCreate().substring(0, 7);
                            continue;
                        } else if (k == 1) {
                            // The waiting entry from the previous group goes out alone and the new
                            // entry waits instead; k stays 1.
                            Pair<Object, Object> objectPair = wrapData(date, null);
                            superData.add(objectPair);
                            date = results.get(i);
                        }

                        str = results.get(i).getCreate().substring(0, 7);
                    }
                }
                // 最后一个未配对的条目单独成行
                if (k == 1) {
                    superData.add(wrapData(date, null));
                }
            }
            // checkData is given the raw results list, not superData.
            loadingPage.checkData(results);
            loadingPage.showPage();
            // A new adapter is built over superData on every reply instead of notifying the old
            // one.
            releaseWorksAdapter = new ReleaseWorksAdapter(getActivity().getApplicationContext(), superData);
            listView.setAdapter(releaseWorksAdapter);
        }
    }

    /**
     * Builds one row; object2 is null for a row with a single entry.
     */
    public Pair<Object, Object> wrapData(Object object1, Object object2) {
        return new Pair<>(object1, object2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

/*
 * Shows search results as two tabs, articles and creators, each with its count, and hosts the
 * matching child fragment in a frame. newInstance puts the result bean into the arguments,
 * onCreate unpacks it, and onViewCreated fills the labels, loads the articles tab and then wires
 * the clicks. Each tab click builds a fresh child fragment from the same bean and swaps the label
 * colours.
 */
package com.torbelio.voice.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.SearchResultBean;

import java.util.ArrayList;

/**
 * 搜索结果页面片段
 */
public class SearchResultFragment extends Fragment implements View.OnClickListener {

    private TextView searchResultTvArticles;
    private TextView searchResultTvCreators;
    private FrameLayout searchResultFl;
    /**
     * Whole result bean, passed on unchanged to whichever child fragment is shown.
     */
    private SearchResultBean searchResult;

    //文章列表
    private ArrayList listArticles;
    //创作者列表
    private ArrayList<SearchResultBean.ResultBean.ContentsBean> listCreators;

    private SearchResultArticlesFragment resultArticlesFragment;

    private SearchResultCreatorsFragment resultCreatorsFragment;

    /**
     * The bean travels as a Parcelable under the key searchResult, which onCreate reads back.
     */
    public static SearchResultFragment newInstance(SearchResultBean resultBean) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        //向Fragment传递数据
        bundle.putParcelable("searchResult", resultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取出保存的值
        Bundle bundle = getArguments();
        // The lists stay null when there are no arguments, and initView reads their sizes, so this
        // fragment should be created through newInstance.
        if (bundle != null) {
            searchResult = (SearchResultBean) bundle.getParcelable("searchResult");
            listCreators = (ArrayList) searchResult.getResult().getUsers();
            listArticles = (ArrayList) searchResult.getResult().getContents();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_search_result, container, false);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initListener, since the listener setup uses the views it looks
        // up.
        initView(view);
        initListener();
    }

    private void initView(View view) {
        searchResultTvArticles = (TextView) view.findViewById(R.id.search_result_tv_articles);
        searchResultTvCreators = (TextView) view.findViewById(R.id.search_result_tv_creators);
        searchResultFl = (FrameLayout) view.findViewById(R.id.search_result_fl);
        //设置数据
        searchResultTvArticles.setText(getResources().getText(R.string.search_result_articles) + " (" + listArticles.size() + ")");
        searchResultTvCreators.setText(getResources().getText(R.string.search_result_creators) + " (" + listCreators.size() + ")");
        //加载默认Fragment
        setDefaultFragment();
    }

    private void initListener() {
        searchResultTvArticles.setOnClickListener(this);
        searchResultTvCreators.setOnClickListener(this);
    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        //获取Fragment事务
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The transaction is begun before the switch, so a click on any other view id leaves it
        // uncommitted.
        switch (v.getId()) {
            case R.id.search_result_tv_articles:
                resultArticlesFragment = new SearchResultArticlesFragment();
                resultArticlesFragment = SearchResultArticlesFragment.newInstance(searchResult);
                //改变文字颜色
                searchResultTvCreators.setTextColor(getResources().getColor(R.color.search_result_title_select));
                // The tapped label takes search_result_titlet and the other takes
                // search_result_title_select.
                searchResultTvArticles.setTextColor(getResources().getColor(R.color.search_result_titlet));
                // Each tap replaces the frame with a new instance, so returning to a tab rebuilds
                // it from the bean rather than keeping its earlier state.
                transaction.replace(R.id.search_result_fl, resultArticlesFragment);
                // commitAllowingStateLoss lets the swap go through even after the host state was
                // saved; that change may then be lost on restore.
                transaction.commitAllowingStateLoss();
                break;
            case R.id.search_result_tv_creators:
                resultCreatorsFragment = new SearchResultCreatorsFragment();
                resultCreatorsFragment = SearchResultCreatorsFragment.newInstance(searchResult);
                //改变文字颜色
                searchResultTvArticles.setTextColor(getResources().getColor(R.color.search_result_title_select));
                searchResultTvCreators.setTextColor(getResources().getColor(R.color.search_result_titlet));
                transaction.replace(R.id.search_result_fl, resultCreatorsFragment);
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 设置默认Fragment
     */
    private void setDefaultFragment() {
        // This uses the child manager, so search_result_fl must be in this fragment's view
        // when the queued transaction runs.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        resultArticlesFragment = new SearchResultArticlesFragment();
        resultArticlesFragment = SearchResultArticlesFragment.newInstance(searchResult);
        transaction.replace(R.id.search_result_fl, resultArticlesFragment);
        transaction.commitAllowingStateLoss();
        //改变文字颜色
        searchResultTvCreators.setTextColor(getResources().getColor(R.color.search_result_title_select));
        searchResultTvArticles.setTextColor(getResources().getColor(R.color.search_result_titlet));
    }

}

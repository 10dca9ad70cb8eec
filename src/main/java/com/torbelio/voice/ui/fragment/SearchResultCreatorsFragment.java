/*
 * Lists the users of a search result and opens the user detail page for a tapped one. newInstance
 * stores the SearchResultBean as a Parcelable argument, onCreate takes its users list, initView
 * binds it to the ListView, and a tap sends the chosen user's id to UserDetailActivity.
 */
package com.torbelio.voice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.UserDetailActivity;
import com.solvifen.alaya.bean.SearchResultBean;
import com.solvifen.alaya.ui.adapter.SearchCreatorsAdapter;

import java.util.List;

public class SearchResultCreatorsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView resultLvCreators;
    /**
     * Filled in onCreate from the arguments; stays null if the fragment has no arguments.
     */
    private List<SearchResultBean.ResultBean.UsersBean> creatorsArrayList;

    public static SearchResultCreatorsFragment newInstance(SearchResultBean searchResultBean) {
        SearchResultCreatorsFragment fragment = new SearchResultCreatorsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("searchResult", searchResultBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            SearchResultBean searchResultBean = arguments.getParcelable("searchResult");
            creatorsArrayList = searchResultBean.getResult().getUsers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_creators, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        resultLvCreators = (ListView) view.findViewById(R.id.result_lv_creators);
        resultLvCreators.setSelector(android.R.color.transparent);
        SearchCreatorsAdapter searchCreatorsAdapter = new SearchCreatorsAdapter(getContext(), creatorsArrayList);
        resultLvCreators.setAdapter(searchCreatorsAdapter);
        resultLvCreators.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the list index; this list view adds no header rows,
        // so the two line up.
        SearchResultBean.ResultBean.UsersBean usersBean = creatorsArrayList.get(position);
        Intent intent = new Intent(getActivity().getApplicationContext(), UserDetailActivity.class);
        // Only the user's id travels in the Intent, under the key "_id".
        intent.putExtra("_id", usersBean.get_id());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application context is not an activity, so the FLAG_ACTIVITY_NEW_TASK added above is
        // required to start from it.
        getActivity().getApplicationContext().startActivity(intent);

    }
}

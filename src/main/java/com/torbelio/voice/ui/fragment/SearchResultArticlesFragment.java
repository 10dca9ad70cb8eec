/*
 * Lists the contents of a search result and opens the player for a tapped one. newInstance stores
 * the whole SearchResultBean as a Parcelable argument, onCreate reads its contents list once, and
 * onViewCreated binds that list to the ListView. A tap builds a MediaPlayBean from the chosen
 * entry, stops current playback when a different content id is stored, and starts
 * MediaPlayActivity with the bean.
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
import com.torbelio.voice.ui.activity.MediaPlayActivity;
import com.solvifen.alaya.bean.MediaPlayBean;
import com.solvifen.alaya.bean.SearchResultBean;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.media.util.MediaSetUtil;
import com.solvifen.alaya.ui.adapter.SearchArticlesAdapter;

import java.util.List;

public class SearchResultArticlesFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView resultLvArtcles;
    /**
     * Read from the arguments in onCreate; the tap handler uses the row position as the index into
     * this list.
     */
    private List<SearchResultBean.ResultBean.ContentsBean> articlesArrayList;

    public static SearchResultArticlesFragment newInstance(SearchResultBean searchResultBean) {
        SearchResultArticlesFragment fragment = new SearchResultArticlesFragment();
        Bundle bundle = new Bundle();
        // Passing the bean as an argument lets it come back with the fragment when the system
        // recreates it.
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
            articlesArrayList = searchResultBean.getResult().getContents();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_articles, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultLvArtcles = (ListView) view.findViewById(R.id.result_lv_artcles);
        resultLvArtcles.setSelector(android.R.color.transparent);
        SearchArticlesAdapter searchArticlesAdapter = new SearchArticlesAdapter(getContext(), articlesArrayList);
        resultLvArtcles.setAdapter(searchArticlesAdapter);
        resultLvArtcles.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResultBean.ResultBean.ContentsBean contentsBean = articlesArrayList.get(position);
        Intent intent = new Intent(getActivity().getApplicationContext(), MediaPlayActivity.class);
        MediaPlayBean mediaPlayBean = new MediaPlayBean();
        mediaPlayBean.setContentId(contentsBean.get_id());
        // The user id is set to an empty string; only id, attach and photo come from the search
        // entry.
        mediaPlayBean.setUserId("");
        mediaPlayBean.setAttach(contentsBean.getAttach());
        mediaPlayBean.setPhoto(contentsBean.getPhoto());
        String contentId = MediaSetUtil.getContentId(getActivity().getApplicationContext());
        // Playback is stopped only when the tapped content differs from the one MediaSetUtil has
        // stored, so reopening the current item keeps it playing.
        if (!mediaPlayBean.getContentId().equals(contentId)) {
            MediaPlayerInstance.getInstance().stopPlayback();
        }
        intent.putExtra("videoDetails", mediaPlayBean);
        // The activity is started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().getApplicationContext().startActivity(intent);
    }
}

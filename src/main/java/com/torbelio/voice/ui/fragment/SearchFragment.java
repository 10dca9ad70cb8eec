/*
 * Search page with a local history list and a server search. initView finds the views and starts
 * with history visible; init opens the history database, lists all past terms and wires the clear
 * button, the text watcher, the Enter key and history taps. Typing filters history through
 * queryData with a LIKE match, while Enter or a tapped history item goes to showSearch, which
 * stores the term and posts it to the search endpoint. processData then either shows the no-result
 * panel or puts a SearchResultFragment into the result frame. onDestroyView cancels requests
 * tagged with this fragment.
 */
package com.torbelio.voice.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.torbelio.voice.ui.R;
import com.solvifen.alaya.bean.SearchResultBean;
import com.solvifen.alaya.db.CacheUtils;
import com.solvifen.alaya.db.RecordSQLiteOpenHelper;
import com.solvifen.alaya.server.ServerHost;
import com.solvifen.alaya.ui.adapter.SearchHistoryAdapter;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.NetworkUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索界面
 */
public class SearchFragment extends Fragment {
    private EditText et_search;
    private TextView tv_clear, tv_tip;
    private ListView listView;
    /**
     * Set anew on each write and closed right after it; queryData and hasData read through helper
     * instead.
     */
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;
    private ImageView iv_search;
    private BaseAdapter adapter;
    private FrameLayout searchFl;
    /**
     * Replaced by a new instance on every search that returns users or contents.
     */
    private SearchResultFragment searchResultFragment;
    private LinearLayout searchLlHistory;
    private RelativeLayout searchRlNull;
    private ImageView searchIvDefault;
    private TextView searchTvDefault;

    public SearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // A search still under way must not answer into a page that is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // init must follow initView, since it sets listeners on those views and queryData changes
        // their visibility.
        init();
    }

    private void init() {
        helper = new RecordSQLiteOpenHelper(getActivity().getApplicationContext());
        // An empty term gives the pattern "%%", which matches every stored record, so the whole
        // history is shown.
        queryData("");
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all records, then lists again so the empty-history panel appears.
                deleteData();
                queryData("");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whatever the text, the lines below bring back the history panel; search results
                // stay hidden until the next search.
                if (s.toString().trim().length() == 0) {
                    searchFl.setVisibility(View.INVISIBLE);
                    searchRlNull.setVisibility(View.INVISIBLE);
                    searchLlHistory.setVisibility(View.VISIBLE);
                }
                // Long input only raises a toast; the text is still kept and filtered.
                if (s.toString().trim().length() >= 100) {
                    String maxTextLength = SearchFragment.this.getResources().getString(R.string.search_max_text_length_hint);
                    Toast.makeText(getActivity().getApplicationContext(), maxTextLength, Toast.LENGTH_SHORT).show();
                }
                searchFl.setVisibility(View.INVISIBLE);
                searchRlNull.setVisibility(View.INVISIBLE);
                searchLlHistory.setVisibility(View.VISIBLE);
                String text = et_search.getText().toString();
                LogUtils.e("TAG:", text);
                // Filters history by the untrimmed text, while showSearch stores the trimmed text.
                queryData(text);
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter searches, so one press sends one request;
                // returning false lets the EditText handle the key too.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String trim = et_search.getText().toString();
                    // The text goes to the server as typed; the history check and insert inside
                    // showSearch use the trimmed form.
                    showSearch(trim);
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's text is put back into the field before searching, so showSearch
                // records that same term.
                String string = ((TextView) view.findViewById(R.id.tv_history_record)).getText().toString();
                et_search.setText(string);
                showSearch(string);
            }
        });
    }

    private void showSearch(String search_key) {
        Context context = getActivity();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            String checkHint = SearchFragment.this.getResources().getString(R.string.search_check_network_hint);
            Toast.makeText(getActivity().getApplicationContext(), checkHint, Toast.LENGTH_SHORT).show();
        } else {
            // hasData treats any query error as not found, leaving insertData's own existence
            // check as a second guard against duplicates.
            if (!hasData(et_search.getText().toString().trim())) {
                insertData(et_search.getText().toString().trim());
            }
            // tag(this) ties the request to this fragment so onDestroyView can cancel it; a
            // failure only reaches the super handler, so the panels keep their current state.
            OkGo.post(ServerHost.api() + "/search").tag(this).params("key", search_key).execute(new StringCallback() {
                @Override
                public void onSuccess(final String jsonObject, Call call, Response response) {
                    processData(jsonObject);
                }
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });
        }
    }

    /**
     * Users and contents are counted together: zero in total shows the no-result panel, otherwise
     * the whole bean goes to the child result fragment.
     */
    private void processData(String json) {
        Gson gson = new Gson();
        SearchResultBean searchResultBean = gson.fromJson(json, SearchResultBean.class);
        if (searchResultBean.getResult() != null) {
            int size1 = searchResultBean.getResult().getUsers().size();
            int size2 = searchResultBean.getResult().getContents().size();
            if (size1 + size2 == 0) {
                searchLlHistory.setVisibility(View.INVISIBLE);
                searchFl.setVisibility(View.INVISIBLE);
                searchIvDefault.setImageResource(R.drawable.search_none);
                String searchNull = SearchFragment.this.getResources().getString(R.string.search_null);
                searchTvDefault.setText(searchNull);
                searchRlNull.setVisibility(View.VISIBLE);
            } else {
                searchLlHistory.setVisibility(View.INVISIBLE);
                searchRlNull.setVisibility(View.INVISIBLE);
                searchFl.setVisibility(View.VISIBLE);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                searchResultFragment = new SearchResultFragment();
                searchResultFragment = SearchResultFragment.newInstance(searchResultBean);
                fragmentTransaction.replace(R.id.search_fl, searchResultFragment);
                // commitAllowingStateLoss lets the replace run even when the reply arrives after
                // the activity saved its state, where commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }


    private void initView(View view) {

        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        listView = (ListView) view.findViewById(R.id.listView);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        searchFl = (FrameLayout) view.findViewById(R.id.search_fl);
        searchLlHistory = (LinearLayout) view.findViewById(R.id.search_ll_history);
        searchRlNull = (RelativeLayout) view.findViewById(R.id.search_rl_null);
        searchIvDefault = (ImageView) view.findViewById(R.id.search_iv_default);
        searchTvDefault = (TextView) view.findViewById(R.id.search_tv_default);
        // Start state: history visible, results and empty panel hidden.
        searchLlHistory.setVisibility(View.VISIBLE);
        searchFl.setVisibility(View.INVISIBLE);
        searchRlNull.setVisibility(View.INVISIBLE);
    }


    private void insertData(String tx) {
        // Single quotes are removed because the term is placed inside a quoted SQL literal below,
        // where a quote would end the literal; the stored name is the term without quotes.
        String tx2 = tx.replaceAll("'", "");
        if (CacheUtils.isExist(helper, RecordSQLiteOpenHelper.TAB_RECORDS, "name", tx2)) {
            // A name that already exists is not inserted again.
            return;
        }
        try {
            db = helper.getWritableDatabase();
            // Any error here is swallowed, so the term is simply not saved.
            db.execSQL("insert into records(name) values('" + tx2 + "')");
            db.close();
        } catch (Exception e) {

        }
    }

    /*
     * 模糊查询数据
     */
    private void queryData(String tempName) {
        try {
            // The bound argument is wrapped in %, making this a substring match; a % or _ typed by
            // the user acts as a LIKE wildcard.
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "select _id ,name from records where name like ? order by _id desc ",
                    new String[]{"%" + tempName + "%"});
            // No matching records, including a filter that matches nothing, swaps the history list
            // for the empty-history panel.
            if (cursor.getCount() != 0) {
                adapter = new SearchHistoryAdapter(getActivity().getApplicationContext(),
                        R.layout.history_list_item, cursor, new String[]{"name"},
                        new int[]{R.id.tv_history_record},
                        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                searchLlHistory.setVisibility(View.INVISIBLE);
                searchFl.setVisibility(View.INVISIBLE);
                searchIvDefault.setImageResource(R.drawable.search_icon_search_history);
                String searchNull = SearchFragment.this.getResources().getString(R.string.search_history_default);
                searchTvDefault.setText(searchNull);
                searchRlNull.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

        }
    }

    private boolean hasData(String tempName) {
        boolean flag = false;
        try {
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "select id as _id,name from records where name =?",
                    new String[]{tempName});
            // 判断是否有下一个
            if (cursor.moveToNext()) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Removes every history record.
     */
    private void deleteData() {
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from records");
            db.close();
        } catch (Exception e) {
        }
    }

    private void deleteData(String tempName) {
        try {
            db = helper.getWritableDatabase();
            // Here the name is a bound argument, so it needs no quote stripping.
            db.execSQL("delete from records where name =?",
                    new String[]{tempName});
            db.close();
        } catch (Exception e) {
        }
    }
}

/*
 * Base fragment that inflates the subclass's layout and passes it to initView; it gives empty
 * defaults for the IRefreshUI callbacks.
 */
package com.solvifen.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvifen.base.defaultinterface.IRefreshUI;

/**
 * Fragment that inflates the layout of setLayoutId() and hands it to initView().
 */
public abstract class BaseFragment extends Fragment implements IRefreshUI {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment is attached.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setLayoutId(), container, false);
        initView(view);
        return view;
    }

    public abstract int setLayoutId();

    public abstract void initView(View view);

    @Override
    public void onRefresh(Object view) {
    }

    @Override
    public void getNetData(boolean isFromIMS, boolean isOption) {
    }
}

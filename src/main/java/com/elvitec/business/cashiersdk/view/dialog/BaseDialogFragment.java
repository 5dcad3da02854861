/*
 * Template for dialog fragments: onCreateView inflates the layout from getContentId without
 * attaching it to the container, then passes the root to initView before returning it. Subclasses
 * look up their views in initView.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * 底部弹框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getContentId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);
        initView(view);
        return view;
    }
}

/*
 * Provides lazy loading for fragments. The layout is inflated once and cached in mRoot, and
 * initData runs once per view, only after the view exists and the user-visible hint is true.
 * Either order works: a hint set before onCreateView defers the load to the onVisible call inside
 * onCreateView, and a hint arriving later triggers it through setUserVisibleHint. onDestroyView
 * clears the flags so that a reused root reloads in onViewCreated, and refreshLoad is the hook for
 * visible events after data has loaded.
 */
package com.elvitec.business.cashiersdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ZBaseLazyFragment extends Fragment {

    public View mRoot;

    public boolean isVisible;

    public boolean isLoaded;

    private boolean isCreateView;

    /**
     * Set in onAttach; subclasses use it for requests, toasts and dialogs.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public abstract int getResource();


    public abstract void initView(View view);

    public void initData() {

    }

    public void refreshLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // A root kept from an earlier view is returned as is, so initView runs only on the first
        // inflate.
        if (mRoot == null) {
            mRoot = inflater.inflate(getResource(), container, false);
            isCreateView = true;
            initView(mRoot);
            onVisible();
        }
        return mRoot;
    }

    /**
     * 是否对用户可见
     *
     * @param visible
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreateView = isLoaded = isVisible = false;
    }

    public void onVisible() {
        isVisible = true;
        // This is checked before the load below, so the first load does not also refresh, and
        // later visible events refresh instead of loading again.
        if (isLoaded) refreshLoad();
        if (!isCreateView) {
            // Marks the view as created when onVisible arrives through the hint while a root
            // exists but the flag has been cleared.
            isCreateView = mRoot != null;
        }
        if (!isLoaded && isCreateView && getUserVisibleHint()) {
            isLoaded = true;
            initData();
        }
    }

    public void onInvisible() {
        isVisible = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads when the view was reused after onDestroyView and the fragment is visible.
        // onCreateView skips onVisible in that case; an invisible one waits for onVisible.
        if (!isLoaded && !isCreateView && mRoot != null) {
            isCreateView = true;
            if (getUserVisibleHint()) {
                isLoaded = true;
                initData();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        // View.NO_ID always yields null instead of a lookup.
        if (id == View.NO_ID) return null;
        if (mRoot != null) {
            return (T) mRoot.findViewById(id);
        }
        return null;
    }

}

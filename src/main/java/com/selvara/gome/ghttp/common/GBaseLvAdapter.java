/*
 * Holds items for a ListView and delegates row views to getExView; item ids are simply positions.
 */
package com.selvara.gome.ghttp.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类
 */
public abstract class GBaseLvAdapter<T> extends BaseAdapter {
    public Context mContext;
    public List<T> mList = new ArrayList<>();

    public GBaseLvAdapter(Context context) {
        this.mContext = context;
    }

    public abstract View getExView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return mList;
    }

    /**
     * Neither this method nor refresh calls notifyDataSetChanged, so the caller must, or the
     * ListView keeps showing stale rows.
     */
    public void appendToList(List<T> list) {
        mList.addAll(list);
    }

    /**
     * Copies the given list, so later changes to it are not seen; getList returns the live
     * internal list.
     */
    public void refresh(List<T> list) {
        mList = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }
}

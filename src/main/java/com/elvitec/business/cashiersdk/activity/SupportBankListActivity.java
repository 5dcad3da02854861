/*
 * Two-tab screen that lists supported banks, one tab per card type. Each tab is a BankListFragment
 * that learns its type from the bankType argument. A ViewPager pages the fragments, and its tabs
 * are bound to a TabLayout. Titles and fragments are added in the same order, so position 0 pairs
 * the savings-card title with type 01 and position 1 pairs the credit-card title with type 02.
 */
package com.elvitec.business.cashiersdk.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.fragment.BankListFragment;
import com.elvitec.business.cashiersdk.fragment.TabFmAdapter;
import com.elvitec.business.cashiersdk.fragment.ZBaseLazyFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:支持的银行列表
 */
@Deprecated
public class SupportBankListActivity extends GBaseCommonActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<ZBaseLazyFragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    @Override
    public int getContentId() {
        return R.layout.z_activity_support_bank_list;
    }

    @Override
    public void initView() {
        if (titleBar != null) {
            titleBar.setTitle("银行卡列表");
        }

        tabLayout = (TabLayout) findViewById(R.id.tl_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // The lists are filled only while empty, so running initView again does not add duplicate
        // tabs.
        if (titles != null && titles.size() == 0) {
            titles.add("储蓄卡");
            titles.add("信用卡");
        }
        if (fragments != null && fragments.size() == 0) {
            ZBaseLazyFragment f1 = new BankListFragment();
            Bundle b1 = new Bundle();
            b1.putString("bankType", "01");
            f1.setArguments(b1);
            fragments.add(f1);

            ZBaseLazyFragment f2 = new BankListFragment();
            Bundle b2 = new Bundle();
            b2.putString("bankType", "02");
            f2.setArguments(b2);
            fragments.add(f2);
        }
        // 创建ViewPager适配器
        TabFmAdapter pagerAdapter = new TabFmAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // Binding after the adapter is set lets the TabLayout build its tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }


}

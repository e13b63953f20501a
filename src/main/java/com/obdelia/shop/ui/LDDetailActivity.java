/*
 * Shows a screen with a title bar and two swipeable pages, SignInFragment and
 * SignInChangeFragment, under a TabLayout. onCreate inflates the layout, initView looks up the
 * views, and then setView builds the parallel page and title lists and wires the back bar to
 * finish(). setView also attaches a pager adapter that serves pages and titles by the same index,
 * then builds the tabs and gives each one an icon.
 */
package com.obdelia.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 乐豆详情
 */

public class LDDetailActivity extends BaseActivity{
    private LinearLayoutCompat tabBarLayout;
    private LinearLayoutCompat barExit;
    private TextView reuseTitle;

//选择条边界
    private TabLayout tabsLayout;
    private ViewPager viewpager;

    /**
     * fragments and tableTitle are parallel lists: the page at index i is titled by tableTitle at
     * index i, so both must grow together. setView replaces both lists before filling them.
     */
    private List<Fragment> fragments=new ArrayList<>();
    private List<String> tableTitle=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lddetail);
        // initView must run before setView, because setView dereferences every view it looks up.
        initView();
        setView();
    }
    //设置控件
    private void setView(){
        fragments=new ArrayList<>();
        tableTitle=new ArrayList<>();

        fragments.add(new SignInFragment());
        fragments.add(new SignInChangeFragment());

        reuseTitle.setText("乐豆明细");
        tableTitle.add("来源明细");
        tableTitle.add("兑换记录");

        barExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabsLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page
        // on screen reaches the resumed state. getPageTitle reads tableTitle at the same position
        // that getItem reads from fragments, so a third fragment without a third title would throw
        // IndexOutOfBoundsException.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),1) {
            @NonNull
            @Override
            public Fragment getItem(int position) {

                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tableTitle.get(position);
            }
        });

        // Creates one tab per adapter page, labelled by getPageTitle. The false turns off
        // automatic refresh, so later adapter changes do not rebuild the tabs.
        tabsLayout.setupWithViewPager(viewpager,false);

        // Icons can only be set after setupWithViewPager has created the tabs. getTabAt returns
        // null for a missing index, and requireNonNull turns that into an immediate
        // NullPointerException.
        Objects.requireNonNull(tabsLayout.getTabAt(0)).setIcon(R.mipmap.ic_ld_details);
        Objects.requireNonNull(tabsLayout.getTabAt(1)).setIcon(R.mipmap.ic_ld_change);
    }
    //初始化控件
    private void initView(){
        tabBarLayout=(LinearLayoutCompat)findViewById(R.id.tabBarLayout);
        barExit=(LinearLayoutCompat)findViewById(R.id.bar_exit);
        reuseTitle=(TextView)findViewById(R.id.reuse_title);
        viewpager=(ViewPager)findViewById(R.id.viewpager);
        tabsLayout=(TabLayout) findViewById(R.id.tabsLayout);
    }
}

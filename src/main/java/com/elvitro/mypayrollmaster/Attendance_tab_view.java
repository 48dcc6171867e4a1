/*
 * Hosts a tab strip over a swipeable pager and keeps the two in step. The tabs are created by hand
 * and the pages come from Attendance_page_adapter, so the tab order and the adapter's page order
 * must agree. Up closes this screen.
 */
package com.elvitro.mypayrollmaster;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * Attendance screen with three tabs: the punch log, the monthly detail and the location updates.
 */
public class Attendance_tab_view extends ActionBarActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    Attendance_page_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_tab_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Log"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
        tabLayout.addTab(tabLayout.newTab().setText("Visits"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The 3 passed here matches the three tabs added above; changing the tab count means
        // changing this number too.
        adapter = new Attendance_page_adapter(getSupportFragmentManager(), 3);
        viewPager.setAdapter(adapter);
        // The two listeners link both ways: swiping the pager moves the tab indicator, and tapping
        // a tab moves the pager to that page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home_Activity stays open beneath this screen, so finishing returns to it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

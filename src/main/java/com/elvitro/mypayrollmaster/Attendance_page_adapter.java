/*
 * Supplies the attendance pager with a fresh fragment per tab: full log, detailed log, then
 * location update.
 */
package com.elvitro.mypayrollmaster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Attendance_page_adapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public Attendance_page_adapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 to 2 have a fragment, so a tab count above 3 makes getItem return null
        // for the extra pages.
        switch (position) {
            case 0:
                Full_Attendance_log tab1 = new Full_Attendance_log();
                return tab1;
            case 1:
                Detailed_attendance_log tab2 = new Detailed_attendance_log();
                return tab2;
            case 2:
                Update_Location tab3=new Update_Location();
                return tab3;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, not from the three cases above.
        return mNumOfTabs;
    }
}

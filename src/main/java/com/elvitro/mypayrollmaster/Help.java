/*
 * Displays the static help layout with an Up arrow. Up finishes the activity, and other menu items
 * go to the default handling.
 */
package com.elvitro.mypayrollmaster;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class Help extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home_Activity is still below this screen.
                finish();
                return true;
            // Other menu items fall back to the framework's default handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

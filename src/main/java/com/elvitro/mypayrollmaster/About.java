/*
 * Shows the about layout and reads two of its text views, ignores the Back button, and answers the
 * action-bar home item by opening Home_Activity.
 */
package com.elvitro.mypayrollmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

public class About extends ActionBarActivity{


    TextView textView;
    Button view_map;
    TextView text1;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);
        textView=(TextView)findViewById(R.id.textView5);
        text1=(TextView) findViewById(R.id.textView2);






    }
    @Override
    public void onBackPressed() {
        // Back button is ignored on this screen
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // Get item selected and deal with it
        switch (item.getItemId()) {
            case android.R.id.home:

                // Finishing after starting Home_Activity drops this screen from the back stack, so
                // the home item replaces About instead of stacking on top of it.
                Intent intent = new Intent(this, Home_Activity.class);
                startActivity(intent);
                finish();
                ret = true;
                break;


            // Other items go to the superclass, whose return value says whether it handled them.
            default:
                // Call super if didn't handle
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

}

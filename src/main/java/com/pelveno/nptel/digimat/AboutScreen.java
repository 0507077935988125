/*
 * Shows the static About page by inflating its layout; the activity keeps no state and handles no
 * input.
 */
package com.pelveno.nptel.digimat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

//Styling Page For About Section
public class AboutScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_screen);
    }
}

/*
 * Displays the static credits layout and does nothing beyond inflating it.
 */
package com.pelveno.nptel.digimat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class credits extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
    }

}

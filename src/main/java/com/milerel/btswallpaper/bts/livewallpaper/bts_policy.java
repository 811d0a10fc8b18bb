/*
 * Shows the privacy policy layout under a toolbar titled "Privacy Policy", whose back-arrow
 * navigation icon closes the screen.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class bts_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_privacy);
        Toolbar toolbar = findViewById(R.id.bts_privacy_toolbar);
        toolbar.setTitle("Privacy Policy");
        toolbar.setNavigationIcon(R.drawable.vec_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing is enough to go back, because the tab screen that opened this one
                // stays below it.
                finish();
            }
        });
    }
}

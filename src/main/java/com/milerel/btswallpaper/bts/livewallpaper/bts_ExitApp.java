/*
 * Shows the exit screen that the tab screen opens on back press, with three buttons. Rate opens
 * the app's store page in any activity that can view the link. No reopens a fresh tab screen. Yes
 * only finishes this activity; because the tab screen finishes itself when it opens this one, that
 * leaves the app.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class bts_ExitApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_exit);
        findViewById(R.id.bts_btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // resolveActivity returns null when no installed app can handle the view intent,
                // so the tap then does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
            }
        });
        findViewById(R.id.bts_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(bts_ExitApp.this, bts_main_tabs.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.bts_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Back behaves exactly like the no button, rebuilding the tab screen rather than leaving.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(bts_ExitApp.this, bts_main_tabs.class);
        startActivity(intent);
        finish();
    }
}

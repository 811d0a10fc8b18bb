/*
 * Hosts the main screen: a toolbar, a tab strip bound to a view pager of three fragments (online
 * static wallpapers, live video wallpapers, downloaded wallpapers), and a banner ad at the bottom.
 * On creation it asks the Play in-app update service whether an immediate update is allowed and
 * available, and if so starts that flow. On each resume it restarts an immediate update that is
 * already in progress. Back opens the exit screen with a fade, and the menu opens the privacy
 * policy. The toolbar sits in a public static field, which toolbarHide uses to hide it.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.milerel.btswallpaper.bts.livewallpaper.LiveWallpapers.gap_livewall_MainActivity;
import com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.bts_online_wall;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.Objects;

public class bts_main_tabs extends AppCompatActivity {

    /**
     * Because the field is static, it holds the toolbar of the most recently created instance.
     */
    public static Toolbar bts_toolbar;
    /**
     * The same request code is passed to both update-flow starts. onActivityResult only forwards
     * to super, so the flow's result is never inspected here.
     */
    private static final int bts_REQUEST_CODE = 2233;
    TabLayout bts_tabLayout;
    AppUpdateManager updateManager;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_tab_layout);
        bts_toolbar = findViewById(R.id.bts_tab_toolbar);
        setSupportActionBar(bts_toolbar);
        // requireNonNull throws if no action bar is present; the line above has just installed the
        // toolbar as one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        bts_toolbar.setTitle(getString(R.string.app_name));
        bts_toolbar.setSubtitle("");
        // The check is asynchronous: this call returns at once and the update flow starts only if
        // the success callback fires later.
        CheckUpdate();
        ViewPager bts_viewpager = findViewById(R.id.bts_tab_view_pager);
        // The pager needs its adapter before setupWithViewPager, which creates one tab per page
        // from getPageTitle.
        setupSavedViewPager(bts_viewpager);
        bts_tabLayout = findViewById(R.id.tabs_video_wall);
        bts_tabLayout.setupWithViewPager(bts_viewpager);
        // The first colour is used for unselected tabs, the second for the selected tab.
        bts_tabLayout.setTabTextColors(Color.parseColor("#373D3D"), Color.parseColor("#ffffff"));
        // Instantiate an AdView view
        mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // banner_container in the layout must be a RelativeLayout, or this line throws.
        RelativeLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(mAdView);
        // The banner loads once here and is released in onDestroy.
        mAdView.loadAd();
    }

    /**
     * The order of the addingFragment calls fixes the tab order: index 0 is online, 1 is live, 2
     * is downloaded.
     */
    private void setupSavedViewPager(ViewPager viewPager) {
        bts_pager_adapter adapter = new bts_pager_adapter(this, getSupportFragmentManager());
        adapter.addingFragment(new bts_online_wall(), "BTS Static Wallpapers");
        adapter.addingFragment(new gap_livewall_MainActivity(), "Live Video Wallpaper");
        adapter.addingFragment(new bts_wall_collection(), "BTS Downloaded Walpapers");
        viewPager.setAdapter(adapter);
    }

    public void toolbarHide() {
        bts_toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // This screen finishes itself, so back never leaves the app directly; the exit screen
        // makes that choice.
        startActivity(new Intent(bts_main_tabs.this, bts_ExitApp.class));
        finish();
        Animatoo.animateFade(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bts_live_wall_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the privacy item is handled here; any other item falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.bts_privacy:
                startActivity(new Intent(bts_main_tabs.this, bts_policy.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void CheckUpdate() {
        updateManager = AppUpdateManagerFactory.create(this);
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Both checks must pass: an update must exist and the blocking immediate type must
                // be allowed. An update offered only as flexible is ignored.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, bts_main_tabs.this, bts_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        // A failed launch is only logged, and the app keeps running the installed
                        // version.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate before the activity is torn down.
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard skips the check when the manager has not been created.
        if (updateManager != null) {
            updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    // Relaunches an immediate update that was started earlier and then left, for
                    // example by switching apps. Leaving the screen therefore does not skip the
                    // update.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, bts_main_tabs.this, bts_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}

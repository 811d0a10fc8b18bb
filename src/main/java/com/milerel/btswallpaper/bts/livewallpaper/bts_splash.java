/*
 * Shows a splash layout for three seconds while it initialises the ad SDK and loads one
 * interstitial. When the wait ends, a ready ad is shown and the tab screen opens only after the ad
 * is dismissed. If no ad is ready, the tab screen opens at once. In both paths the splash finishes
 * itself.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class bts_splash extends AppCompatActivity {

    InterstitialAd interstitialAd;
    InterstitialAdListener interstitialAdListener;
    /**
     * A Handler built without a looper binds to the creating thread, here the main thread, so the
     * delayed task runs where it may start activities.
     */
    Handler bts_handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_splash);
        // The SDK is initialised before the ad object is created and loaded.
        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(bts_splash.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The listener is assigned below, within this same onCreate, so it is set long before the
        // 3000 ms delay elapses.
        bts_handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the ad is not ready after 3 seconds, the user is not kept waiting for it.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                    // The return leaves navigation to onInterstitialDismissed.
                    return;
                }
                startActivity(new Intent(bts_splash.this, bts_main_tabs.class));
                finish();
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }, 3000);

        // Only dismissal acts. An error leaves the ad unloaded, so the timer's fallback path opens
        // the tab screen.
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                startActivity(new Intent(bts_splash.this, bts_main_tabs.class));
                finish();
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // This single load at creation decides which timer path runs: the ad path if it completes
        // within 3 seconds, otherwise the direct path.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early cancels the wait, so the tab screen does not open after it.
        bts_handler.removeCallbacksAndMessages(null);
        interstitialAd.destroy();
        super.onDestroy();
    }
}

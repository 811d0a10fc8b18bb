/*
 * Drives the app's screens under Robolectric and checks how they hand over to each other: splash
 * to tabs, tabs to the privacy policy and back, tabs to the exit prompt and back, and the exit
 * prompt's rate and yes buttons. Screens are started through Host, which turns each recorded start
 * into a running activity, so each test follows the chain a user would.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Test
    public void splashOpensTheTabScreenAfterThreeSeconds() {
        Activity splash = Host.launch();
        assertTrue(splash instanceof bts_splash);
        // Just before the 3-second mark nothing has been started yet; the next 100 ms reach 3000
        // ms, and by then the tab screen must have been started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Host.next(splash) instanceof bts_main_tabs);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabScreenShowsItsTitleTabsAndBanner() {
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        // Lets posted work on the main looper run so the tabs and the banner are in place before
        // they are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("Giant BTS Wall", ((Toolbar) tabs.findViewById(R.id.bts_tab_toolbar)).getTitle());
        TabLayout tabLayout = tabs.findViewById(R.id.tabs_video_wall);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("BTS Static Wallpapers", tabLayout.getTabAt(0).getText());
        assertEquals("Live Video Wallpaper", tabLayout.getTabAt(1).getText());
        assertEquals("BTS Downloaded Walpapers", tabLayout.getTabAt(2).getText());
        assertTrue(((ViewGroup) tabs.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // The update check found nothing to install.
        assertNull(shadowOf(tabs).peekNextStartedActivity());
    }

    @Test
    public void menuOpensThePrivacyPolicyWhoseArrowClosesIt() {
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = tabs.findViewById(R.id.bts_tab_toolbar);
        assertEquals("Privacy Policy", toolbar.getMenu().findItem(R.id.bts_privacy).getTitle());
        // Runs the menu item as if it were tapped, without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.bts_privacy, 0);
        Activity policy = Host.next(tabs);
        assertTrue(policy instanceof bts_policy);
        Toolbar policyToolbar = policy.findViewById(R.id.bts_privacy_toolbar);
        assertEquals("Privacy Policy", policyToolbar.getTitle());
        // The toolbar's navigation arrow is an ImageButton child reached only by scanning the
        // children, so each such child is clicked.
        for (int i = 0; i < policyToolbar.getChildCount(); i++) {
            if (policyToolbar.getChildAt(i) instanceof ImageButton) {
                policyToolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backOpensTheExitPromptWhereNoAndBackReopenTheTabs() {
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        // Back must finish the tab screen and start the exit prompt rather than leaving the app.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
        Activity exit = Host.next(tabs);
        assertTrue(exit instanceof bts_ExitApp);
        exit.findViewById(R.id.bts_btn_no).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(Host.next(exit) instanceof bts_main_tabs);

        // A prompt started on its own, not from the tabs, must still reopen the tab screen on
        // back.
        bts_ExitApp again = Robolectric.setupActivity(bts_ExitApp.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(Host.next(again) instanceof bts_main_tabs);
    }

    @Test
    public void yesOnlyClosesAndRateOpensTheStoreOnlyWhenAnAppCanShowIt() {
        bts_ExitApp exit = Robolectric.setupActivity(bts_ExitApp.class);
        View rate = exit.findViewById(R.id.bts_btn_rate);
        rate.performClick();
        // With no app registered for the store page, the tap must start nothing.
        assertNull(shadowOf(exit).getNextStartedActivity());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + exit.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Page";
        // Registers a store app that resolves the page's VIEW intent, so the second tap has
        // somewhere to go.
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
        rate.performClick();
        assertEquals(page, shadowOf(exit).getNextStartedActivity().getData());
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.bts_btn_yes).performClick();
        assertTrue(exit.isFinishing());
        // getNextStartedActivity removes the intents it returns, so this sees only what the yes
        // button started: nothing.
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}

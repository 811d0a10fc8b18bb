/*
 * Checks the live-wallpaper flow end to end: the tab's button asks for a video, a chosen file is
 * copied byte for byte and the preview opens for gap_livewall_VideoService, while a cancelled
 * choice leaves no file and starts nothing. The engine test drives the wallpaper callbacks by hand
 * against Robolectric's MediaPlayer shadow, reading the engine's package-private player field
 * directly.
 */
package com.milerel.btswallpaper.bts.livewallpaper.LiveWallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceView;

import androidx.viewpager.widget.ViewPager;

import com.milerel.btswallpaper.bts.livewallpaper.R;
import com.milerel.btswallpaper.bts.livewallpaper.bts_main_tabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aChosenVideoIsCopiedAndOpensTheLiveWallpaperPreview() throws IOException {
        File video = folder.newFile("clip.mp4");
        // Three known bytes make the copy's content checkable exactly.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Activity tabs = choose(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(gap_livewall_VideoService.gap_livewall_video(tabs).toPath()));
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(tabs, gap_livewall_VideoService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void aCancelledChoiceChangesNothing() {
        Activity tabs = choose(Activity.RESULT_CANCELED, null);
        assertFalse(gap_livewall_VideoService.gap_livewall_video(tabs).exists());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void theEnginePlaysTheCopyLoopingAndPausesWhileHidden() throws IOException {
        gap_livewall_VideoService service = Robolectric.setupService(gap_livewall_VideoService.class);
        File copy = gap_livewall_VideoService.gap_livewall_video(service);
        Files.write(copy.toPath(), new byte[]{1});
        // The shadow player only plays sources it has been told about; this registers the copy as
        // 1000 ms long with no preparation delay, so prepare and start succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        gap_livewall_VideoService.gap_livewall_VideoEngine engine = (gap_livewall_VideoService.gap_livewall_VideoEngine) service.onCreateEngine();
        // A SurfaceView's holder supplies the surface the engine hands to the player.
        engine.onSurfaceCreated(new SurfaceView(service).getHolder());
        ShadowMediaPlayer player = shadowOf(engine.gap_livewall_player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(engine.gap_livewall_player.isLooping());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Releasing must move the shadow player to END.
        engine.onSurfaceDestroyed(null);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** Opens the Live Video Wallpaper tab, taps its button and answers the video picker. */
    private static Activity choose(int resultCode, Intent result) {
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        ((ViewPager) tabs.findViewById(R.id.bts_tab_view_pager)).setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        tabs.findViewById(R.id.gap_livewall_choose).performClick();
        Intent picker = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        // Delivers the picker's answer through the activity to the fragment that asked, as the
        // system would.
        shadowOf(tabs).receiveResult(picker, resultCode, result);
        return tabs;
    }
}

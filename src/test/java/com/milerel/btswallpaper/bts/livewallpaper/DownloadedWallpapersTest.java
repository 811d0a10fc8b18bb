/*
 * Checks the Downloaded tab and its full-image screen against images written into the DCIM folder
 * the app saves to, with a MediaStore provider registered for the test. Listing, opening, sharing
 * and setting are covered, including a MediaStore that refuses inserts and a name with no file
 * behind it; the checks shared with the online screens come from OnlineWallpapersTest.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import static android.os.Looper.getMainLooper;
import static com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.OnlineWallpapersTest.assertAsksForADownload;
import static com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.OnlineWallpapersTest.assertSetAs;
import static com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.OnlineWallpapersTest.assertTapOnlySays;
import static com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.OnlineWallpapersTest.chosen;
import static com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.OnlineWallpapersTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.bts_downloaded_wallpapers.bts_downloaded_wall_view;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DownloadedWallpapersTest {

    /**
     * The folder the tab reads from; images elsewhere, such as under Pictures, must not appear.
     */
    private final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Giant BTS Wall");

    @Before
    public void registerMediaStore() {
        // Each test gets a MediaStore provider under MediaStore.AUTHORITY, so the app's queries
        // and inserts reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void downloadedTabListsTheFoldersImagesInReverseNameOrder() throws IOException {
        image(new File(folder, "a.jpg"));
        image(new File(folder, "b.jpg"));
        // Outside the folder, so it must not be counted.
        image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "elsewhere.jpg"));
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        ((ViewPager) tabs.findViewById(R.id.bts_tab_view_pager)).setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = tabs.findViewById(R.id.bts_saved_video_wall);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Reverse name order puts b.jpg before a.jpg, so position 0 is b.jpg.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(bts_downloaded_wall_view.class.getName(), opened.getComponent().getClassName());
        assertEquals("b.jpg", opened.getStringExtra("name"));
        assertTrue(opened.getStringExtra("imageUri").startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void downloadedViewSharesAndSetsItsSavedFile() throws IOException {
        image(new File(folder, "b.jpg"));
        Activity view = downloadedView("b.jpg");
        view.findViewById(R.id.bts_btn_share_wall).performClick();
        Uri shared = chosen(view, "Select").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        view.findViewById(R.id.bts_video_set_wall).performClick();
        assertSetAs(view);
    }

    @Test
    public void downloadedViewSaysSoWhenTheMediaStoreRefusesTheImage() throws IOException {
        // Registered after the @Before provider for the same authority, so this test's inserts
        // return null.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        image(new File(folder, "b.jpg"));
        assertTapOnlySays(downloadedView("b.jpg"), R.id.bts_video_set_wall, "Can't set this wallpaper");
    }

    /** A phone's MediaStore when it can't take the image, as with storage full or no permission. */
    public static class FullMediaStore extends MediaProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void downloadedViewAsksForADownloadWhenTheFileIsMissing() {
        // No file with this name is in the folder, so both buttons must only ask for a download.
        Activity view = downloadedView("missing.jpg");
        assertAsksForADownload(view, R.id.bts_btn_share_wall);
        assertAsksForADownload(view, R.id.bts_video_set_wall);
    }

    /**
     * Opens the full-image screen with the same extras a grid tap sends: a MediaStore image URI
     * and the file name.
     */
    private static Activity downloadedView(String name) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), bts_downloaded_wall_view.class)
                .putExtra("imageUri", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1").putExtra("name", name));
    }
}

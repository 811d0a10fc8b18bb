/*
 * Checks the Static tab and the online full-image screen, with the database read from a local JSON
 * file named by a system property and images saved to DCIM/Giant BTS Wall. Tests cover listing
 * order and columns, the offline retry, opening a tile, downloading with its permission request, a
 * failed download, sharing and setting as wallpaper. The public static helpers at the bottom are
 * also used by DownloadedWallpapersTest, so changing their messages or checks changes both test
 * classes.
 */
package com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.milerel.btswallpaper.bts.livewallpaper.Host;
import com.milerel.btswallpaper.bts.livewallpaper.R;
import com.milerel.btswallpaper.bts.livewallpaper.bts_main_tabs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnlineWallpapersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Where the screen is expected to save the image named w1, the name that fullView passes.
     */
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Giant BTS Wall"), "w1.jpg");

    @After
    public void forgetDatabase() {
        // Clears the database property so a later test in the same JVM doesn't read this test's
        // deleted temporary file.
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void staticTabListsTheNodesChildrenLastFirstInTwoColumns() throws IOException {
        // Only the Bts node's three children should be listed; the Other node shows that other
        // nodes are ignored.
        database("{\"Bts\": {\"w1\": {\"link\": \"l1\", \"name\": \"first\"}, \"w2\": {\"link\": \"l2\", \"name\": \"second\"},"
                + " \"w3\": {\"link\": \"l3\", \"name\": \"third\"}}, \"Other\": {\"x\": {\"name\": \"other\"}}}");
        RecyclerView grid = staticTab();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Last first: position 0 is w3, named third, and position 2 is w1, named first.
        assertEquals("third", tap(grid, 0).getStringExtra("name"));
        assertEquals("first", tap(grid, 2).getStringExtra("name"));
    }

    @Test
    public void offlineTheTabShowsNoInternetAndRetriesEverySecond() throws IOException {
        database("{\"Bts\": {\"w1\": {\"link\": \"l1\", \"name\": \"first\"}}}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the tab is expected to show its no-internet text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Built first and destroyed after 3 s, so any retry it had scheduled would still fire in
        // the 2 s that follow.
        ActivityController<bts_main_tabs> left = Robolectric.buildActivity(bts_main_tabs.class).setup();
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A screen left while offline stops retrying.
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView grid = tabs.findViewById(R.id.bts_rv_online_wall);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.bts_tv_no_internet).getVisibility());
        assertNull(grid.getAdapter());

        // A connected Wi-Fi network; within the next one-second retry the list should load.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tabs.findViewById(R.id.bts_tv_no_internet).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAWallpaperOpensItsFullView() throws IOException {
        // The link must pass through unchanged as the keyimage extra.
        database("{\"Bts\": {\"w1\": {\"link\": \"file:/wall.jpg\", \"name\": \"first\"}}}");
        Intent opened = tap(staticTab(), 0);
        assertEquals(bts_online_view_wall.class.getName(), opened.getComponent().getClassName());
        assertEquals("file:/wall.jpg", opened.getStringExtra("keyimage"));
        assertEquals("first", opened.getStringExtra("name"));
        Activity view = Host.start(opened);
        // Gives the screen a second of main-looper time before its layout is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.bts_savedlay).getVisibility());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheImageOnce() throws IOException {
        // Runs each AsyncTask's background work inline on the calling thread, so the download
        // finishes within the click and the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File image = image(folder.newFile("source.png"));
        Activity view = fullView(image.toURI().toString());
        View download = view.findViewById(R.id.bts_download_btn);

        download.performClick();
        // Without permission, the first tap only requests both storage permissions and saves
        // nothing.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(view).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(saved.length() > 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.bts_main_layout).getVisibility());

        // A third tap finds the file already saved and only says so.
        download.performClick();
        assertEquals("Image already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadSavesNothingAndSaysSo() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file URI to a file that was never created, so the download can't read it.
        Activity view = fullView(new File(folder.getRoot(), "missing.png").toURI().toString());
        view.findViewById(R.id.bts_download_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
    }

    @Test
    public void shareSendsTheSavedFileAsAContentUri() throws IOException {
        Activity view = fullView("file:/wall.jpg");
        assertAsksForADownload(view, R.id.bts_btn_share);

        image(saved);
        view.findViewById(R.id.bts_btn_share).performClick();
        Intent share = chosen(view, "Select");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must resolve in MediaStore to the saved file's path in the DATA column.
        try (Cursor cursor = view.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(saved.getAbsolutePath(), cursor.getString(0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAsOffersTheSavedImageThroughMediaStore() throws IOException {
        Activity view = fullView("file:/wall.jpg");
        assertAsksForADownload(view, R.id.bts_btn_set);
        // An empty file: present, but not an image, so setting must fail with a message.
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        assertTapOnlySays(view, R.id.bts_btn_set, "Can't set this wallpaper");

        image(saved);
        view.findViewById(R.id.bts_btn_set).performClick();
        assertSetAs(view);
    }

    /** Taps a button that needs the saved file, and checks that it only asks for a download. */
    public static void assertAsksForADownload(Activity view, int button) {
        assertTapOnlySays(view, button, "First download wallpaper");
    }

    /** Taps the button, and checks that it only shows this message and starts nothing. */
    public static void assertTapOnlySays(Activity view, int button, String message) {
        // Clears earlier toasts so only a toast shown by this tap can match.
        ShadowToast.reset();
        view.findViewById(button).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Null means the tap started no activity; getNextStartedActivity also removes what it
        // returns.
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    /** Checks that the screen started "Set as:" with a MediaStore image that has content. */
    public static void assertSetAs(Activity view) throws IOException {
        Intent setAs = chosen(view, "Set as:");
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The data must be a row under the external images collection, not a file URI.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        try (InputStream in = view.getContentResolver().openInputStream(setAs.getData())) {
            // read returns -1 on an empty stream, so a byte at or above 0 proves the image has
            // content.
            assertTrue(in.read() >= 0);
        }
    }

    /** The intent that the screen offered in a chooser with this title. */
    public static Intent chosen(Activity view, String title) {
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real intent in EXTRA_INTENT; the caller gets that inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Writes a small image, as a phone's camera or a download would. */
    public static File image(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A 4×4 PNG that decodes as an image, unlike the empty file used in the set-as test.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Activity fullView(String link) {
        // This class has no @Before for the provider, so each full-view test registers MediaStore
        // here.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), bts_online_view_wall.class)
                .putExtra("keyimage", link).putExtra("name", "w1"));
    }

    private void database(String json) throws IOException {
        // newFile throws if the file already exists, so a test can call this only once.
        File file = folder.newFile("database.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Points the app at this file; forgetDatabase clears the property after the test.
        System.setProperty("firebase.database.file", file.getPath());
    }

    private RecyclerView staticTab() {
        bts_main_tabs tabs = Robolectric.setupActivity(bts_main_tabs.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = tabs.findViewById(R.id.bts_rv_online_wall);
        // Measured and laid out 2000 px tall so every tile gets a view holder; in a grid that was
        // never laid out, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 360, 2000);
        return grid;
    }

    /** Taps the tile at this position and returns what it started. */
    private static Intent tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The grid's context is the tab activity, whose shadow records the started intent.
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }
}

/*
 * Writes a sample database of three solid-colour wallpapers unless one is given by system
 * property, registers a MediaStore provider, then walks the app from splash to tab screen through
 * Host. Each tab is selected in turn, given time for delayed work and image loads, then laid out
 * and drawn at 360×640 pixels into a PNG.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity, then, after the
 * splash's 3 seconds, the screen it opens. Prints that screen and saves a picture of each tab
 * under target/start. Run by README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    /**
     * Absolute, so the printed picture paths can be opened from any directory.
     */
    private final File out = new File("target/start").getAbsoluteFile();

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // A database file given on the command line wins; only without one is the sample written
        // and used.
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", sampleDatabase().getPath());
        }
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        Activity splash = Host.launch();
        System.out.println("Started: " + splash.getClass().getSimpleName());
        // Three seconds of main-looper time cover the splash's delay, so it has started the next
        // screen by the time Host.next reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = Host.next(splash);
        Toolbar toolbar = screen.findViewById(R.id.bts_tab_toolbar);
        TabLayout tabs = screen.findViewById(R.id.tabs_video_wall);
        System.out.println("Showing: " + screen.getClass().getSimpleName() + ", titled \"" + toolbar.getTitle() + "\"");
        ViewPager pager = screen.findViewById(R.id.bts_tab_view_pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Switches without animation so the pager shows tab i at once.
            pager.setCurrentItem(i, false);
            settle();
            File picture = new File(out, "tab" + i + ".png");
            screenshot(screen, picture);
            System.out.println("  tab " + i + ": \"" + tabs.getTabAt(i).getText() + "\", picture " + picture);
        }
    }

    /** Lets the screen's delayed work and the image loads, which run on their own threads, finish. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms looper time and 50 ms real sleep give 2 seconds for posted work
        // and 1 second for background threads to deliver.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measured and laid out by hand at exact sizes; at mdpi one dp is one pixel, so 360×640
        // matches the configured w360dp-h640dp screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** A database whose "Bts" node lists three plain wallpapers, as local image files. */
    private File sampleDatabase() throws IOException {
        // One colour per wallpaper, each drawn as a 90×160 image.
        int[] colors = {Color.rgb(126, 87, 194), Color.rgb(233, 30, 99), Color.rgb(0, 150, 136)};
        StringBuilder json = new StringBuilder("{\"Bts\": {");
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File image = new File(out, "wallpaper" + (i + 1) + ".png");
            try (OutputStream stream = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            json.append(i == 0 ? "" : ", ").append("\"w").append(i + 1).append("\": {\"link\": \"")
                    .append(image.toURI()).append("\", \"name\": \"wallpaper").append(i + 1).append("\"}");
        }
        File database = new File(out, "database.json");
        Files.write(database.toPath(), json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
        return database;
    }
}

/*
 * Shows one online wallpaper full-screen and zoomable, loaded by Glide from the "keyimage" extra,
 * with save, share and set-as buttons. Save goes through an interstitial ad: a loaded ad is shown
 * first and the download starts when it is dismissed; otherwise the download starts at once and a
 * new ad is requested. The download runs in bts_liveDownloadImage and writes DCIM/Giant BTS
 * Wall/<name>.jpg, where name comes from the "name" extra. Share and set-as rebuild that same path
 * and do nothing but show a toast until the file exists, so save must succeed before either works.
 */
package com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milerel.btswallpaper.bts.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jsibbold.zoomage.ZoomageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class bts_online_view_wall extends AppCompatActivity {

    /**
     * bts_wallpaper_link and bts_wallpaper_name come from the intent extras, and the name also
     * names the saved file. bts_wall_title is the start time in milliseconds and is the title
     * given to MediaStore by set-as.
     */
    String bts_wallpaper_link,bts_wallpaper_name,bts_wall_title;

    /**
     * Decoded from the saved file by set-as and kept in the field across taps.
     */
    Bitmap bts_img_bitmap;

    RelativeLayout bts_online_wallpaper,bts_save_wall,bts_share_wall,bts_set_wall,bts_button_bar;

    /**
     * bts_img_path is rebuilt by each button, by bts_download_wallpaper and by the download task
     * on its background thread, always to the same DCIM folder.
     */
    File bts_img_path,bts_imageFile;

    Animation bts_slide_down,bts_slide_up,bts_slide_in_right,bts_slide_in_left;

    ProgressBar bts_progress_bar;

    ZoomageView bts_zoom_wallpaper;

    LinearLayout bts_linear_main;

    AdView mAdView;

    InterstitialAdListener interstitialAdListener;
    InterstitialAd interstitialAd;
    private int interscount=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_online_wall_view);

        // Only created here; the first load waits until the end of onCreate, after the listener
        // exists.
        interstitialAd = new InterstitialAd(this, "INTERSTITIAL_PLACEMENT_ID");

        mAdView = new AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(mAdView);
        mAdView.loadAd();

        // With no extras, link and name stay null, and string concatenation turns the file name
        // into "null.jpg".
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            bts_wallpaper_link = extras.getString("keyimage");
            bts_wallpaper_name = extras.getString("name");

        }

        bts_progress_bar = findViewById(R.id.bts_pb_main);
        bts_linear_main = findViewById(R.id.bts_main_layout);

        bts_button_bar = findViewById(R.id.bts_savedlay);
        bts_online_wallpaper = findViewById(R.id.main_relative_layout_online_wallpaper);
        bts_zoom_wallpaper = findViewById(R.id.bts_online_wall_view);
        bts_save_wall = findViewById(R.id.bts_download_btn);
        bts_share_wall = findViewById(R.id.bts_btn_share);
        bts_set_wall = findViewById(R.id.bts_btn_set);

        bts_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        bts_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        bts_slide_in_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
        bts_slide_in_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);


        // The image area slides up at once; the button bar is revealed 1000 ms later.
        bts_online_wallpaper.startAnimation(bts_slide_up);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bts_button_bar.startAnimation(bts_slide_in_right);
                bts_button_bar.setVisibility(View.VISIBLE);
            }
        },1000);

        Glide.with(this).load(bts_wallpaper_link).into(bts_zoom_wallpaper);

        // Fixed once per activity, so repeated set-as taps give every MediaStore copy the same
        // title.
        bts_wall_title = String.valueOf(System.currentTimeMillis());

        bts_share_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must match the path the download writes, or share never finds the file.
                bts_img_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Giant BTS Wall");
                File bts_img_file = new File(bts_img_path,bts_wallpaper_name+".jpg");
                if(bts_img_file.exists()){

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");

                    // bts_ImageUri turns the file into a MediaStore content Uri, which is what
                    // EXTRA_STREAM carries to the receiving app.
                    Uri imageuri = bts_ImageUri(getApplicationContext(), bts_img_file);

                    share.putExtra(Intent.EXTRA_STREAM,imageuri);
                    startActivity(Intent.createChooser(share,"Select"));
                }else {
                    Toast.makeText(bts_online_view_wall.this, "First download wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bts_save_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A ready ad is shown and the download waits for onInterstitialDismissed.
                // Otherwise the download runs now and another ad is requested so that a later tap
                // can show one.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && interstitialAd.isAdInvalidated() == false) {
                    interstitialAd.show();
                }else {

                    bts_download_wallpaper(bts_wallpaper_link,bts_wallpaper_name);
                    // interstitialAdListener is assigned later in onCreate, but a click can only
                    // happen after onCreate returns, so the field is already set.
                    interstitialAd.loadAd(
                            interstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                }

            }
        });

        bts_set_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bts_img_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Giant BTS Wall");
                File bts_img_file = new File(bts_img_path,bts_wallpaper_name+".jpg");
                if(bts_img_file.exists()) {
                    // ARGB_8888 decodes the saved JPEG at full colour depth.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try (FileInputStream bts_in = new FileInputStream(bts_img_file)) {
                        bts_img_bitmap = BitmapFactory.decodeStream(bts_in, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Covers a file that exists but cannot be decoded.
                    if (bts_img_bitmap == null) {
                        Toast.makeText(bts_online_view_wall.this, "Can't set this wallpaper", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent bts_setas = new Intent(Intent.ACTION_ATTACH_DATA);
                    bts_setas.addCategory(Intent.CATEGORY_DEFAULT);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bts_img_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // Each call adds another image to MediaStore and returns its content Uri as a
                    // string, or null when the insert fails.
                    String bts_path = MediaStore.Images.Media.insertImage(getContentResolver(), bts_img_bitmap, bts_wall_title, null);
                    if (bts_path == null) {
                        Toast.makeText(bts_online_view_wall.this, "Can't set this wallpaper", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri bts_image_uri = Uri.parse(bts_path);

                    // ACTION_ATTACH_DATA with an image Uri lets the chooser offer apps that can
                    // use the image, such as a wallpaper setter.
                    bts_setas.setDataAndType(bts_image_uri, "image/*");
                    bts_setas.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(bts_setas, "Set as:"));
                }else {
                    Toast.makeText(bts_online_view_wall.this, "First download wallpaper", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Only onInterstitialDismissed does any work; the other callbacks are empty.
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Interstitial dismissed callback
                bts_download_wallpaper(bts_wallpaper_link,bts_wallpaper_name);

                // A shown ad cannot be shown again, so a new one is loaded for the next save.
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }
        };


        // The listener must be assigned before this call; otherwise withAdListener would receive
        // null.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


    }

    @Override
    protected void onDestroy() {
        // Both ad views are released before the activity's own teardown.
        mAdView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    public static Uri bts_ImageUri(Context inContext, File image) {
        String filePath = image.getAbsolutePath();
        Cursor cursor = inContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

        // The cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (image.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return inContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    /**
     * Permissions are requested only when both read and write are denied, in one request with
     * code 123. The return value is always null. The result of a download is the file on disk,
     * written by bts_liveDownloadImage.
     */
    public Bitmap bts_download_wallpaper(String bts_wallpaper_link, String bts_wallpaper_name){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // Code 123 asks for both permissions; this call does not start a download, so the user
            // has to tap save again after granting.
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},123);
            Toast.makeText(this, "Need Permission to access storage for Downloading Image"  , Toast.LENGTH_SHORT).show();

        }else {
            bts_img_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Giant BTS Wall");
            // Both branches do the same checks once the folder exists; mkdir creates only the last
            // folder, and the task calls mkdirs again before writing.
            if(bts_img_path.exists()){
                File bts_img_file = new File(bts_img_path,bts_wallpaper_name+".jpg");
                // An existing file is detected by name only, so a second save of the same name
                // never downloads again.
                if(bts_img_file.exists()){
                    Toast.makeText(bts_online_view_wall.this, "Image already downloaded", Toast.LENGTH_SHORT).show();
                }else {
                    // The main layout is hidden and the progress bar shown until onPostExecute
                    // reverses both.
                    bts_progress_bar.setVisibility(View.VISIBLE);
                    bts_linear_main.setVisibility(View.GONE);
                    Toast.makeText(this, "Downloading wallpaper...", Toast.LENGTH_SHORT).show();
                    new bts_liveDownloadImage(this,bts_wallpaper_name).execute(bts_wallpaper_link);
                }
            }else{
                Toast.makeText(this, "directory not exist", Toast.LENGTH_SHORT).show();
                bts_img_path.mkdir();
                File bts_img_file = new File(bts_img_path,bts_wallpaper_name+".jpg");
                if(bts_img_file.exists()){
                    Toast.makeText(bts_online_view_wall.this, "Image already downloaded", Toast.LENGTH_SHORT).show();
                }else {
                    bts_progress_bar.setVisibility(View.VISIBLE);
                    bts_linear_main.setVisibility(View.GONE);
                    Toast.makeText(this, "Downloading wallpaper...", Toast.LENGTH_SHORT).show();
                    new bts_liveDownloadImage(this,bts_wallpaper_name).execute(bts_wallpaper_link);
                }
            }
        }
        return null;
    }


    /**
     * Downloads params[0], decodes it, and writes it as JPEG at quality 100 to DCIM/Giant BTS
     * Wall/name.jpg, then media-scans it. It writes the outer fields bts_img_path and
     * bts_imageFile from the background thread. The result tells whether an image was fetched.
     */
    public class bts_liveDownloadImage extends AsyncTask<String,Void, Boolean> {
        /**
         * The activity, used for the media scan and the result toast.
         */
        private Context context;
        private String name;
        public bts_liveDownloadImage(Context context,String name) {
            this.context = context;
            this.name = name;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = null;
            // A malformed URL or a failed fetch leaves bitmap null, and then no file is written,
            // so a later download can try again.
            if (url != null) {
                try (InputStream bts_in = url.openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(bts_in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                return false;
            }
            FileOutputStream out = null;
            // Rebuilt here because the task may run after the folder check, and mkdirs also
            // creates any missing parent folders.
            bts_img_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Giant BTS Wall");
            if(!bts_img_path.exists()){
                bts_img_path.mkdirs();
            }
            // FileOutputStream replaces any file already at this path.
            bts_imageFile = new File(bts_img_path, name+".jpg");
            try {
                out = new FileOutputStream(bts_imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // The image is re-encoded as JPEG whatever format the server sent, which matches
                // the ".jpg" name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if (out != null) {
                    out.flush();
                }
                if (out != null) {
                    out.close();
                }
                // Scanning adds the file to MediaStore, so the gallery shows it and the DATA
                // lookup in bts_ImageUri can find its row.
                MediaScannerConnection.scanFile(context, new String[]{
                                bts_imageFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean bts_fetched) {
            // Runs on the main thread, so it can change the views and show the toast.
            super.onPostExecute(bts_fetched);
            Toast.makeText(context, bts_fetched ? "wallpaper saved" : "Download failed", Toast.LENGTH_SHORT).show();
            bts_progress_bar.setVisibility(View.GONE);
            bts_linear_main.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows one wallpaper in a zoomable view, with a banner ad and slide-in animations. The image is
 * loaded from the "imageUri" extra. The share and set buttons both look for the saved copy named
 * by the "name" extra under DCIM/Giant BTS Wall, and show a toast when that file is missing. Share
 * sends the file through an ACTION_SEND chooser. Set decodes the file, inserts it into MediaStore,
 * and offers the resulting URI through an ACTION_ATTACH_DATA chooser. The banner built in onCreate
 * is released in onDestroy.
 */
package com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.bts_downloaded_wallpapers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milerel.btswallpaper.bts.livewallpaper.R;
import com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.bts_online_view_wall;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jsibbold.zoomage.ZoomageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class bts_downloaded_wall_view extends AppCompatActivity {

    /**
     * Both come from the launching intent's extras; bts_name is the file name looked up by both
     * buttons.
     */
    String bts_image_link,bts_name;
    ZoomageView bts_zoom_wallpaper;
    RelativeLayout bts_btn_set, bts_btn_share;
    File bts_img_path;
    /**
     * Holds the bitmap decoded by the set button, which is then inserted into MediaStore.
     */
    Bitmap bts_img_bitmap;
    String bts_str_title;
    RelativeLayout bts_button_bar,bts_main;
    Animation bts_slide_down,bts_slide_up,bts_slide_in_right,bts_slide_in_left;
    /**
     * A millisecond timestamp taken once in onCreate and used as the MediaStore title, so every
     * set from this screen reuses the same title.
     */
    String bts_wall_title;


    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_saved_wall_view);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bts_image_link = extras.getString("imageUri");
            bts_name = extras.getString("name");
        }

        // The banner is created in code and added to banner_container; onDestroy must destroy it.
        mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        RelativeLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(mAdView);
        mAdView.loadAd();


        bts_button_bar= findViewById(R.id.bts_savedlay);
        bts_main= findViewById(R.id.relative_layout_main);
        bts_zoom_wallpaper=findViewById(R.id.bts_saved_wallpaper);
        bts_btn_share=findViewById(R.id.bts_btn_share_wall);
        bts_btn_set=findViewById(R.id.bts_video_set_wall);

        // Glide loads the link asynchronously, so the view fills in after onCreate returns.
        Glide.with(this).load(bts_image_link).into(bts_zoom_wallpaper);
         bts_slide_down= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
         bts_slide_up= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
         bts_slide_in_right= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_right);
         bts_slide_in_left= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_left);
        // The main layout slides up at once, while the button bar only becomes visible when the
        // delayed runnable fires one second later.
        bts_main.startAnimation(bts_slide_up);

        Handler handler = new Handler();


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bts_button_bar.startAnimation(bts_slide_in_right);
                bts_button_bar.setVisibility(View.VISIBLE);            }
        }, 1000);
        bts_str_title=String.valueOf(System.currentTimeMillis());


        bts_btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with bts_name "a.jpg" this resolves to the public DCIM directory
                // plus "/Giant BTS Wall/a.jpg", which is the same path the set button checks.
                bts_img_path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Giant BTS Wall");
                final File bts_img_file = new File(bts_img_path, bts_name);

                // Only a file already present on disk can be shared; otherwise the user is told to
                // download first.
                if(bts_img_file.exists()){
                    Intent bts_share = new Intent(Intent.ACTION_SEND);
                    bts_share.setType("image/jpeg");
                    // The stream URI comes from bts_online_view_wall.bts_ImageUri, given the
                    // application context and the file.
                    bts_share.putExtra(Intent.EXTRA_STREAM, bts_online_view_wall.bts_ImageUri(getApplicationContext(),bts_img_file));
                    startActivity(Intent.createChooser(bts_share, "Select"));
                }else {
                    Toast.makeText(bts_downloaded_wall_view.this, "First download wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bts_wall_title=String.valueOf(System.currentTimeMillis());
        bts_btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bts_img_path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+"/Giant BTS Wall");
                final File bts_img_file = new File(bts_img_path, bts_name);

                if(bts_img_file.exists()){

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at full 32-bit colour before the bitmap is handed to MediaStore.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Try-with-resources closes the stream; an IOException is only logged, and the
                    // null check below then decides what happens.
                    try (FileInputStream bts_in = new FileInputStream(bts_img_file)) {
                        bts_img_bitmap=BitmapFactory.decodeStream(bts_in,null,options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // decodeStream returns null when the file cannot be decoded as an image.
                    if (bts_img_bitmap == null) {
                        Toast.makeText(bts_downloaded_wall_view.this, "Can't set this wallpaper", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bts_img_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    // Each press inserts a new MediaStore image; insertImage returns its content
                    // URI as a string, or null on failure.
                    String imgPath = MediaStore.Images.Media.insertImage(getContentResolver(), bts_img_bitmap,bts_wall_title, null);
                    if (imgPath == null) {
                        Toast.makeText(bts_downloaded_wall_view.this, "Can't set this wallpaper", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri bts_image_uri = Uri.parse(imgPath);

                    intent.setDataAndType(bts_image_uri,("image/*"));
                    intent.putExtra("mimeType", "image/*");

                    startActivity(Intent.createChooser(intent, "Set as:"));
                }else {
                    Toast.makeText(bts_downloaded_wall_view.this, "First download wallpaper", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity's own teardown.
        mAdView.destroy();
        super.onDestroy();
    }
}

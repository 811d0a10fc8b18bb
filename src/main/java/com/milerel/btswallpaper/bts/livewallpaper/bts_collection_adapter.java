/*
 * Binds a list of saved images into grid cells and loads each thumbnail from its content URI with
 * Glide. A tap shows that holder's interstitial ad if one is ready. If no ad is ready, the tap
 * opens the downloaded-wallpaper viewer straight away. After an ad is dismissed, the viewer opens
 * in the same way. In both paths the holder then requests a fresh ad so a later tap can show one.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers.bts_downloaded_wallpapers.bts_downloaded_wall_view;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

public class bts_collection_adapter extends RecyclerView.Adapter<bts_collection_adapter.MyviewHolder> {

    private Context bts_context;
    private List<bts_ModelImage> bts_data;

    /**
     * The list is kept as passed and read by position at bind and tap time, so a change to it only
     * reaches the grid after a RecyclerView notify call.
     */
    public bts_collection_adapter(Context context, List<bts_ModelImage> list) {
        this.bts_context = context;
        this.bts_data = list;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(bts_context).inflate(R.layout.bts_saved_wall_model, viewGroup, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyviewHolder viewHolder, final int position) {
        // Only the picture is bound here; the click handler in the holder looks up its position at
        // tap time instead, so a recycled holder opens the item it currently shows.
        Glide.with(bts_context).load(bts_data.get(position).bts_uri).into(viewHolder.bts_saved_img);
    }

    @Override
    public int getItemCount() {
        return bts_data.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {


        ImageView bts_saved_img;
        // Each holder owns its ad and listener, so closing an ad opens the tapped holder's image.
        InterstitialAd interstitialAd;
        InterstitialAdListener interstitialAdListener;

        public MyviewHolder(@NonNull View itemView) {
            super(itemView);
            bts_saved_img = itemView.findViewById(R.id.bts_saved_image);
            // The ad is created once per holder, so every holder the grid creates issues its own
            // ad request.
            interstitialAd = new InterstitialAd(bts_context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            bts_saved_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad counts as ready only when it has loaded and has not been invalidated;
                    // in every other case the viewer opens with no delay.
                    if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                        interstitialAd.show();
                    } else {
                        // getAdapterPosition is read at tap time, so the current item of a rebound
                        // holder is used.
                        Uri uri = bts_data.get(getAdapterPosition()).bts_uri;
                        String name = bts_data.get(getAdapterPosition()).bts_name;
                        Intent intent = new Intent(bts_context, bts_downloaded_wall_view.class);
                        // The URI goes to the viewer as text under "imageUri" and the name under
                        // "name". The same two keys are repeated in the dismissal callback, so a
                        // change must be made in both places.
                        intent.putExtra("imageUri", uri.toString());
                        intent.putExtra("name", name);
                        bts_context.startActivity(intent);
                        // The next ad is requested after the viewer opens. The listener field is
                        // already set because the constructor assigns it before its first load.
                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                    }
                }
            });

            // Only dismissal has behaviour. It completes the tap that showed the ad by opening the
            // viewer, then reloads. A failed load is ignored, so later taps go straight to the
            // viewer.
            interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Uri uri = bts_data.get(getAdapterPosition()).bts_uri;
                    String name = bts_data.get(getAdapterPosition()).bts_name;
                    Intent intent = new Intent(bts_context, bts_downloaded_wall_view.class);
                    intent.putExtra("imageUri", uri.toString());
                    intent.putExtra("name", name);
                    bts_context.startActivity(intent);
                    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // The first load runs at the end of the constructor, after the listener exists, so its
            // callbacks are attached from the start.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }


}

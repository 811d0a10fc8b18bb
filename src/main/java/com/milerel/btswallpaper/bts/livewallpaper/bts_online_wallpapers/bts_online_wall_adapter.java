/*
 * Binds a list of bts_online_wall_model items into a RecyclerView, loading each link with Glide
 * behind a loading placeholder. Each view holder owns its own interstitial ad and starts loading
 * it when the holder is created. Tapping an image shows that ad when it is loaded and still valid.
 * Otherwise the tap opens bts_online_view_wall directly with the item's link and name, then loads
 * a new ad. When a shown ad is dismissed, the listener opens the wallpaper and reloads.
 */
package com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milerel.btswallpaper.bts.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public class bts_online_wall_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context bts_wall_context;
    private int bts_interscount=1;

    /**
     * Stored as passed in; click handlers index into it by adapter position.
     */
    private ArrayList<bts_online_wall_model> bts_online_wall_models;

    /**
     * The context is used for inflating, Glide, ads and starting activities.
     */
    public bts_online_wall_adapter(Context bts_wall_context, ArrayList<bts_online_wall_model> bts_online_wall_models) {
        this.bts_wall_context = bts_wall_context;
        this.bts_online_wall_models = bts_online_wall_models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same holder type whatever viewType is passed.
        View view= LayoutInflater.from(bts_wall_context).inflate(R.layout.bts_online_wall_model,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder.getItemViewType()==1 ){
            return;
        }
        // Binding only swaps the image; click handling is set once per holder and reads
        // getAdapterPosition at tap time, so it follows recycling.
        if(holder instanceof MyViewHolder){
            Glide.with(bts_wall_context).load(bts_online_wall_models.get(position).link).placeholder(R.drawable.loading).into(((MyViewHolder) holder).bts_wall_img);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(bts_online_wall_models!=null){
        return bts_online_wall_models.size();}else {
         return 0;
        }
    }

    /**
     * Opens the online viewer with the extras "keyimage" for the link and "name" for the title.
     */
    private void bts_open_wallpaper(String bts_wall_img, String bts_wall_title){
        Intent intent=new Intent(bts_wall_context,bts_online_view_wall.class);
        intent.putExtra("keyimage",bts_wall_img);
        intent.putExtra("name",bts_wall_title);
        bts_wall_context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, 2.
        return 2;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView bts_wall_img;
        /**
         * One interstitial per holder, so ad readiness is tracked separately for each visible row.
         */
        InterstitialAd interstitialAd;
        InterstitialAdListener interstitialAdListener;
        public MyViewHolder(View itemView) {
            super(itemView);
            bts_wall_img=itemView.findViewById(R.id.bts_online_wall);
            interstitialAd=new InterstitialAd(bts_wall_context,"YOUR_INTERSTITIAL_PLACEMENT_ID");
            bts_wall_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show the interstitial if one is ready, otherwise open the wallpaper directly and preload the next ad
                    if(interstitialAd==null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()){
                        bts_open_wallpaper(bts_online_wall_models.get(getAdapterPosition()).link,
                                bts_online_wall_models.get(getAdapterPosition()).name);

                        // Starts loading a fresh ad, so that a later tap on this holder can show
                        // one.
                        interstitialAd.loadAd(
                                interstitialAd.buildLoadAdConfig()
                                        .withAdListener(interstitialAdListener)
                                        .build());

                    }else{
                        interstitialAd.show();
                    }
                }
            });
            // Assigned before the first loadAd below, so every load call passes a non-null
            // listener.
            interstitialAdListener=new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The wallpaper opens only after the ad closes; the reload lets the next tap
                    // show a new ad.
                    bts_open_wallpaper(bts_online_wall_models.get(getAdapterPosition()).link,
                            bts_online_wall_models.get(getAdapterPosition()).name);

                    interstitialAd.loadAd(
                            interstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());

                }

                // Errors are ignored; isAdLoaded then stays false, so taps fall back to opening
                // the wallpaper directly.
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

            // The first load happens as soon as the holder is created, before any tap.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }

}

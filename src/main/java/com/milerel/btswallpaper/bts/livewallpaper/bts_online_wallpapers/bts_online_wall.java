/*
 * Lists wallpapers from the Firebase Realtime Database node "Bts" in a two-column grid, in the
 * reverse of the order the snapshot returns its children. Nothing is read until a network is
 * available. The bts_runnable field polls connectivity once a second and reads when online, while
 * a second one-shot callback, also after one second, either reads or shows a bouncing "no
 * internet" message. Because both can read, bts_live_readingData keeps at most one listener in
 * bts_listener, and onDestroyView removes it along with any pending callbacks.
 */
package com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerel.btswallpaper.bts.livewallpaper.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class bts_online_wall extends Fragment {

    View bts_view;

    String wallpapercategory = "";

    Animation bts_an_slide_in_left;

    DatabaseReference bts_myRef;
    ValueEventListener bts_listener;

    Handler bts_handler = new Handler();

    private RecyclerView bts_rv_online_wall;

    private ArrayList<bts_online_wall_model> bts_online_wall_models;

    TextView bts_no_internet;
    ProgressBar bts_progressBar;

    /**
     * Reposts itself every 1000 ms while offline. Offline for the first 2.5 s, it runs at 1 s and
     * 2 s with no effect, then reads at 3 s, hides the message and shows the progress bar.
     */
    Runnable bts_runnable = new Runnable() {
        @Override
        public void run() {
            if (bts_chk_NetworkAvailable()) {
                bts_live_readingData();
                bts_no_internet.setVisibility(View.GONE);
                bts_progressBar.setVisibility(View.VISIBLE);
            } else {
                bts_handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        bts_view = inflater.inflate(R.layout.bts_online_wall,null);

        bts_an_slide_in_left = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);

        // The extras come from the host activity's intent, not from fragment arguments.
        Bundle extras = getActivity().getIntent().getExtras();

        if(extras!=null){
            wallpapercategory = extras.getString("key");
        }

        bts_no_internet = bts_view.findViewById(R.id.bts_tv_no_internet);
        bts_progressBar = bts_view.findViewById(R.id.bts_main_pb);

        bts_myRef = FirebaseDatabase.getInstance().getReference("Bts");

        bts_rv_online_wall = bts_view.findViewById(R.id.bts_rv_online_wall);
        bts_rv_online_wall.setLayoutManager(new GridLayoutManager(getContext(),2));

        bts_online_wall_models = new ArrayList<>();

        // The progress bar is shown only when a network is up at creation; otherwise bts_runnable
        // shows it once one appears.
        if(bts_chk_NetworkAvailable()) {
            bts_progressBar.setVisibility(View.VISIBLE);
        }

        bts_handler.postDelayed(bts_runnable,1000);

        // Fires together with the first run of bts_runnable, so when online at start both read,
        // which is why reading replaces any earlier listener.
        bts_handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (bts_chk_NetworkAvailable()) {
                    bts_live_readingData();
                    bts_no_internet.setVisibility(View.GONE);
                } else {
                    bts_no_internet.setVisibility(View.VISIBLE);
                    // The bounce repeats 100 times at 1000 ms each, and it keeps running after
                    // bts_runnable hides the message.
                    YoYo.with(Techniques.Bounce).duration(1000).repeat(100).playOn(bts_no_internet);
                }
            }
        },1000);

        return bts_view;
    }

    @Override
    public void onDestroyView() {
        // The retries and the database listener stop with the view; the next view starts them again.
        bts_handler.removeCallbacksAndMessages(null);
        if (bts_listener != null) {
            bts_myRef.removeEventListener(bts_listener);
        }
        super.onDestroyView();
    }

    private void bts_live_readingData() {
        // addValueEventListener stays attached until the view is destroyed, so every later change
        // to "Bts" delivers the whole node again and rebuilds the list. Both one-second callbacks
        // can read, so the earlier listener is removed first.
        if (bts_listener != null) {
            bts_myRef.removeEventListener(bts_listener);
        }
        bts_listener = bts_myRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Cleared first because each delivery carries the whole node, not only the changed
                // children.
                bts_online_wall_models.clear();

                for (DataSnapshot bts_data_snap : snapshot.getChildren()){
                    // Each child is mapped onto bts_online_wall_model by Firebase's class mapping.
                    bts_online_wall_model bts_Model = bts_data_snap.getValue(bts_online_wall_model.class);

                    bts_online_wall_models.add(bts_Model);
                }
                // Reverses the order the snapshot gave, so the last children come first in the
                // grid.
                Collections.reverse(bts_online_wall_models);
                // A new adapter is built on every delivery, which resets the grid to its first
                // item.
                bts_rv_online_wall.setAdapter(new bts_online_wall_adapter(getContext(),bts_online_wall_models));
                bts_progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Hides the progress bar that bts_runnable showed.
                bts_progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Could not load wallpapers", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean bts_chk_NetworkAvailable() {
        ConnectivityManager bts_connectManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo bts_networkInfo = bts_connectManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return bts_networkInfo != null && bts_networkInfo.isConnected();
    }

}

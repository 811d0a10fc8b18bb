/*
 * Lets the user pick any video through the system picker, copies its bytes into the file that
 * gap_livewall_VideoService plays, then opens the system preview for that wallpaper service.
 * Control runs from the button's click to startActivityForResult and comes back through
 * onActivityResult, which does the copy and starts the preview only after the copy succeeded.
 */
package com.milerel.btswallpaper.bts.livewallpaper.LiveWallpapers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milerel.btswallpaper.bts.livewallpaper.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Live Video Wallpaper tab. Its button lets the user choose a video, which is copied into the
 * app's files and offered in the system's live-wallpaper preview as gap_livewall_VideoService.
 */
public class gap_livewall_MainActivity extends Fragment {

    /**
     * Tags the picker request so onActivityResult can tell its own answer from other results
     * delivered to this fragment.
     */
    private static final int gap_livewall_REQUEST_VIDEO = 3344;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gap_livewall_main, container, false);
        view.findViewById(R.id.gap_livewall_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any video MIME type is accepted; the picker answers with a URI that is read
                // through the ContentResolver below.
                intent.setType("video/*");
                startActivityForResult(intent, gap_livewall_REQUEST_VIDEO);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled choice changes nothing.
        if (requestCode != gap_livewall_REQUEST_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Both streams close on leaving the block, also when a read or write throws; the
        // destination is truncated on opening, so a new choice replaces the last copy.
        try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(gap_livewall_VideoService.gap_livewall_video(requireContext()))) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream; a 20 000-byte video
            // takes three reads, of 8192, 8192 and 3616 bytes.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Toast.makeText(getContext(), "Video could not be copied", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        preview.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(requireContext(), gap_livewall_VideoService.class));
        startActivity(preview);
    }
}

/*
 * Queries the device's images whose stored path contains "Giant BTS Wall" and shows them in a
 * two-column grid through the collection adapter. The query runs each time the view is created, so
 * newly saved images appear only when the view is rebuilt.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class bts_wall_collection extends Fragment {

    View view;
    RecyclerView bts_recyclerView;
    /**
     * The % wildcards let the LIKE pattern match the text anywhere in the file path, for example
     * any file inside a folder of that name.
     */
    String bts_FolderName = "%Giant BTS Wall%";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bts_saved_wall, null);
        bts_recyclerView = view.findViewById(R.id.bts_saved_video_wall);
        bts_recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        bts_collection_adapter adapter = new bts_collection_adapter(getContext(), load_bts_wallpapers());
        bts_recyclerView.setAdapter(adapter);
        return view;
    }

    private List<bts_ModelImage> load_bts_wallpapers() {

        List<bts_ModelImage> modelImageList = new ArrayList<>();
        Uri uri;
        // From Android 10 the external volume's URI is fetched by volume name; earlier versions
        // use the fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] columnNames = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME
        };
        // Filters on the DATA column, the file path, with a bound ? parameter rather than text
        // joined into the query.
        String SELECTION = MediaStore.Images.Media.DATA + " like ? ";
        String[] SELECTION_ARGS = new String[]{bts_FolderName};
        // Rows arrive in ascending name order and are reversed at the end, so the grid shows names
        // descending: a.jpg, b.jpg, c.jpg become c, b, a.
        String SORT_ORDER = MediaStore.Images.Media.DISPLAY_NAME + " ASC";

        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = getActivity().getContentResolver().query(uri,
                columnNames, SELECTION, SELECTION_ARGS, SORT_ORDER)
        ) {
            int columnId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int columnName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnId);
                String name = cursor.getString(columnName);
                // Each item URI is built from the fixed EXTERNAL_CONTENT_URI plus the row id,
                // whichever base URI was queried.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                modelImageList.add(new bts_ModelImage(contentUri, name));
            }
            Collections.reverse(modelImageList);
        }
        // If no rows match, the list is empty and the grid shows no cells.
        return modelImageList;
    }
}

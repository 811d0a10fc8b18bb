/*
 * Immutable pair of one image's media-store content URI and its display name.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.net.Uri;

public class bts_ModelImage {

    public final Uri bts_uri;
    public final String bts_name;

    public bts_ModelImage(Uri uri, String name) {
        this.bts_uri = uri;
        this.bts_name = name;
    }
}

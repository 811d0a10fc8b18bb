/*
 * Plain holder for one online wallpaper's image link and name.
 */
package com.milerel.btswallpaper.bts.livewallpaper.bts_online_wallpapers;

public class bts_online_wall_model {

    public String link;
    public String name;
}

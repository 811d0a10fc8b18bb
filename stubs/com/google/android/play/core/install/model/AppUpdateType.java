// Stand-in for Play Core in-app update (the Play Store is not here): no update is ever available.
package com.google.android.play.core.install.model;

public final class AppUpdateType {

    public static final int IMMEDIATE = 1;
}

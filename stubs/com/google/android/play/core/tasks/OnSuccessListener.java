// Stand-in for Play Core in-app update (the Play Store is not here): no update is ever available.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}

// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner, which takes no room. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}

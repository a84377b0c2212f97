/*
 * Stand-in for the ad SDK's banner view, which no package registry serves and which is not
 * rebuilt here: it only holds the banner's place in the layout and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * The layout's ad attributes are only passed on to View, unlike the SDK's view, which reads
     * them to set up its banner.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

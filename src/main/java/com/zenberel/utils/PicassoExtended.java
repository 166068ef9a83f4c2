package com.zenberel.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's entry to Picasso: one shared instance.
 */
public class PicassoExtended {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}

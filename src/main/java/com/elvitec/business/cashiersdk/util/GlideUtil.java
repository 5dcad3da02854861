/*
 * Loads an image URL into an ImageView with Glide, showing the given drawable while loading and
 * when loading fails; if Glide throws during setup, the drawable is set directly instead.
 */
package com.elvitec.business.cashiersdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    public static void loadImageLoading(Context context, String url, ImageView imageView, int drawableId) {
        try {
            RequestOptions options = new RequestOptions().placeholder(drawableId).error(drawableId);
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();

            imageView.setImageResource(drawableId);

        }
    }

}

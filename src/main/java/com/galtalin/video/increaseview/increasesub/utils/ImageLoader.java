/*
 * Loads an image URL into an ImageView through Glide, center-cropped, with Glide keeping both the
 * fetched source and the transformed result in its disk cache.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadImage(Context context,String imageUrl, ImageView imageView) {

        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop());

        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Glide.with ties the request to the lifecycle of the given context.
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }
}

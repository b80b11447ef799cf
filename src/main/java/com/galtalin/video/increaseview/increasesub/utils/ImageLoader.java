package com.galtalin.video.increaseview.increasesub.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.c.n;

public class ImageLoader {

    /**
     * Loads imageUrl into imageView with Glide, using the request options built here.
     */
    public static void loadImage(Context context,String imageUrl, ImageView imageView) {

        com.bumptech.glide.f.e requestOptions = new com.bumptech.glide.f.e()
                .a(new n[]{new com.bumptech.glide.c.d.a.g()});

        requestOptions.b(com.bumptech.glide.c.b.i.a);

        com.bumptech.glide.c_2.b(context)
                .a(imageUrl)
                .a(requestOptions)
                .a(imageView);
    }
}

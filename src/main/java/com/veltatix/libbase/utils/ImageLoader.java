/*
 * Loads an image source into an ImageView through Glide, with an optional Options builder
 * collecting request settings and bitmap transformations. Options keeps two things apart: plain
 * RequestOptions changes, applied as they are called, and a list of bitmap transformations, which
 * build() merges into one transform at the end in the order they were added. loadUrl calls build()
 * only when options are given, so without them Glide's defaults apply.
 */
package com.veltatix.libbase.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 * 描   述：图片加载, through Glide. The source may be a path, a uri text, a url or a resource id.
 ******************************************************************************/
public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Loads with Glide's default request settings.
     */
    public static void loadUrl(Context context, Object source, ImageView imageView) {
        loadUrl(context, source, imageView, null);
    }

    public static void loadUrl(Context context, Object source, ImageView imageView, Options options) {
        // Without a context or a target view there is nothing to load into, so the call does
        // nothing.
        if (context == null || imageView == null) {
            return;
        }
        // The source is passed as an Object, so Glide picks how to fetch it by its runtime type,
        // whether path, uri text, url or resource id.
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(source);
        if (options != null) {
            request = request.apply(options.build());
        }
        request.into(imageView);
    }

    /**
     * 加载选项, built by chained calls.
     */
    public static class Options {
        /**
         * Bitmap transformations in the order added; build() applies them in that order, so
         * centerCrop before roundedCorners rounds the cropped image.
         */
        private final List<Transformation<Bitmap>> mTransformations = new ArrayList<>();
        /**
         * Each setter stores the RequestOptions that Glide's option methods return, so later calls
         * keep building on it.
         */
        private RequestOptions mRequestOptions = new RequestOptions();

        /**
         * Crops to fill the view, before any rounded corners.
         */
        public Options centerCrop() {
            mTransformations.add(new CenterCrop());
            return this;
        }

        public Options skipMemoryCache(boolean skip) {
            mRequestOptions = mRequestOptions.skipMemoryCache(skip);
            return this;
        }

        /**
         * Caches both the source and the transformed image on disk.
         */
        public Options cacheAll(boolean cacheAll) {
            if (cacheAll) {
                // false leaves the disk cache strategy as it was rather than turning caching off.
                mRequestOptions = mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            return this;
        }

        public Options dontAnimate() {
            mRequestOptions = mRequestOptions.dontAnimate();
            return this;
        }

        /**
         * Rounds the corners with the radius in pixels.
         */
        public Options roundedCorners(int radius) {
            mTransformations.add(new RoundedCorners(radius));
            return this;
        }

        /**
         * Rounds the corners of a small image, centre-cropped first when centerCrop is true.
         */
        public Options roundedCornersSmall(int radius, boolean centerCrop) {
            // The crop is queued before the rounding so the corners are cut from the cropped
            // image; calling centerCrop() as well would queue a second crop.
            if (centerCrop) {
                mTransformations.add(new CenterCrop());
            }
            return roundedCorners(radius);
        }

        /**
         * Rounds the corners of animated webp frames too.
         */
        public Options webpTransformation(int radius) {
            RoundedCorners roundedCorners = new RoundedCorners(radius);
            // optionalTransform registers this rounding for WebpDrawable results only, and it
            // lives in the request options rather than the transformation list, so build() does
            // not merge it with the others.
            mRequestOptions = mRequestOptions.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(roundedCorners));
            return this;
        }

        RequestOptions build() {
            RequestOptions options = mRequestOptions;
            // One transformation is passed directly; two or more are wrapped in
            // MultiTransformation, which runs them in list order; with none, the request options
            // go out unchanged.
            if (mTransformations.size() == 1) {
                options = options.transform(mTransformations.get(0));
            } else if (mTransformations.size() > 1) {
                options = options.transform(new MultiTransformation<>(mTransformations));
            }
            return options;
        }
    }
}

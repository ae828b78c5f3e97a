/*
 * Loads images into ImageViews through one Glide RequestManager picked at construction. Each
 * constructor binds requests to the given activity, fragment or context. It switches to the
 * application context from AppContext when that target is null or an already destroyed activity.
 * Every public load method takes a request from that manager and sets a disk cache policy that
 * keeps both source and transformed data. Depending on the method, it also adds loading and error
 * images, then calls into on the view, which starts the load. Instances come from the static
 * factories in GlideImageLoaders, since every constructor is private or package-private.
 */
package com.fenvovio.keyikeyi.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;

public class GlideImageLoader implements ImageLoader2 {

    /**
     * Drawable ids shown while loading and after a failure; the fallback fields point at the same
     * images as the main ones.
     */
    private static class Placeholder {
        private static int errorDrawable = R.drawable.default_iv_faile;
        private static int loadingDrawable = R.drawable.default_iv_loading;

        private static int fallbackErrorDrawable = R.drawable.default_iv_faile;
        private static int fallbackLoadingDrawable = R.drawable.default_iv_loading;
    }

    /**
     * When built from an activity or fragment, Glide ties these requests to that owner's lifecycle
     * and pauses or cancels them with it.
     */
    private RequestManager glideRequests;

    private GlideImageLoader() {
    }

    GlideImageLoader(Activity activity) {
        // A destroyed activity is swapped for the application context, because Glide throws when a
        // load is started for a destroyed activity.
        if (activity == null || isActivityDestroyed(activity)) {
            glideRequests = Glide.with(AppContext.getContext());
        } else {
            glideRequests = Glide.with(activity);
        }
    }

    GlideImageLoader(Context context) {
        // Only a Context that is an Activity can be checked for destruction; any other context
        // goes straight to Glide.
        if (context == null || (context instanceof Activity && isActivityDestroyed((Activity) context))) {
            glideRequests = Glide.with(AppContext.getContext());
        } else {
            glideRequests = Glide.with(context);
        }
    }

    GlideImageLoader(Fragment fragment) {
        if (fragment == null) {
            glideRequests = Glide.with(AppContext.getContext());
        } else {
            glideRequests = Glide.with(fragment);
        }
    }

    GlideImageLoader(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || isActivityDestroyed(fragmentActivity)) {
            glideRequests = Glide.with(AppContext.getContext());
        } else {
            glideRequests = Glide.with(fragmentActivity);
        }
    }

    private BitmapRequestBuilder applyDiskCache(BitmapTypeRequest builder) {
        return builder.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private BitmapRequestBuilder applyOptions(BitmapTypeRequest builder, int loadingResId,
                                                             int errorResId, com.bumptech.glide.request.RequestListener c) {
        BitmapRequestBuilder requestBuilder = applyDiskCache(builder);

        // -1 leaves that stage without an image; any other value turns on the Placeholder fallback
        // image.
        if (loadingResId != -1) {
            requestBuilder.placeholder(Placeholder.fallbackLoadingDrawable);
        }

        if (errorResId != -1) {
            requestBuilder.error(Placeholder.fallbackErrorDrawable);
        }

        if (c != null) {
            requestBuilder.listener(c);
        }

        return requestBuilder;
    }

    private DrawableRequestBuilder<String> applyStringDiskCache(DrawableTypeRequest<String> builder) {
        return builder.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private DrawableRequestBuilder<String> applyStringOptions(DrawableTypeRequest<String> builder, int loadingResId, int errorResId, com.bumptech.glide.request.RequestListener requestListener) {
        DrawableRequestBuilder<String> requestBuilder = applyStringDiskCache(builder);

        // Here the ids are used directly: -1 skips a stage, and any other value is handed to Glide
        // as the drawable id.
        if (loadingResId != -1) {
            requestBuilder.placeholder(loadingResId);
        }

        if (errorResId != -1) {
            requestBuilder.error(errorResId);
        }

        if (requestListener != null) {
            requestBuilder.listener(requestListener);
        }

        return requestBuilder;
    }

    private boolean isActivityDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). The version test
        // short-circuits first, so on older devices every activity counts as alive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    private BitmapRequestBuilder applyDefaults(BitmapTypeRequest builder) {
        // 0 is not -1, so both the loading and error fallback images are applied, with no
        // listener.
        return applyOptions(builder, 0, 0, null);
    }

    private DrawableRequestBuilder<String> applyStringDefaults(DrawableTypeRequest<String> builder) {
        return applyStringDiskCache(builder)
                .placeholder(Placeholder.loadingDrawable)
                .error(Placeholder.errorDrawable);
    }

    private BitmapRequestBuilder applyCenterCrop(BitmapTypeRequest builder) {
        return applyDiskCache(builder).centerCrop()
                .placeholder(Placeholder.loadingDrawable)
                .error(Placeholder.errorDrawable);
    }

    @Override
    public void loadResource(int resourceId, ImageView view) {
        applyDefaults(glideRequests.load(resourceId).asBitmap()).into(view);
    }

    public void clearCache(final Context context) {
        // Glide requires memory clearing on the main thread and disk clearing off it, so this must
        // be called from the main thread.
        Glide.get(context).clearMemory();

        // the second clear runs on a worker thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
    @Override
    public void loadUrl(String url, ImageView view) {
        applyStringDefaults(glideRequests.load(url)).into(view);
    }

    @Override
    public void loadResized(String url, ImageView view, int width, int height) {
        // Following the interface contract, width and height are taken as the loading and error
        // drawable ids; -1 omits either.
        applyStringOptions(glideRequests.load(url), width, height, null).into(view);
    }

    @Override
    public void loadBitmap(String url, ImageView view) {
        // asBitmap makes Glide decode a still bitmap, so an animated GIF shows only its first
        // frame.
        applyDefaults(glideRequests.load(url).asBitmap()).into(view);
    }

    @Override
    public void loadThumbnail(String url, ImageView view) {
        // Center-crop scales the image to fill the view and trims what overflows.
        applyCenterCrop(glideRequests.load(url).asBitmap()).into(view);
    }
}

package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Stand-in for Glide's RequestBuilder (com.bumptech.glide.RequestBuilder): apply(options),
 * transition(options), into(ImageView), into(target).
 * Shows the placeholder first, then the decoded bitmap on the main thread, or the error drawable.
 */
public class RequestBuilder {
    private final Context context;
    private final Object model;
    private RequestOptions options = new RequestOptions();
    private DrawableTransitionOptions transition;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder transition(DrawableTransitionOptions transition) {
        this.transition = transition;
        return this;
    }

    public void into(final ImageView view) {
        // Sets the view's scale type instead of cropping the bitmap, which is what Glide's
        // centerCrop transformation does.
        if (options.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A newer request on the same view does not cancel this one as it would in Glide; its late
        // result is only dropped by the checks below.
        Glide.VIEW_REQUESTS.put(view, this);
        into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (Glide.VIEW_REQUESTS.get(view) == RequestBuilder.this) {
                    view.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> t) {
                if (Glide.VIEW_REQUESTS.get(view) != RequestBuilder.this) {
                    return;
                }
                view.setImageBitmap(resource);
                if (transition != null) {
                    // Fades the whole view in from transparent, whereas Glide's cross-fade blends
                    // from the previous drawable.
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(transition.duration).start();
                }
            }
        });
    }

    public void into(final SimpleTarget<Bitmap> target) {
        target.onLoadStarted(drawable(options.placeholder));
        final String key = String.valueOf(model);
        Bitmap cached = model == null ? null : Glide.MEMORY.get(key + options.width + "x" + options.height);
        if (cached != null) {
            target.onResourceReady(cached, null);
            return;
        }
        if (model == null) {
            target.onLoadFailed(drawable(options.error != 0 ? options.error : options.placeholder));
            return;
        }
        Glide.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = Glide.fetch(context, key, options.diskCache != null, options.width, options.height);
                Glide.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            target.onLoadFailed(drawable(options.error != 0 ? options.error : options.placeholder));
                        } else {
                            Glide.MEMORY.put(key + options.width + "x" + options.height, bitmap);
                            target.onResourceReady(bitmap, null);
                        }
                    }
                });
            }
        });
    }

    private Drawable drawable(int res) {
        return res == 0 ? null : context.getResources().getDrawable(res, context.getTheme());
    }
}

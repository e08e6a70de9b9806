package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.g.a.f;
import com.a.a.g.b.d;
import com.a.a.g.e;

/**
 * Stand-in for Glide's RequestBuilder (obfuscated as com.a.a.i): apply(options) = a(e),
 * transition(options) = a(c), into(ImageView) = a(ImageView), into(target) = a(f).
 * Shows the placeholder first, then the decoded bitmap on the main thread, or the error drawable.
 */
public class i {
    private final Context context;
    private final Object model;
    private e options = new e();
    private com.a.a.c.d.c.c transition;

    i(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public i a(e options) {
        this.options = options;
        return this;
    }

    public i a(com.a.a.c.d.c.c transition) {
        this.transition = transition;
        return this;
    }

    public void a(final ImageView view) {
        if (options.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        c_2.VIEW_REQUESTS.put(view, this);
        a(new f<Bitmap>() {
            @Override
            public void b(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void c(Drawable errorDrawable) {
                if (c_2.VIEW_REQUESTS.get(view) == i.this) {
                    view.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void a(Bitmap resource, d<? super Bitmap> t) {
                if (c_2.VIEW_REQUESTS.get(view) != i.this) {
                    return;
                }
                view.setImageBitmap(resource);
                if (transition != null) {
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(transition.duration).start();
                }
            }
        });
    }

    public void a(final f<Bitmap> target) {
        target.b(drawable(options.placeholder));
        final String key = String.valueOf(model);
        Bitmap cached = model == null ? null : c_2.MEMORY.get(key + options.width + "x" + options.height);
        if (cached != null) {
            target.a(cached, null);
            return;
        }
        if (model == null) {
            target.c(drawable(options.error != 0 ? options.error : options.placeholder));
            return;
        }
        c_2.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = c_2.fetch(context, key, options.diskCache != null, options.width, options.height);
                c_2.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            target.c(drawable(options.error != 0 ? options.error : options.placeholder));
                        } else {
                            c_2.MEMORY.put(key + options.width + "x" + options.height, bitmap);
                            target.a(bitmap, null);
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

/* Stand-in for Glide (the real library's androidx.fragment chain is not on Maven Central):
 * Glide.with(view or context).load(url)[.override(SIZE_ORIGINAL, SIZE_ORIGINAL)].into(imageView)
 * fetches the URL with okhttp off the main thread, decodes it at its own size, and sets the bitmap
 * on the ImageView on the main thread. A failed fetch or decode leaves the view as
 * it was. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Glide {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Glide with(View view) {
        return new Glide();
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    public static class RequestBuilder {

        private final String url;

        RequestBuilder(String url) {
            this.url = url;
        }

        /**
         * The only size asked for is SIZE_ORIGINAL, the image's own, which is what into() keeps.
         */
        public RequestBuilder override(int width, int height) {
            // Both sizes are ignored here, while real Glide scales the decoded image to them
            // unless they are SIZE_ORIGINAL.
            return this;
        }

        /**
         * Unlike real Glide, nothing is cached, and an earlier request on the same view is not
         * cancelled, so whichever response arrives last sets the image.
         */
        public void into(ImageView view) {
            Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (IllegalArgumentException | NullPointerException e) {
                Log.w("Glide", "cannot load " + url, e);
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("Glide", "cannot load " + url, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    byte[] bytes = response.body().bytes();
                    response.close();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        Log.w("Glide", "not an image: " + url);
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                }
            });
        }
    }
}

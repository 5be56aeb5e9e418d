package app.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.IOException;

import app.common.FileUtils;
import app.network.HttpClientProvider;
import app.utils.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

// Receives a loaded image on the main thread. The static loaders fetch URLs through the shared
// OkHttp client (keeping the file at FileUtils.getLocalPath) and draw resource ids.
public interface ImageLoadCallback {

    /**
     * Both loaders pass a null view; imageUri is the requested URL, or "res:" followed by the
     * resource id.
     */
    void onImageLoaded(String imageUri, View view, Bitmap loadedImage);

    // A failed download is logged and the callback is not called.
    static void load(String url, ImageLoadCallback callback) {
        HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warning("ImageLoadCallback", "Download failed: " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try-with-resources closes the response on every path, including the early
                // return for a non-2xx reply.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx reply takes the same logging path as a network failure, so the
                        // callback is not called.
                        onFailure(call, new IOException("HTTP " + r.code()));
                        return;
                    }
                    byte[] bytes = r.body().bytes();
                    // The bytes are saved before decoding, so the file is kept even when
                    // BitmapFactory cannot decode them and hands the callback a null bitmap.
                    FileUtils.save(url, bytes);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // OkHttp calls onResponse off the main thread, so the callback is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onImageLoaded(url, null, bitmap));
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and calls the callback before returning.
     */
    static void load(Context context, int resId, ImageLoadCallback callback) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Shapes and other vector drawables are drawn at their size, or 1 px when they have none.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        callback.onImageLoaded("res:" + resId, null, bitmap);
    }
}

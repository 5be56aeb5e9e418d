package app.preload;

import android.os.Handler;
import android.os.Looper;

import com.msi.logocore.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.FileUtils;
import app.network.HttpClientProvider;
import app.utils.Logger;
import app.utils.ResourceHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a match's images into the image cache (FileUtils.getLocalPath) through the shared
 * OkHttp client before the round starts. One preload at a time; its callback runs on the main thread.
 */
public class ImagePreloader {
    /** Result code of a download that failed without an HTTP answer; other codes are HTTP statuses. */
    public static final int ERROR_NETWORK = -1;
    private static ImagePreloader instance;

    public interface PreloadCallback {
        void onStarted();
        /** Whether every image was already in the cache (then onCompleted follows at once). */
        void onCached(boolean alreadyCached);
        /** Percent of the images in the cache. */
        void onProgressUpdate(int progress);
        void onCompleted();
        void onError(int resultCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Calls of the current preload, cancelled and cleared by cancel.
     */
    private final List<Call> calls = new ArrayList<>();
    private PreloadCallback callback;
    /**
     * total counts every URL; done counts those cached or saved. Progress is done * 100 / total.
     */
    private int total, done;

    public static synchronized ImagePreloader getInstance() {
        if (instance == null) {
            instance = new ImagePreloader();
        }
        return instance;
    }

    /** Starts loading the URLs not in the cache yet; a preload still running is cancelled. */
    public synchronized void preload(List<String> urls, PreloadCallback callback) {
        // Cancelling first clears callback, so the old preload's results and queued events fail
        // the owner check.
        cancel(0);
        this.callback = callback;
        // An empty list gives total 0 and completes at once, so loaded never divides by it.
        total = urls.size();
        done = 0;
        List<String> missing = new ArrayList<>();
        for (String url : urls) {
            if (new File(FileUtils.getLocalPath(url)).exists()) {
                done++;
            } else {
                missing.add(url);
            }
        }
        // Through post, events arrive on the main thread in order, and only while this preload is
        // current.
        post(callback, c -> c.onStarted());
        post(callback, c -> c.onCached(missing.isEmpty()));
        if (missing.isEmpty()) {
            post(callback, c -> c.onCompleted());
            return;
        }
        for (String url : missing) {
            Call call = HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build());
            calls.add(call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs these on its own threads; failed and loaded are synchronized.
                    failed(callback, call, ERROR_NETWORK);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            failed(callback, call, r.code());
                            return;
                        }
                        // Saving comes before counting, so progress counts only images in the
                        // cache.
                        FileUtils.save(url, r.body().bytes());
                        loaded(callback);
                    } catch (IOException e) {
                        failed(callback, call, ERROR_NETWORK);
                    }
                }
            });
        }
    }

    /** Stops the running preload; its callback hears nothing more. reason: why, for the log. */
    public synchronized void cancel(int reason) {
        // Logs only when a preload was running.
        if (callback != null) {
            Logger.debug("ImagePreloader", "Preload cancelled: " + reason);
        }
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
        callback = null;
    }

    public static String getErrorTitle(int resultCode) {
        return ResourceHelper.getString(R.string.preload_error_title);
    }

    public static String getErrorMessage(int resultCode) {
        return resultCode == ERROR_NETWORK ? ResourceHelper.getString(R.string.preload_error_network)
                : String.format(ResourceHelper.getString(R.string.preload_error_http), resultCode);
    }

    private synchronized void loaded(PreloadCallback owner) {
        if (owner != callback) {
            return;
        }
        // Example: 3 of 7 cached, then one download gives done 4 and 4 * 100 / 7 = 57. Integer
        // division means 100 only when done equals total.
        int progress = ++done * 100 / total;
        post(owner, c -> c.onProgressUpdate(progress));
        if (done == total) {
            calls.clear();
            post(owner, c -> c.onCompleted());
        }
    }

    // The first failure ends the preload.
    private synchronized void failed(PreloadCallback owner, Call call, int resultCode) {
        // Cancelled calls still report failure; they, and results of a replaced preload, are
        // ignored.
        if (owner != callback || call.isCanceled()) {
            return;
        }
        // cancel stops the other downloads and clears callback. onError is posted directly because
        // post would now drop it.
        cancel(resultCode);
        main.post(() -> owner.onError(resultCode));
    }

    // Delivered only while that preload is still the current one.
    private void post(PreloadCallback owner, java.util.function.Consumer<PreloadCallback> event) {
        main.post(() -> {
            // Checked at delivery on the main thread, so events queued before a cancel are
            // dropped.
            if (owner == callback) {
                event.accept(owner);
            }
        });
    }
}

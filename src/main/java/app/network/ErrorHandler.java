package app.network;

import app.resourceids.Strings;
import app.utils.Logger;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a failed call to AuthCallback.onError: the server's "message" from an error response, the
 * no-connection text for a network failure, else the failure's own or a plain message. The
 * callback may be null, then the error is only logged.
 */
public abstract class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    public static void handleFailure(Context context, Throwable t, AuthManager.AuthCallback callback) {
        // An Rx call's error response arrives as a failure.
        if (t instanceof HttpException && ((HttpException) t).response() != null) {
            handleResponse(context, ((HttpException) t).response(), callback);
            return;
        }
        Logger.warning(TAG, "Request failed: " + t);
        // Network failures arrive as IOException. getMessage may be null; report then uses the
        // server-error text.
        String message = t instanceof IOException ? context.getString(Strings.no_connection_message) : t.getMessage();
        report(context, message, callback);
    }

    public static void handleResponse(Context context, Response<?> response, AuthManager.AuthCallback callback) {
        String message = null;
        // try-with-resources closes the error body. The body can be read only once.
        try (ResponseBody body = response.errorBody()) {
            if (body != null) {
                // A missing "message" gives null, so the generic text is used.
                message = new JSONObject(body.string()).optString("message", null);
            }
        } catch (IOException | JSONException e) {
            // Not the server's JSON: the plain message below.
        }
        Logger.warning(TAG, "Error response " + response.code() + ": " + message);
        report(context, message, callback);
    }

    private static void report(Context context, String message, AuthManager.AuthCallback callback) {
        if (callback != null) {
            // Uses server_error_message when the message is null or empty.
            callback.onError(TextUtils.isEmpty(message) ? context.getString(Strings.server_error_message) : message);
        }
    }
}

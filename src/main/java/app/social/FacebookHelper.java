/*
 * Manages the Facebook session for one FragmentActivity and shares content from it to Facebook and
 * other apps. The host drives it through lifecycle calls. onCreate must run before any login,
 * share or onActivityResult, because it creates the CallbackManager those use. onResume compares
 * the live token with the cached loggedIn flag and may start a server sync, and onDestroy drops
 * the activity. SDK login reports to FacebookLoginCallback, which stores the token and sets
 * needsSync. Server login goes through refreshAuth and authenticate, whose FacebookAuthCallback
 * clears needsSync and notifies authListener. Image shares load the picture first, then build an
 * intent for the target app.
 */
package app.social;

import app.resourceids.AppContextProvider;
import app.resourceids.Strings;

import app.network.AuthManager;

import app.imageloading.ImageLoadCallback;

import app.common.FileUtils;
import app.common.SessionUtils;

import app.config.LoginConfig;

import app.progress.ProgressController;

import app.sync.SyncHost;

import app.analytics.EventTracker;

import app.utils.AppConstants;
import app.util.AppPrefs;
import app.utils.FileUriHelper;
import app.utils.FragmentUtils;
import app.utils.Logger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;

public class FacebookHelper {
    /**
     * Created in onCreate and null before it, so onActivityResult and every callback registration
     * need onCreate to have run.
     */
    private CallbackManager callbackManager;
    /**
     * Written by the token tracker and by FacebookLoginCallback; the static getters below read the
     * SDK's current token rather than this field.
     */
    AccessToken accessToken;
    /**
     * Last login state reported to listeners. onSessionStateChange acts only when a fresh check
     * differs from it, and refreshAuth resets it to false to force that.
     */
    protected boolean loggedIn = false;
    /**
     * Set by FacebookLoginCallback after an SDK login. Cleared when a sync runs or server auth
     * ends. Passed into syncData, and it decides whether FacebookAuthCallback shows an error
     * toast.
     */
    boolean needsSync = false;
    FragmentActivity activity;
    /**
     * Raw list of SessionStateListener objects that onSessionStateChange casts back. A listener
     * added twice is notified twice, and remove drops only one occurrence.
     */
    private final ArrayList sessionListeners = new ArrayList();
    /**
     * Receives server login results from FacebookAuthCallback and cancel or error reports from
     * FacebookLoginCallback; when null nobody is told.
     */
    AuthManager.AuthCallback authListener;

    public interface SessionStateListener {
        void onSessionStateChanged(boolean isLoggedIn);
    }

    private AccessTokenTracker accessTokenTracker;

    public FacebookHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the SDK login through FragmentUtils.runWhenActive; source travels on to
     * FacebookLoginCallback for the login analytics event.
     */
    public void loginAsync(final String source) {
        FragmentUtils.runWhenActive(activity, () -> {
            startFacebookLogin(source);
        });
    }

    /**
     * LoginManager.logOut clears the SDK's current token, so the following onSessionStateChange
     * sees no Facebook login and notifies listeners if the cached flag was still true.
     */
    public void logout() {
        AppPrefs.clearSession();
        LoginManager.getInstance().logOut();
        onSessionStateChange(false);
    }

    /**
     * The host must forward its own onActivityResult here so login and share callbacks registered
     * on callbackManager fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        callbackManager = CallbackManager.Factory.create();
        // The tracker starts tracking when constructed and keeps accessToken equal to the SDK's
        // current token; savedInstanceState is not read.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;
            }
        };
    }

    /**
     * Stops the tracker from onCreate so token changes no longer reach this helper.
     */
    public void onDestroy() {
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        // Clearing the activity makes the share entry points, and an image share still loading,
        // return early after destruction.
        activity = null;
    }

    public void onPause() {
        // Pauses sync only when the host offers a sync manager and a Facebook login is active.
        if (activity instanceof SyncHost.SyncHostProvider && isFacebookLoggedIn()) {
            SyncHost.SyncHostProvider provider = (SyncHost.SyncHostProvider) activity;
            provider.getSyncManager().pauseSync();
        }
    }

    public void onResume() {
        Logger.debug("FacebookHelper", "onResume called");
        // Sync is allowed here, unlike the call from FacebookAuthCallback; the token check that
        // follows may start a server re-auth.
        onSessionStateChange(true);
        validateAuthToken();
    }

    /**
     * Picks the thumbnail or picture URL from postParams and waits for the image loader before
     * touching the activity.
     */
    public void loadImageAndShare(final Bundle postParams, boolean useThumb, final ShareImageListener listener) {
        final String imageUrl = useThumb ? postParams.getString("thumbnail") : postParams.getString("picture");

        FragmentUtils.loadImage(imageUrl, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
                // the activity may have been destroyed while the image loaded
                if (activity == null) {
                    return;
                }
                // The shared file comes from FileUtils.getLocalPath(imageUrl), not from the
                // loader's imageUri. The share therefore relies on the image being cached at that
                // path, and it is exposed as a content URI through FileUriHelper.
                File fileShare = new File(FileUtils.getLocalPath(imageUrl));
                Uri fileUri = FileUriHelper.getUriForFile(AppContextProvider.getAppContext(), fileShare);
                listener.onImageReady(fileUri, loadedImage);
            }
        });
    }

    public void clearAuthListener() {
        authListener  = null;
    }

    /**
     * Acts only on a change, so repeated calls with an unchanged session do nothing. Example:
     * cached false, active token, non-guest, login via facebook gives true. Listeners then get
     * true, progress is set to 50, a sync runs if allowSync holds and the host supports it, and
     * friends are synced. Going from true to false only notifies listeners.
     */
    final void onSessionStateChange(boolean allowSync) {
        Logger.debug("FacebookHelper", "-------------- FacebookHelper onSessionStateChange -------------------------");

        // This local shadows the field; this.loggedIn below is the cached value.
        boolean loggedIn = isFacebookLoggedIn();
        if (this.loggedIn != loggedIn) {
            this.loggedIn = loggedIn;

            // Listeners hear about the change before any progress, sync or friend work starts.
            for(Object listener : sessionListeners) {
                ((SessionStateListener) listener).onSessionStateChanged(loggedIn);
            }

            if(loggedIn) {
                ProgressController controller = getProgressController();
                if (controller != null) {
                    controller.setProgress(50);
                }

                if(allowSync && activity instanceof SyncHost.SyncHostProvider) {
                    Logger.debug("FacebookHelper", "Sync user data with server");
                    SyncHost.SyncHostProvider provider = (SyncHost.SyncHostProvider) activity;
                    // Passes the current needsSync value and then clears it, so only the first
                    // sync after a fresh SDK login receives true.
                    provider.getSyncManager().syncData(true, needsSync);
                    needsSync = false;
                }
                // Runs on every switch to logged in, even when allowSync is false, using the SDK's
                // current token.
                AuthManager.syncFacebookFriends(activity, getAccessToken(), null);
            }
        }
    }

    private void validateAuthToken() {
        Logger.debug("FacebookHelper", "validateAuthToken called!");
        // Nothing to check without an active SDK token.
        if (!isLoggedIn()) {
            return;
        }
        String authToken = AppPrefs.getAuthToken();
        String provider = AppPrefs.getLoginVia();

        // A server re-auth starts when no app auth token is stored or when the stored provider is
        // not facebook. A stored token from a facebook login leaves things as they are.
        if(TextUtils.isEmpty(authToken)) {
            refreshAuth(true);
        } else if (!provider.equals("facebook")) {
            AppPrefs.setAuthToken(authToken);
            refreshAuth(true);
        }
    }

    public static String getAccessToken() {
        // getCurrentAccessToken returns null when no one is logged in, so callers need an active
        // token before calling this.
        return AccessToken.getCurrentAccessToken().getToken();
    }

    private ProgressController getProgressController() {
        if(activity instanceof ProgressController.ProgressHost) {
            return ((ProgressController.ProgressHost) activity).getProgressController();
        }

        return null;
    }

    public static boolean isLoggedIn() {
        // Only checks the SDK token; unlike isFacebookLoggedIn it ignores guest state and the
        // stored login provider.
        return AccessToken.isCurrentAccessTokenActive();
    }

    public static boolean isFacebookLoggedIn() {
        // True only when all three hold: an active SDK token, a non-guest session, and a stored
        // login provider equal to facebook.
        return AccessToken.isCurrentAccessTokenActive()
                && !SessionUtils.isGuest()
                && AppPrefs.getLoginVia().equals("facebook");
    }

    private void authenticate(String token, boolean needsUpdate) {
        // The server result goes to a new FacebookAuthCallback, which updates this helper's flags
        // and forwards to authListener.
        AuthManager.getInstance().login(activity, "facebook", token, needsUpdate, true, new FacebookAuthCallback(this));
    }

    private void startFacebookLogin(String source) {
        LoginManager loginManager = LoginManager.getInstance();
        // Opens the SDK login with the configured read permissions; FacebookLoginCallback gets the
        // outcome once onActivityResult passes it to callbackManager.
        loginManager.logInWithReadPermissions(activity, LoginConfig.facebookPermissions);
        loginManager.registerCallback(callbackManager,  new FacebookLoginCallback(this, source));
    }

    public void setAuthListener(AuthManager.AuthCallback listener) {
        this.authListener  = listener;
    }

    public void addSessionListener(SessionStateListener listener) {
        sessionListeners.add(listener);
    }

    public void removeSessionListener(SessionStateListener listener) {
        sessionListeners.remove(listener);
    }

    public void refreshAuth(final boolean needsUpdate) {
        final String accessToken = getAccessToken();
        // An empty token means there is nothing to send to the server.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        // Resetting the cache makes the onSessionStateChange that FacebookAuthCallback runs after
        // the reply see a change. Listeners are notified again and friends re-synced.
        loggedIn = false;
        activity.runOnUiThread(() -> authenticate(accessToken, needsUpdate));
    }

    /**
     * Requests extra read permissions only when all hold: a Facebook login, network available, a
     * current unexpired token, a list that FragmentUtils.containsPermission reports as not yet
     * granted, and a non-null activity argument. Otherwise it returns without calling
     * requestCallback. The parameter, not the field, opens the login screen.
     */
    public void reauthorizeWithPermissions(Activity activity, ArrayList<String> permissions, FacebookCallback requestCallback) {
        if (isFacebookLoggedIn()) {
            if (FragmentUtils.isNetworkAvailable()) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                if ((accessToken != null) && !accessToken.isExpired()){
                    if (!FragmentUtils.containsPermission(permissions, accessToken.getPermissions())) {
                        if (activity != null) {
                            LoginManager loginManager = LoginManager.getInstance();
                            loginManager.logInWithReadPermissions(activity, permissions);
                            loginManager.registerCallback(callbackManager, requestCallback);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early after onDestroy; the share callback re-checks activity because it can fire
     * later.
     */
    public void shareLinkToFacebook(final Bundle postParams) {
        if (this.activity == null)
            return;

        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            public void onCancel() {
                Logger.warning("FacebookHelper", "Facebook feed share cancelled");
                if(FacebookHelper.this.activity != null) {
                    Toast.makeText(FacebookHelper.this.activity, Strings.share_cancelled, Toast.LENGTH_SHORT).show();
                }
            }

            public void onError(FacebookException error) {
                Logger.warning("FacebookHelper", "Facebook feed share Error: " + error.getMessage());
            }

            public void onSuccess(Sharer.Result result) {
                if(result.getPostId() != null && FacebookHelper.this.activity != null){
                    Toast.makeText(FacebookHelper.this.activity, Strings.share_success, Toast.LENGTH_SHORT).show();
                    // The host activity must implement EventTracker.EventTrackerProvider or this
                    // cast throws; toast and event only follow when the result carries a post id.
                    EventTracker tracker = ((EventTracker.EventTrackerProvider) FacebookHelper.this.activity).getEventTracker();
                    if (tracker != null) {
                        tracker.logEvent("social_share", "channel", "facebook");
                    }
                }
            }
        };

        ShareDialog shareDialog = new ShareDialog(this.activity);
        shareDialog.registerCallback(callbackManager, callback, 100);

        // When the dialog cannot show link content, only a toast appears and nothing is shared.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Builds a link to the shared URL with name, description and thumbnail as query
            // parameters. For example, name Quiz gives a URL with title=Quiz, each value encoded
            // by Uri.Builder.
            Uri.Builder uriBuilder = Uri.parse(AppConstants.shareUrl).buildUpon();
            uriBuilder.appendQueryParameter("title", postParams.getString("name"));
            uriBuilder.appendQueryParameter("description", postParams.getString("description"));
            uriBuilder.appendQueryParameter("image", postParams.getString("thumbnail"));

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(uriBuilder.build()).build();
            shareDialog.show(linkContent);
        } else {
            Toast.makeText(activity, Strings.share_app_missing, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each image share entry returns after onDestroy, then loads the image and passes its URI to
     * the matching private sender. Messenger and both Stories targets use the full picture.
     */
    public void shareToMessengerImage(Bundle params) {
        if (this.activity == null) return;
        loadImageAndShare(params, false, (fileUri, image)  -> shareToMessenger(fileUri, image));
    }

    public void shareToFacebookStoriesImage(Bundle params) {
        if (this.activity == null) return;
        loadImageAndShare(params, false, (fileUri, image)  -> shareToFacebookStories(fileUri, image));
    }

    public void shareToInstagramImage(Bundle params) {
        if (this.activity == null) return;
        // Instagram feed and WhatsApp shares use the thumbnail URL instead of the picture.
        loadImageAndShare(params, true, (fileUri, image)  -> shareToInstagram(fileUri, image));
    }

    public void shareToInstagramStoriesImage(Bundle params) {
        if (this.activity == null) return;
        loadImageAndShare(params, false, (fileUri, image)  -> shareToInstagramStories(fileUri, image));
    }

    public void shareToWhatsAppImage(Bundle params) {
        if (this.activity == null) return;
        loadImageAndShare(params, true, (fileUri, image)  -> shareImageToWhatsApp(params, fileUri, image));
    }

    /**
     * Each sender below keeps startActivity and event logging in one try, so the share is logged
     * only when the target app launched. A missing app shows a toast. Each also casts activity to
     * EventTracker.EventTrackerProvider.
     */
    private void shareToMessenger(Uri sharedFileUri, Bitmap sharedImage) {
        Intent msgIntent = new Intent(Intent.ACTION_SEND);
        msgIntent.setPackage("com.facebook.orca");
        msgIntent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
        msgIntent.setType("image/jpeg");

        try {
            activity.startActivity(msgIntent);
            EventTracker tracker = ((EventTracker.EventTrackerProvider) activity).getEventTracker();
            if (tracker != null) {
                tracker.logEvent("social_share", "channel", "facebook_messenger");
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, Strings.share_app_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read access to the URI is given both by the intent flag and by an explicit grant to the
     * package; the app's Facebook app id goes along as an extra.
     */
    private void shareToFacebookStories(Uri sharedFileUri, Bitmap sharedImage) {
        Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
        intent.setDataAndType(sharedFileUri, "image/jpeg");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", activity.getString(Strings.facebook_app_id));
        activity.grantUriPermission("com.facebook.katana", sharedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(intent);
            EventTracker tracker = ((EventTracker.EventTrackerProvider) activity).getEventTracker();

            if (tracker != null) {
                tracker.logEvent("social_share", "channel", "facebook_stories");
            }

        } catch (ActivityNotFoundException ex) {
           Toast.makeText(activity, activity.getString(Strings.share_app_missing), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToInstagram(Uri sharedFileUri, Bitmap sharedImage) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
        shareIntent.setType("image/jpeg");
        // Explicitly grants the Instagram package read access so it can open the content URI.
        activity.grantUriPermission("com.instagram.android", sharedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(shareIntent);
            EventTracker tracker = ((EventTracker.EventTrackerProvider) activity).getEventTracker();
            if (tracker != null) {
                tracker.logEvent("social_share", "channel", "instagram");
            }

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getString(Strings.share_app_missing), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImageToWhatsApp(Bundle postParams, Uri sharedFileUri, Bitmap sharedImage) {
        // Text is name, a dash, messenger_message, two spaces, then the share URL. For example,
        // name Logo and message Guess it! give "Logo - Guess it!" followed by the URL.
        String shareText = postParams.getString("name") + " - " + postParams.getString("messenger_message") + "  " + AppConstants.shareUrl;

        Intent whatsappIntent = new Intent();
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsappIntent.setType("image/*");
        activity.grantUriPermission("com.whatsapp", sharedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(whatsappIntent);
            EventTracker tracker = ((EventTracker.EventTrackerProvider) activity).getEventTracker();
            if (tracker != null) {
                tracker.logEvent("social_share", "channel", "whatsApp");
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getString(Strings.share_app_missing), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToInstagramStories(Uri sharedFileUri, Bitmap sharedImage) {
        Intent targetIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        targetIntent.setDataAndType(sharedFileUri, "image/*");
        targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        targetIntent.setPackage("com.instagram.android");
        activity.grantUriPermission("com.instagram.android", sharedFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(targetIntent);
            EventTracker tracker = ((EventTracker.EventTrackerProvider) activity).getEventTracker();

            if (tracker != null) {
                tracker.logEvent("social_share", "channel", "instagram_stories");
            }
        }
        catch (ActivityNotFoundException ex) {
           Toast.makeText(activity, activity.getString(Strings.share_app_missing), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on the main thread with the content URI and bitmap once loadImageAndShare has the
     * image.
     */
    public interface ShareImageListener {
        void onImageReady(Uri imageUri, Bitmap bitmap);
    }

    /**
     * Lets other code reach the helper owned by a host activity.
     */
    public interface HelperProvider {
        FacebookHelper getFacebookHelper();
    }
}

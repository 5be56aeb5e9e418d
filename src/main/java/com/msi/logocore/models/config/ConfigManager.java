/*
 * Parses the config.json asset into a JSONObject on the first getInstance call, then answers each
 * setting by looking up its key every time. The opt getters never throw on a missing or mistyped
 * key: absent values come back as false, 0 or the empty string, and getUpdateBadVersions as an
 * empty list. getApiBaseUrl checks a JVM system property before the file's value. The config is
 * already loaded when a load callback is set, and that callback is answered on the main thread.
 */
package com.msi.logocore.models.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.resourceids.AppContextProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;

/**
 * The app's settings, read from the config.json asset. The API URL can be pointed at another
 * server (tests, the host launcher) with the system property {@link #API_URL_PROPERTY}.
 */
public class ConfigManager {

    public interface ConfigLoadCallback {
        void onConfigLoaded();
    }

    public static final String API_URL_PROPERTY = "logocore.api_url";

    /**
     * Built lazily in getInstance and never reset; if parsing throws it stays null, so the next
     * call tries again.
     */
    private static ConfigManager instance;
    private final JSONObject cfg;
    private ConfigLoadCallback callback;

    private ConfigManager(Context context) {
        // Okio reads the whole stream into one UTF-8 string before parsing, and try-with-resources
        // closes the asset stream whether parsing succeeds or fails.
        try (InputStream in = context.getAssets().open("config.json")) {
            cfg = new JSONObject(Okio.buffer(Okio.source(in)).readUtf8());
        } catch (IOException | JSONException e) {
            // A missing asset and malformed JSON both end here, so either one surfaces as an
            // unchecked error from getInstance.
            throw new IllegalStateException("config.json", e);
        }
    }

    public static synchronized ConfigManager getInstance() {
        // The method is synchronized, so two threads making the first call build only one
        // instance.
        if (instance == null) {
            instance = new ConfigManager(AppContextProvider.getAppContext());
        }
        return instance;
    }

    /** The config is loaded already, so a callback set is told so on the main thread. */
    public void setConfigLoadCallback(ConfigLoadCallback callback) {
        // Stored before the post, so a later call, including one with null, replaces the callback
        // the pending task will check.
        this.callback = callback;
        if (callback != null) {
            // The task runs on a later turn of the main loop, even when this is called from the
            // main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Fires only if this callback is still the one set, so replacing it before the
                // task runs cancels this notice.
                if (this.callback == callback) callback.onConfigLoaded();
            });
        }
    }

    /**
     * A set system property wins; the file's api_base_url is used only when the property is
     * absent.
     */
    public String getApiBaseUrl() { return System.getProperty(API_URL_PROPERTY, cfg.optString("api_base_url")); }
    public boolean isDebug() { return cfg.optBoolean("debug"); }

    public boolean isMultiplayerModeActive() { return cfg.optBoolean("multiplayer_mode_active"); }
    public boolean isMultiplayerStandaloneMode() { return cfg.optBoolean("multiplayer_standalone_mode"); }
    /** "pack": getMpUnlockAt is a pack id; otherwise a count of solved logos. */
    public String getMpUnlockStrategy() { return cfg.optString("multiplayer_unlock_strategy"); }
    /**
     * Read in the unit getMpUnlockStrategy names; 0 when absent.
     */
    public int getMpUnlockAt() { return cfg.optInt("multiplayer_unlock_at"); }

    public boolean isMultipleChoiceMode() { return cfg.optBoolean("multiple_choice_mode"); }
    public int getPrimaryPlayFlags() { return cfg.optInt("primary_play_flags"); }
    public int getSecondaryPlayFlags() { return cfg.optInt("secondary_play_flags"); }
    public int getSecondaryPlayTypeId() { return cfg.optInt("secondary_play_type_id"); }
    public int getPromoPid() { return cfg.optInt("promo_pid"); }
    /**
     * A missing key reads as 0, so no promo pack; a negative pid counts as none too.
     */
    public boolean hasPromoPack() { return getPromoPid() > 0; }

    public boolean isDailyPuzzleEnabled() { return cfg.optBoolean("daily_puzzle_enabled"); }
    public int getDailyPuzzleUnlockAmount() { return cfg.optInt("daily_puzzle_unlock_amount"); }
    public int getDailyHintsAmount() { return cfg.optInt("daily_hints_amount"); }

    public boolean isUserPercentileEnabled() { return cfg.optBoolean("user_percentile_enabled"); }
    /** 0: never, 1: always, 2: when the rank or the percentile reaches the limits below. */
    public int getUserRankEnabled() { return cfg.optInt("user_rank_enabled"); }
    /**
     * Limits for mode 2 of getUserRankEnabled; 0 when the key is absent.
     */
    public int getUserRankMinShowRank() { return cfg.optInt("user_rank_min_show_rank"); }
    public int getUserRankMinShowPercentile() { return cfg.optInt("user_rank_min_show_percentile"); }

    public boolean isLikeDislikeEnabled() { return cfg.optBoolean("like_dislike_enabled"); }
    public boolean isRateUsButtonEnabled() { return cfg.optBoolean("rate_us_button_enabled"); }
    public boolean isGoogleMobileServicesEnabled() { return cfg.optBoolean("google_mobile_services_enabled"); }
    public boolean isFacebookLoginEnabled() { return cfg.optBoolean("facebook_login_enabled"); }
    public boolean isGoogleLoginEnabled() { return cfg.optBoolean("google_login_enabled"); }
    public boolean isIapEnabled() { return cfg.optBoolean("iap_enabled"); }
    public boolean isSalesEnabled() { return cfg.optBoolean("sales_enabled"); }
    public boolean isNewSale() { return cfg.optBoolean("new_sale"); }
    public boolean isOurAppsRealignOnsession() { return cfg.optBoolean("our_apps_realign_onsession"); }

    public boolean isSisterAppBtnEnabled() { return cfg.optBoolean("sister_app_btn_enabled"); }
    public boolean isSisterAppBtnNewFlagEnabled() { return cfg.optBoolean("sister_app_btn_new_flag_enabled"); }
    public String getSisterAppBtnLabel() { return cfg.optString("sister_app_btn_label"); }
    public String getSisterAppBtnPackage() { return cfg.optString("sister_app_btn_package"); }

    public String getFyberAppId() { return cfg.optString("fyber_app_id"); }
    public String getFyberSecurityToken() { return cfg.optString("fyber_security_token"); }

    /**
     * Integer versions, 0 when the key is absent.
     */
    public int getUpdateMinVersion() { return cfg.optInt("update_min_version"); }
    public int getUpdateNewVersion() { return cfg.optInt("update_new_version"); }
    public String getUpdateTargetPackageName() { return cfg.optString("update_target_package_name"); }
    public String getUpdateCustomTitle() { return cfg.optString("update_custom_title"); }
    public String getUpdateCustomMessage() { return cfg.optString("update_custom_message"); }
    public boolean isUpdateHasChangeLog() { return cfg.optBoolean("update_has_change_log"); }
    public String getUpdateChangeLog() { return cfg.optString("update_change_log"); }

    public List<Integer> getUpdateBadVersions() {
        // A fresh list on each call. A missing key, or one that is not an array, gives an empty
        // list, and an entry that cannot be read as a number becomes 0.
        List<Integer> versions = new ArrayList<>();
        JSONArray array = cfg.optJSONArray("update_bad_versions");
        for (int i = 0; array != null && i < array.length(); i++) {
            versions.add(array.optInt(i));
        }
        return versions;
    }

    /** A flag of the "layout" section (LayoutConfig). */
    public boolean getLayoutFlag(String key) {
        // optJSONObject is null when the section is missing or not an object, and optBoolean is
        // false unless the key holds true or the text "true", so any absent flag is off.
        JSONObject layout = cfg.optJSONObject("layout");
        return layout != null && layout.optBoolean(key);
    }
}

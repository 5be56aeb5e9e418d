/*
 * Named accessors for three boolean flags of the config's layout section. Each asks ConfigManager
 * on every call and is false when the section or the key is missing.
 */
package com.msi.logocore.models;

import com.msi.logocore.models.config.ConfigManager;

/** Layout switches of this app, from the config's "layout" section. */
public class LayoutConfig {

    public static boolean hasBadgeSupport() {
        return ConfigManager.getInstance().getLayoutFlag("badge_support");
    }

    public static boolean hasMainWrapperBackgroundImage() {
        return ConfigManager.getInstance().getLayoutFlag("main_wrapper_background_image");
    }

    public static boolean isMainStatsIconEnabled() {
        return ConfigManager.getInstance().getLayoutFlag("main_stats_icon_enabled");
    }
}

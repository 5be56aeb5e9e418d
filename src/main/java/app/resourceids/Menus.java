/*
 * Holds menu resource ids as integer constants, one taken from another package's generated menu
 * class.
 */
package app.resourceids;

// Menu ids.
public abstract class Menus {
	public static final int RES_7F0E0001 = 2131623937;

	// MatchesFragment's menu
	public static final int matches_menu = com.msi.logocore.R.menu.matches_menu;
}

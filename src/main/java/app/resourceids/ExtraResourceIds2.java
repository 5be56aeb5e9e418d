package app.resourceids;

// Resource identifier, named after its hexadecimal value.
public abstract class ExtraResourceIds2 {
	/**
	 * The value is 0x7F0E0000 (2131623936) plus 1, which gives 2131623937.
	 */
	public static final int RES_7F0E0001 = 2131623937;

	// MatchesFragment's menu
	public static final int matches_menu = com.msi.logocore.R.menu.matches_menu;
}

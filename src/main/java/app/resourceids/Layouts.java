/*
 * Gives layout ids as int constants in two kinds. One block holds fixed literal values, each named
 * RES_ plus the hexadecimal form of its number. The named entries after it read
 * com.msi.logocore.R.layout, so they follow the resource build. The literals are not tied to R, so
 * one matches a layout only while the build gives that layout the same id.
 */
package app.resourceids;

// Layout ids, the given ones named after their hexadecimal value.
public abstract class Layouts {
	/**
	 * Worked example: 2131558429 in hexadecimal is 0x7F0D001D, which gives the name RES_7F0D001D.
	 * Every literal here follows the same rule.
	 */
	public static final int RES_7F0D001D = 2131558429;
	/**
	 * The entries are not in numeric order. They interleave runs, 001D then 0081 then 00D1, then
	 * 001E and so on, so find an id by its name, not by its position.
	 */
	public static final int RES_7F0D0081 = 2131558529;
	public static final int RES_7F0D00D1 = 2131558609;
	public static final int RES_7F0D001E = 2131558430;
	public static final int RES_7F0D0082 = 2131558530;
	public static final int RES_7F0D00D2 = 2131558610;
	public static final int RES_7F0D001F = 2131558431;
	public static final int RES_7F0D0083 = 2131558531;
	public static final int RES_7F0D00D3 = 2131558611;
	public static final int RES_7F0D0020 = 2131558432;
	public static final int RES_7F0D0084 = 2131558532;
	public static final int RES_7F0D00D4 = 2131558612;
	public static final int RES_7F0D0021 = 2131558433;
	public static final int RES_7F0D0085 = 2131558533;
	public static final int RES_7F0D00D5 = 2131558613;
	/**
	 * The low run jumps here from 0021 to 0036. A value inside a gap, such as 0022, has no
	 * constant in this class.
	 */
	public static final int RES_7F0D0036 = 2131558454;
	public static final int RES_7F0D0086 = 2131558534;
	public static final int RES_7F0D00D6 = 2131558614;
	public static final int RES_7F0D0038 = 2131558456;
	public static final int RES_7F0D0087 = 2131558535;
	public static final int RES_7F0D00D7 = 2131558615;
	public static final int RES_7F0D0039 = 2131558457;
	public static final int RES_7F0D0088 = 2131558536;
	/**
	 * The third run skips 00D8 and, after this, several more values up to 00E4.
	 */
	public static final int RES_7F0D00D9 = 2131558617;
	public static final int RES_7F0D003A = 2131558458;
	public static final int RES_7F0D0089 = 2131558537;
	public static final int RES_7F0D00DE = 2131558622;
	public static final int RES_7F0D003B = 2131558459;
	public static final int RES_7F0D008A = 2131558538;
	public static final int RES_7F0D00E2 = 2131558626;
	public static final int RES_7F0D003C = 2131558460;
	public static final int RES_7F0D008B = 2131558539;
	public static final int RES_7F0D00E4 = 2131558628;
	/**
	 * From here on, the third run has ended, so the entries alternate between just two runs.
	 */
	public static final int RES_7F0D003D = 2131558461;
	public static final int RES_7F0D008C = 2131558540;
	public static final int RES_7F0D003E = 2131558462;
	public static final int RES_7F0D008D = 2131558541;
	public static final int RES_7F0D003F = 2131558463;
	public static final int RES_7F0D008E = 2131558542;
	public static final int RES_7F0D0040 = 2131558464;
	public static final int RES_7F0D008F = 2131558543;
	public static final int RES_7F0D0041 = 2131558465;
	public static final int RES_7F0D0090 = 2131558544;
	public static final int RES_7F0D0042 = 2131558466;
	public static final int RES_7F0D0091 = 2131558545;
	public static final int RES_7F0D0043 = 2131558467;
	public static final int RES_7F0D0092 = 2131558546;
	public static final int RES_7F0D0044 = 2131558468;
	public static final int RES_7F0D0093 = 2131558547;
	public static final int RES_7F0D0045 = 2131558469;
	public static final int RES_7F0D0094 = 2131558548;
	public static final int RES_7F0D0046 = 2131558470;
	public static final int RES_7F0D0095 = 2131558549;
	public static final int RES_7F0D0047 = 2131558471;
	public static final int RES_7F0D0096 = 2131558550;
	public static final int RES_7F0D0049 = 2131558473;
	public static final int RES_7F0D0098 = 2131558552;
	public static final int RES_7F0D004A = 2131558474;
	public static final int RES_7F0D0099 = 2131558553;
	public static final int RES_7F0D004B = 2131558475;
	public static final int RES_7F0D009A = 2131558554;
	public static final int RES_7F0D004C = 2131558476;
	public static final int RES_7F0D009B = 2131558555;
	
	public static final int RES_7F0D004D = 2131558477;
	public static final int RES_7F0D009C = 2131558556;
	public static final int RES_7F0D004E = 2131558478;
	public static final int RES_7F0D009D = 2131558557;
	public static final int RES_7F0D0050 = 2131558480;
	public static final int RES_7F0D009E = 2131558558;
	public static final int RES_7F0D0051 = 2131558481;
	public static final int RES_7F0D009F = 2131558559;
	public static final int RES_7F0D0052 = 2131558482;
	public static final int RES_7F0D00A0 = 2131558560;
	public static final int RES_7F0D0054 = 2131558484;
	public static final int RES_7F0D00A1 = 2131558561;
	public static final int RES_7F0D0055 = 2131558485;
	public static final int RES_7F0D00A2 = 2131558562;
	public static final int RES_7F0D0056 = 2131558486;
	/**
	 * The second run jumps here from 00A2 to 00BE.
	 */
	public static final int RES_7F0D00BE = 2131558590;
	public static final int RES_7F0D0057 = 2131558487;
	public static final int RES_7F0D00BF = 2131558591;
	public static final int RES_7F0D0058 = 2131558488;
	public static final int RES_7F0D00C0 = 2131558592;
	public static final int RES_7F0D0059 = 2131558489;
	public static final int RES_7F0D00C1 = 2131558593;
	public static final int RES_7F0D005A = 2131558490;
	public static final int RES_7F0D00C2 = 2131558594;
	public static final int RES_7F0D005B = 2131558491;
	public static final int RES_7F0D00C3 = 2131558595;
	public static final int RES_7F0D005C = 2131558492;
	public static final int RES_7F0D00C4 = 2131558596;
	public static final int RES_7F0D0062 = 2131558498;
	public static final int RES_7F0D00C5 = 2131558597;
	public static final int RES_7F0D0063 = 2131558499;
	public static final int RES_7F0D00C6 = 2131558598;
	public static final int RES_7F0D0064 = 2131558500;
	public static final int RES_7F0D00C7 = 2131558599;
	public static final int RES_7F0D0065 = 2131558501;
	public static final int RES_7F0D00C8 = 2131558600;
	public static final int RES_7F0D0066 = 2131558502;
	public static final int RES_7F0D00C9 = 2131558601;
	public static final int RES_7F0D0067 = 2131558503;
	public static final int RES_7F0D00CA = 2131558602;
	public static final int RES_7F0D0068 = 2131558504;
	public static final int RES_7F0D00CB = 2131558603;
	public static final int RES_7F0D0069 = 2131558505;
	public static final int RES_7F0D00CC = 2131558604;
	public static final int RES_7F0D006A = 2131558506;
	public static final int RES_7F0D00CD = 2131558605;
	/**
	 * The low run jumps here from 006A to 007E.
	 */
	public static final int RES_7F0D007E = 2131558526;
	public static final int RES_7F0D00CE = 2131558606;
	public static final int RES_7F0D007F = 2131558527;
	public static final int RES_7F0D00CF = 2131558607;
	/**
	 * 0080 and 00D0 end the runs just below 0081 and 00D1, where the list began. Together, the
	 * runs cover 001D to 00E4, except for the gaps noted above.
	 */
	public static final int RES_7F0D0080 = 2131558528;
	public static final int RES_7F0D00D0 = 2131558608;

	// Layouts of the play screen, the correct-answer and daily dialogs and the wiki page.
	public static final int activity_wiki = com.msi.logocore.R.layout.activity_wiki;
	/**
	 * Unlike the RES_ block, these values come from R at build time, so they stay correct when
	 * layouts are added or renumbered.
	 */
	public static final int dialog_correct_answer = com.msi.logocore.R.layout.dialog_correct_answer;
	public static final int dialog_daily_puzzle = com.msi.logocore.R.layout.dialog_daily_puzzle;
	public static final int fragment_play = com.msi.logocore.R.layout.fragment_play;

	// AuthManager's progress dialog content (res/layout)
	public static final int progressDialogLayout = com.msi.logocore.R.layout.progress_dialog;

	// The matches screen, the friend row and the match rows.
	public static final int fragment_matches = com.msi.logocore.R.layout.fragment_matches;
	/**
	 * The match row layouts are split between two groups: header, progress, request and finished
	 * here, and footer, loading and stats below.
	 */
	public static final int item_friend = com.msi.logocore.R.layout.item_friend;
	public static final int item_match_finished = com.msi.logocore.R.layout.item_match_finished;
	public static final int item_match_header = com.msi.logocore.R.layout.item_match_header;
	public static final int item_match_progress = com.msi.logocore.R.layout.item_match_progress;
	public static final int item_match_request = com.msi.logocore.R.layout.item_match_request;

	// The versus screen, the main screen, the rest of the match rows, the match-list
	// dialogs and the friend picker.
	public static final int fragment_vs = com.msi.logocore.R.layout.fragment_vs;
	/**
	 * Each field below also has the same name as its layout resource.
	 */
	public static final int fragment_main = com.msi.logocore.R.layout.fragment_main;
	public static final int item_match_footer = com.msi.logocore.R.layout.item_match_footer;
	public static final int item_match_loading = com.msi.logocore.R.layout.item_match_loading;
	public static final int item_match_stats = com.msi.logocore.R.layout.item_match_stats;
	public static final int dialog_match_list = com.msi.logocore.R.layout.dialog_match_list;
	public static final int fragment_friends = com.msi.logocore.R.layout.fragment_friends;
}

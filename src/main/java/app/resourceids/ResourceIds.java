package app.resourceids;

// Resource identifiers.
public abstract class ResourceIds {

	/**
	 * Every field here is a compile-time constant, so Java copies its value into each class that
	 * reads it. Changing a number has no effect on callers until they are recompiled as well.
	 */
	public final static int a = 2131361799;
	public final static int b = 2131361833;
	public final static int c = 2131361834;
	public final static int d = 2131361843;
	public final static int e = 2131361854;
	public final static int f = 2131361861;
	public final static int g = 2131361915;
	public final static int h = 2131361916;
	public final static int i = 2131361917;
	public final static int j = 2131361918;
	public final static int k = 2131361919;
	public final static int l = 2131361920;
	public final static int m = 2131361921;
	public final static int n = 2131361922;
	public final static int o = 2131361923;
	public final static int p = 2131361924;
	public final static int q = 2131361925;
	public final static int r = 2131361929;
	public final static int s = 2131361930;
	public final static int t = 2131361945;
	public final static int u = 2131361951;
	public final static int v = 2131361952;
	public final static int w = 2131361953;
	public final static int x = 2131361954;
	public final static int y = 2131361955;
	public final static int z = 2131361966;

	/**
	 * This group continues after Z (2131362002) with 2131362003. Each lowercase group together
	 * with the uppercase group that follows it covers one rising stretch of values.
	 */
	public final static int a0 = 2131362003;
	public final static int b0 = 2131362004;
	public final static int c0 = 2131362005;
	public final static int d0 = 2131362006;
	public final static int e0 = 2131362007;
	public final static int f0 = 2131362008;
	public final static int g0 = 2131362009;
	public final static int h0 = 2131362010;
	public final static int i0 = 2131362011;
	public final static int j0 = 2131362012;
	public final static int k0 = 2131362013;
	public final static int l0 = 2131362018;
	public final static int m0 = 2131362019;
	public final static int n0 = 2131362021;
	public final static int o0 = 2131362034;
	public final static int p0 = 2131362047;
	public final static int q0 = 2131362048;
	public final static int r0 = 2131362050;
	public final static int s0 = 2131362054;
	public final static int t0 = 2131362055;
	public final static int u0 = 2131362056;
	public final static int v0 = 2131362061;
	public final static int w0 = 2131362062;
	public final static int x0 = 2131362063;
	public final static int y0 = 2131362064;
	public final static int z0 = 2131362068;

	/**
	 * This group starts above Z0 (2131362136) and follows straight on from it.
	 */
	public final static int a1 = 2131362137;
	public final static int b1 = 2131362138;
	public final static int c1 = 2131362139;
	public final static int d1 = 2131362142;
	public final static int e1 = 2131362144;
	public final static int f1 = 2131362145;
	public final static int g1 = 2131362146;
	public final static int h1 = 2131362157;
	public final static int i1 = 2131362158;
	public final static int j1 = 2131362159;
	public final static int k1 = 2131362162;
	public final static int l1 = 2131362165;
	public final static int m1 = 2131362166;
	public final static int n1 = 2131362167;
	public final static int o1 = 2131362169;
	public final static int p1 = 2131362170;
	public final static int q1 = 2131362171;
	public final static int r1 = 2131362172;
	public final static int s1 = 2131362177;
	public final static int t1 = 2131362200;
	public final static int u1 = 2131362204;
	public final static int v1 = 2131362206;
	public final static int w1 = 2131362207;
	public final static int x1 = 2131362208;
	public final static int y1 = 2131362211;
	public final static int z1 = 2131362213;

	/**
	 * This group starts above Z1 (2131362269) and follows straight on from it.
	 */
	public final static int a2 = 2131362270;
	public final static int b2 = 2131362273;
	public final static int c2 = 2131362274;
	public final static int d2 = 2131362275;
	public final static int e2 = 2131362276;
	public final static int f2 = 2131362277;
	public final static int g2 = 2131362278;
	public final static int h2 = 2131362279;
	public final static int i2 = 2131362280;
	public final static int j2 = 2131362283;
	public final static int k2 = 2131362284;
	public final static int l2 = 2131362285;
	public final static int m2 = 2131362286;
	public final static int n2 = 2131362287;
	public final static int o2 = 2131362288;
	public final static int p2 = 2131362290;
	public final static int q2 = 2131362291;
	public final static int r2 = 2131362293;
	public final static int s2 = 2131362294;
	public final static int t2 = 2131362295;
	public final static int u2 = 2131362298;
	public final static int v2 = 2131362299;
	public final static int w2 = 2131362304;
	public final static int x2 = 2131362307;
	public final static int y2 = 2131362308;
	public final static int z2 = 2131362309;

	/**
	 * This group starts above Z2 (2131362355) and follows straight on from it.
	 */
	public final static int a3 = 2131362356;
	public final static int b3 = 2131362357;
	public final static int c3 = 2131362358;
	public final static int d3 = 2131362359;
	public final static int e3 = 2131362360;
	public final static int f3 = 2131362361;
	public final static int g3 = 2131362362;
	public final static int h3 = 2131362363;
	public final static int i3 = 2131362364;
	public final static int j3 = 2131362365;
	public final static int k3 = 2131362366;
	public final static int l3 = 2131362368;
	public final static int m3 = 2131362369;
	public final static int n3 = 2131362370;
	public final static int o3 = 2131362371;
	public final static int p3 = 2131362372;
	public final static int q3 = 2131362374;
	public final static int r3 = 2131362375;
	public final static int s3 = 2131362376;
	public final static int t3 = 2131362377;
	public final static int u3 = 2131362378;
	public final static int v3 = 2131362379;
	public final static int w3 = 2131362380;
	public final static int x3 = 2131362382;
	public final static int y3 = 2131362383;
	public final static int z3 = 2131362384;

	/**
	 * This group starts above Z3 (2131362422) and follows straight on from it.
	 */
	public final static int a4 = 2131362423;
	public final static int b4 = 2131362424;
	public final static int c4 = 2131362425;
	public final static int d4 = 2131362426;
	public final static int e4 = 2131362429;
	public final static int f4 = 2131362430;
	public final static int g4 = 2131362431;
	public final static int h4 = 2131362432;
	public final static int i4 = 2131362435;
	public final static int j4 = 2131362436;
	public final static int k4 = 2131362438;
	public final static int l4 = 2131362442;
	public final static int m4 = 2131362444;
	public final static int n4 = 2131362445;
	public final static int o4 = 2131362446;
	public final static int p4 = 2131362447;
	public final static int q4 = 2131362448;
	public final static int r4 = 2131362449;
	public final static int s4 = 2131362452;
	public final static int t4 = 2131362458;
	public final static int u4 = 2131362459;
	public final static int v4 = 2131362460;
	public final static int w4 = 2131362461;
	public final static int x4 = 2131362462;
	public final static int y4 = 2131362464;
	public final static int z4 = 2131362466;

	/**
	 * This group starts above Z4 (2131362532). The value 2131362533 between them is used by no
	 * field here.
	 */
	public final static int a5 = 2131362534;
	public final static int b5 = 2131362535;
	public final static int c5 = 2131362536;
	public final static int d5 = 2131362537;
	public final static int e5 = 2131362538;
	public final static int f5 = 2131362539;
	public final static int g5 = 2131362541;
	public final static int h5 = 2131362542;
	public final static int i5 = 2131362544;
	public final static int j5 = 2131362545;
	public final static int k5 = 2131362546;
	public final static int l5 = 2131362547;
	public final static int m5 = 2131362548;
	public final static int n5 = 2131362549;
	public final static int o5 = 2131362550;
	public final static int p5 = 2131362551;
	public final static int q5 = 2131362552;
	public final static int r5 = 2131362553;
	public final static int s5 = 2131362554;
	public final static int t5 = 2131362555;
	public final static int u5 = 2131362556;
	public final static int v5 = 2131362558;
	public final static int w5 = 2131362559;
	public final static int x5 = 2131362560;
	public final static int y5 = 2131362561;
	public final static int z5 = 2131362562;

	/**
	 * This group starts above Z5 (2131362620), leaving a gap of ten unused values.
	 */
	public final static int a6 = 2131362630;
	public final static int b6 = 2131362631;
	public final static int c6 = 2131362632;
	public final static int d6 = 2131362634;
	public final static int e6 = 2131362635;
	public final static int f6 = 2131362636;
	public final static int g6 = 2131362638;
	public final static int h6 = 2131362639;
	public final static int i6 = 2131362640;
	public final static int j6 = 2131362641;
	public final static int k6 = 2131362643;
	public final static int l6 = 2131362644;
	public final static int m6 = 2131362645;
	public final static int n6 = 2131362646;
	public final static int o6 = 2131362648;
	public final static int p6 = 2131362650;
	public final static int q6 = 2131362651;
	public final static int r6 = 2131362652;
	public final static int s6 = 2131362653;
	public final static int t6 = 2131362654;
	public final static int u6 = 2131362655;
	public final static int v6 = 2131362656;
	public final static int w6 = 2131362657;
	public final static int x6 = 2131362658;
	public final static int y6 = 2131362660;
	public final static int z6 = 2131362661;

	/**
	 * This group starts right after Z6 (2131362694) and is the last stretch, ending at n7 with
	 * 2131362718.
	 */
	public final static int a7 = 2131362695;
	public final static int b7 = 2131362696;
	public final static int c7 = 2131362697;
	public final static int d7 = 2131362700;
	public final static int e7 = 2131362705;
	public final static int f7 = 2131362706;
	public final static int g7 = 2131362707;
	public final static int h7 = 2131362708;
	public final static int i7 = 2131362710;
	public final static int j7 = 2131362714;
	public final static int k7 = 2131362715;
	public final static int l7 = 2131362716;
	public final static int m7 = 2131362717;
	public final static int n7 = 2131362718;

	/**
	 * These uppercase fields sit between the lowercase z (2131361966) and a0 (2131362003), not
	 * after n7. The order in the source does not follow the order of the values.
	 */
	public final static int A = 2131361974;
	public final static int B = 2131361975;
	public final static int C = 2131361976;
	public final static int D = 2131361977;
	public final static int E = 2131361978;
	public final static int F = 2131361979;
	public final static int G = 2131361981;
	public final static int H = 2131361982;
	public final static int I = 2131361983;
	public final static int J = 2131361984;
	public final static int K = 2131361985;
	public final static int L = 2131361986;
	public final static int M = 2131361987;
	public final static int N = 2131361988;
	public final static int O = 2131361989;
	public final static int P = 2131361990;
	public final static int Q = 2131361991;
	public final static int R = 2131361992;
	public final static int S = 2131361993;
	public final static int T = 2131361994;
	public final static int U = 2131361996;
	public final static int V = 2131361998;
	public final static int W = 2131361999;
	public final static int X = 2131362000;
	public final static int Y = 2131362001;
	public final static int Z = 2131362002;

	/**
	 * This group fills the range from z0 (2131362068) up to a1 (2131362137).
	 */
	public final static int A0 = 2131362071;
	public final static int B0 = 2131362072;
	public final static int C0 = 2131362073;
	public final static int D0 = 2131362074;
	public final static int E0 = 2131362075;
	public final static int F0 = 2131362079;
	public final static int G0 = 2131362080;
	public final static int H0 = 2131362086;
	public final static int I0 = 2131362088;
	public final static int J0 = 2131362089;
	public final static int K0 = 2131362090;
	public final static int L0 = 2131362091;
	public final static int M0 = 2131362092;
	public final static int N0 = 2131362093;
	public final static int O0 = 2131362095;
	public final static int P0 = 2131362096;
	public final static int Q0 = 2131362099;
	public final static int R0 = 2131362109;
	public final static int S0 = 2131362119;
	public final static int T0 = 2131362120;
	public final static int U0 = 2131362125;
	public final static int V0 = 2131362131;
	public final static int W0 = 2131362132;
	public final static int X0 = 2131362133;
	public final static int Y0 = 2131362134;
	public final static int Z0 = 2131362136;

	/**
	 * This group fills the range from z1 (2131362213) up to a2 (2131362270).
	 */
	public final static int A1 = 2131362214;
	public final static int B1 = 2131362233;
	public final static int C1 = 2131362234;
	public final static int D1 = 2131362235;
	public final static int E1 = 2131362236;
	public final static int F1 = 2131362237;
	public final static int G1 = 2131362240;
	public final static int H1 = 2131362241;
	public final static int I1 = 2131362245;
	public final static int J1 = 2131362246;
	public final static int K1 = 2131362248;
	public final static int L1 = 2131362249;
	public final static int M1 = 2131362255;
	public final static int N1 = 2131362256;
	public final static int O1 = 2131362257;
	public final static int P1 = 2131362259;
	public final static int Q1 = 2131362260;
	public final static int R1 = 2131362261;
	public final static int S1 = 2131362262;
	public final static int T1 = 2131362263;
	public final static int U1 = 2131362264;
	public final static int V1 = 2131362265;
	public final static int W1 = 2131362266;
	public final static int X1 = 2131362267;
	public final static int Y1 = 2131362268;
	public final static int Z1 = 2131362269;

	/**
	 * This group fills the range from z2 (2131362309) up to a3 (2131362356).
	 */
	public final static int A2 = 2131362311;
	public final static int B2 = 2131362316;
	public final static int C2 = 2131362317;
	public final static int D2 = 2131362320;
	public final static int E2 = 2131362321;
	public final static int F2 = 2131362324;
	public final static int G2 = 2131362325;
	public final static int H2 = 2131362326;
	public final static int I2 = 2131362327;
	public final static int J2 = 2131362334;
	public final static int K2 = 2131362335;
	public final static int L2 = 2131362336;
	public final static int M2 = 2131362339;
	public final static int N2 = 2131362340;
	public final static int O2 = 2131362341;
	public final static int P2 = 2131362344;
	public final static int Q2 = 2131362346;
	public final static int R2 = 2131362347;
	public final static int S2 = 2131362348;
	public final static int T2 = 2131362349;
	public final static int U2 = 2131362350;
	public final static int V2 = 2131362351;
	public final static int W2 = 2131362352;
	public final static int X2 = 2131362353;
	public final static int Y2 = 2131362354;
	public final static int Z2 = 2131362355;

	/**
	 * This group fills the range from z3 (2131362384) up to a4 (2131362423).
	 */
	public final static int A3 = 2131362385;
	public final static int B3 = 2131362387;
	public final static int C3 = 2131362388;
	public final static int D3 = 2131362389;
	public final static int E3 = 2131362390;
	public final static int F3 = 2131362391;
	public final static int G3 = 2131362392;
	public final static int H3 = 2131362393;
	public final static int I3 = 2131362395;
	public final static int J3 = 2131362396;
	public final static int K3 = 2131362397;
	public final static int L3 = 2131362398;
	public final static int M3 = 2131362399;
	public final static int N3 = 2131362401;
	public final static int O3 = 2131362402;
	public final static int P3 = 2131362408;
	public final static int Q3 = 2131362409;
	public final static int R3 = 2131362410;
	public final static int S3 = 2131362411;
	public final static int T3 = 2131362412;
	public final static int U3 = 2131362414;
	public final static int V3 = 2131362415;
	public final static int W3 = 2131362419;
	public final static int X3 = 2131362420;
	public final static int Y3 = 2131362421;
	public final static int Z3 = 2131362422;

	/**
	 * This group fills the range from z4 (2131362466) up to a5 (2131362534).
	 */
	public final static int A4 = 2131362467;
	public final static int B4 = 2131362468;
	public final static int C4 = 2131362469;
	public final static int D4 = 2131362470;
	public final static int E4 = 2131362471;
	public final static int F4 = 2131362472;
	public final static int G4 = 2131362473;
	public final static int H4 = 2131362474;
	public final static int I4 = 2131362475;
	public final static int J4 = 2131362476;
	public final static int K4 = 2131362487;
	public final static int L4 = 2131362493;
	public final static int M4 = 2131362495;
	public final static int N4 = 2131362496;
	public final static int O4 = 2131362497;
	public final static int P4 = 2131362498;
	public final static int Q4 = 2131362499;
	public final static int R4 = 2131362506;
	public final static int S4 = 2131362508;
	public final static int T4 = 2131362509;
	public final static int U4 = 2131362511;
	public final static int V4 = 2131362515;
	public final static int W4 = 2131362516;
	public final static int X4 = 2131362517;
	public final static int Y4 = 2131362531;
	public final static int Z4 = 2131362532;

	/**
	 * This group fills the range from z5 (2131362562) up to a6 (2131362630).
	 */
	public final static int A5 = 2131362563;
	public final static int B5 = 2131362564;
	public final static int C5 = 2131362566;
	public final static int D5 = 2131362568;
	public final static int E5 = 2131362569;
	public final static int F5 = 2131362570;
	public final static int G5 = 2131362571;
	public final static int H5 = 2131362572;
	public final static int I5 = 2131362573;
	public final static int J5 = 2131362574;
	public final static int K5 = 2131362577;
	public final static int L5 = 2131362578;
	public final static int M5 = 2131362580;
	public final static int N5 = 2131362604;
	public final static int O5 = 2131362605;
	public final static int P5 = 2131362606;
	public final static int Q5 = 2131362607;
	public final static int R5 = 2131362608;
	public final static int S5 = 2131362609;
	public final static int T5 = 2131362610;
	public final static int U5 = 2131362611;
	public final static int V5 = 2131362615;
	public final static int W5 = 2131362616;
	public final static int X5 = 2131362617;
	public final static int Y5 = 2131362618;
	public final static int Z5 = 2131362620;

	/**
	 * This group fills the range from z6 (2131362661) up to a7 (2131362695).
	 */
	public final static int A6 = 2131362665;
	public final static int B6 = 2131362669;
	public final static int C6 = 2131362670;
	public final static int D6 = 2131362671;
	public final static int E6 = 2131362672;
	public final static int F6 = 2131362673;
	public final static int G6 = 2131362674;
	public final static int H6 = 2131362675;
	public final static int I6 = 2131362676;
	public final static int J6 = 2131362677;
	public final static int K6 = 2131362679;
	public final static int L6 = 2131362680;
	public final static int M6 = 2131362681;
	public final static int N6 = 2131362682;
	public final static int O6 = 2131362683;
	public final static int P6 = 2131362684;
	public final static int Q6 = 2131362685;
	public final static int R6 = 2131362686;
	public final static int S6 = 2131362687;
	public final static int T6 = 2131362688;
	public final static int U6 = 2131362689;
	public final static int V6 = 2131362690;
	public final static int W6 = 2131362691;
	public final static int X6 = 2131362692;
	public final static int Y6 = 2131362693;
	public final static int Z6 = 2131362694;

	// Sounds played by TimerManager (res/raw); R here is the field above, so the class is named in full.
	public final static int screen_open = com.msi.logocore.R.raw.screen_open;
	public final static int search_tick = com.msi.logocore.R.raw.search_tick;
	public final static int versus = com.msi.logocore.R.raw.versus;
	// MainActivity's content container (res/layout/activity_main.xml)
	public final static int flContent = com.msi.logocore.R.id.flContent;

	// Views of the play screen, the correct-answer and daily dialogs and the wiki page.
	public final static int answer_field = com.msi.logocore.R.id.answer_field;
	public final static int background_image = com.msi.logocore.R.id.background_image;
	public final static int check_button = com.msi.logocore.R.id.check_button;
	public final static int claim_button = com.msi.logocore.R.id.claim_button;
	public final static int correct_image = com.msi.logocore.R.id.correct_image;
	public final static int dislike_button = com.msi.logocore.R.id.dislike_button;
	public final static int feedback_container = com.msi.logocore.R.id.feedback_container;
	public final static int google_button = com.msi.logocore.R.id.google_button;
	public final static int headline_text = com.msi.logocore.R.id.headline_text;
	public final static int hint_container = com.msi.logocore.R.id.hint_container;
	public final static int hint_guideline = com.msi.logocore.R.id.hint_guideline;
	public final static int hint_text = com.msi.logocore.R.id.hint_text;
	public final static int like_button = com.msi.logocore.R.id.like_button;
	public final static int logo_image = com.msi.logocore.R.id.logo_image;
	public final static int logo_name_text = com.msi.logocore.R.id.logo_name_text;
	public final static int next_button = com.msi.logocore.R.id.next_button;
	public final static int overlay_image = com.msi.logocore.R.id.overlay_image;
	public final static int pack_name_text = com.msi.logocore.R.id.pack_name_text;
	public final static int puzzle_image = com.msi.logocore.R.id.puzzle_image;
	public final static int puzzle_to_go_text = com.msi.logocore.R.id.puzzle_to_go_text;
	public final static int rate_us_button = com.msi.logocore.R.id.rate_us_button;
	public final static int skip_button = com.msi.logocore.R.id.skip_button;
	public final static int solve_button = com.msi.logocore.R.id.solve_button;
	public final static int status_text = com.msi.logocore.R.id.status_text;
	public final static int subtitle_text = com.msi.logocore.R.id.subtitle_text;
	public final static int wiki_container = com.msi.logocore.R.id.wiki_container;
	public final static int wiki_image = com.msi.logocore.R.id.wiki_image;
	public final static int wiki_name_text = com.msi.logocore.R.id.wiki_name_text;
	public final static int wiki_text = com.msi.logocore.R.id.wiki_text;
	public final static int wiki_web_view = com.msi.logocore.R.id.wiki_web_view;
	// the main screen (fragment_main)
	public final static int bottom_background = com.msi.logocore.R.id.bottom_background;
	public final static int button_debug = com.msi.logocore.R.id.button_debug;
	public final static int button_location = com.msi.logocore.R.id.button_location;
	public final static int button_our_apps = com.msi.logocore.R.id.button_our_apps;
	public final static int button_rate = com.msi.logocore.R.id.button_rate;
	public final static int button_shop = com.msi.logocore.R.id.button_shop;
	public final static int button_sign_up = com.msi.logocore.R.id.button_sign_up;
	public final static int daily_button = com.msi.logocore.R.id.daily_button;
	public final static int daily_button_label = com.msi.logocore.R.id.daily_button_label;
	public final static int guest_login_label = com.msi.logocore.R.id.guest_login_label;
	public final static int guest_profile_wrapper = com.msi.logocore.R.id.guest_profile_wrapper;
	public final static int help_button = com.msi.logocore.R.id.help_button;
	public final static int iap_button = com.msi.logocore.R.id.iap_button;
	public final static int image = com.msi.logocore.R.id.image;
	public final static int level = com.msi.logocore.R.id.level;
	public final static int level_guideline = com.msi.logocore.R.id.level_guideline;
	public final static int logos_count_text = com.msi.logocore.R.id.logos_count_text;
	public final static int non_multiplayer_mode_button_label = com.msi.logocore.R.id.non_multiplayer_mode_button_label;
	public final static int our_apps_container = com.msi.logocore.R.id.our_apps_container;
	public final static int our_apps_view = com.msi.logocore.R.id.our_apps_view;
	public final static int play_button = com.msi.logocore.R.id.play_button;
	public final static int play_button_2 = com.msi.logocore.R.id.play_button_2;
	public final static int play_image_overlay = com.msi.logocore.R.id.play_image_overlay;
	public final static int profile_name = com.msi.logocore.R.id.profile_name;
	public final static int profile_picture = com.msi.logocore.R.id.profile_picture;
	public final static int silver_text = com.msi.logocore.R.id.silver_text;
	public final static int sister_app_button_1 = com.msi.logocore.R.id.sister_app_button_1;
	public final static int sister_app_button_1_border = com.msi.logocore.R.id.sister_app_button_1_border;
	public final static int sister_app_button_1_border_landscape = com.msi.logocore.R.id.sister_app_button_1_border_landscape;
	public final static int sister_app_new_label = com.msi.logocore.R.id.sister_app_new_label;
	public final static int solved_logos_text = com.msi.logocore.R.id.solved_logos_text;
	public final static int solved_packs_text = com.msi.logocore.R.id.solved_packs_text;
	public final static int stats_button = com.msi.logocore.R.id.stats_button;
	public final static int stats_wrapper = com.msi.logocore.R.id.stats_wrapper;
	public final static int timer_label = com.msi.logocore.R.id.timer_label;
	public final static int top_background = com.msi.logocore.R.id.top_background;
	public final static int upper_button = com.msi.logocore.R.id.upper_button;
	public final static int wrapper_facebook_login = com.msi.logocore.R.id.wrapper_facebook_login;
	public final static int wrapper_guest_login = com.msi.logocore.R.id.wrapper_guest_login;

	// The matches screen, its match rows (both adapters), the friend list and the match-list dialogs.
	public final static int accuracy = com.msi.logocore.R.id.accuracy;
	public final static int button_container = com.msi.logocore.R.id.button_container;
	public final static int cancel_button = com.msi.logocore.R.id.cancel_button;
	public final static int divider = com.msi.logocore.R.id.divider;
	public final static int empty_image = com.msi.logocore.R.id.empty_image;
	public final static int empty_text = com.msi.logocore.R.id.empty_text;
	public final static int friend_avatar = com.msi.logocore.R.id.friend_avatar;
	public final static int friend_container = com.msi.logocore.R.id.friend_container;
	public final static int friend_level = com.msi.logocore.R.id.friend_level;
	public final static int friend_name = com.msi.logocore.R.id.friend_name;
	public final static int friend_status = com.msi.logocore.R.id.friend_status;
	public final static int group_background = com.msi.logocore.R.id.group_background;
	public final static int group_icon = com.msi.logocore.R.id.group_icon;
	public final static int group_title = com.msi.logocore.R.id.group_title;
	public final static int header_icon = com.msi.logocore.R.id.header_icon;
	public final static int header_title = com.msi.logocore.R.id.header_title;
	public final static int match_action_button = com.msi.logocore.R.id.match_action_button;
	public final static int match_avatar = com.msi.logocore.R.id.match_avatar;
	public final static int match_container = com.msi.logocore.R.id.match_container;
	public final static int match_content = com.msi.logocore.R.id.match_content;
	public final static int match_info = com.msi.logocore.R.id.match_info;
	public final static int match_name = com.msi.logocore.R.id.match_name;
	public final static int match_score = com.msi.logocore.R.id.match_score;
	public final static int match_state = com.msi.logocore.R.id.match_state;
	public final static int match_status = com.msi.logocore.R.id.match_status;
	public final static int match_time = com.msi.logocore.R.id.match_time;
	public final static int matches_recycler = com.msi.logocore.R.id.matches_recycler;
	public final static int menu_button = com.msi.logocore.R.id.menu_button;
	public final static int message_text = com.msi.logocore.R.id.message_text;
	public final static int my_score = com.msi.logocore.R.id.my_score;
	public final static int new_match_button = com.msi.logocore.R.id.new_match_button;
	public final static int new_match_item = com.msi.logocore.R.id.new_match_item;
	public final static int opponent_score = com.msi.logocore.R.id.opponent_score;
	public final static int player_level = com.msi.logocore.R.id.player_level;
	public final static int player_name = com.msi.logocore.R.id.player_name;
	public final static int player_picture = com.msi.logocore.R.id.player_picture;
	public final static int player_status = com.msi.logocore.R.id.player_status;
	public final static int progress_bar = com.msi.logocore.R.id.progress_bar;
	public final static int rematch_button = com.msi.logocore.R.id.rematch_button;
	public final static int score_container = com.msi.logocore.R.id.score_container;
	public final static int start_game_button = com.msi.logocore.R.id.start_game_button;
	public final static int swipe_refresh = com.msi.logocore.R.id.swipe_refresh;
	public final static int total_losses = com.msi.logocore.R.id.total_losses;
	public final static int total_wins = com.msi.logocore.R.id.total_wins;
	public final static int user_level = com.msi.logocore.R.id.user_level;
	public final static int user_name = com.msi.logocore.R.id.user_name;
	public final static int user_picture = com.msi.logocore.R.id.user_picture;
	public final static int user_points = com.msi.logocore.R.id.user_points;
	public final static int view_more = com.msi.logocore.R.id.view_more;
	public final static int friends_recycler = com.msi.logocore.R.id.friends_recycler;
	public final static int friend_filter = com.msi.logocore.R.id.friend_filter;
	public final static int challenge_button = com.msi.logocore.R.id.challenge_button;
	public final static int list_title = com.msi.logocore.R.id.list_title;
	public final static int list_recycler = com.msi.logocore.R.id.list_recycler;
}

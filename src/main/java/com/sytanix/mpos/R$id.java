/*
 * Holds 725 public static final int constants and no methods, so nothing here runs and no call
 * order applies. The values form one gap-free run from 2131361792 for ALT to 2131362516 for
 * zero_corner_chip, rising by one per field in declaration order. Declaration order is the
 * case-sensitive character order of the names, so capitals come before lower case and a shorter
 * prefix comes before its longer forms. Every initializer is a literal, so each field is a
 * compile-time constant that referring code copies in when it is compiled. No two fields share a
 * value.
 */
package com.sytanix.mpos;

/**
 * Being final, the class cannot be extended, and since no constructor is written the compiler
 * supplies a public no-argument one. An instance would carry no state because every field is
 * static. The field count follows from the end values: 2131362516 − 2131361792 + 1 = 725, one
 * field per step of the run.
 */
public final class R$id {
   /**
    * ALT anchors the run at its smallest value, 0x7F0A0000 in hexadecimal, so the low bits count
    * positions from zero. For any field, its value minus 2131361792 gives its place in declaration
    * order. For example, accept_payment is 2131361807, place 15, and zero_corner_chip is
    * 0x7F0A02D4, place 724.
    */
   public static final int ALT = 2131361792;
   public static final int BOTTOM_END = 2131361793;
   public static final int BOTTOM_START = 2131361794;
   public static final int CTRL = 2131361795;
   public static final int FUNCTION = 2131361796;
   public static final int META = 2131361797;
   public static final int NO_DEBUG = 2131361798;
   public static final int SHIFT = 2131361799;
   public static final int SHOW_ALL = 2131361800;
   public static final int SHOW_PATH = 2131361801;
   public static final int SHOW_PROGRESS = 2131361802;
   public static final int SYM = 2131361803;
   public static final int TOP_END = 2131361804;
   /**
    * Capitalised names come first because upper-case letters have lower character codes than
    * lower-case ones. TOP_START, at place 13 with value 2131361805, is followed directly by
    * accelerate at 2131361806, so these fourteen names hold the fourteen smallest values.
    */
   public static final int TOP_START = 2131361805;
   public static final int accelerate = 2131361806;
   public static final int accept_payment = 2131361807;
   public static final int accessibility_action_clickable_span = 2131361808;
   /**
    * Numbered names are ordered as text, not as numbers, so _0 and _1 are followed by _10 through
    * _19. Mapping an index N to one of these fields therefore cannot add N to 2131361809. It has
    * to name each field, or go through a table that lists them.
    */
   public static final int accessibility_custom_action_0 = 2131361809;
   public static final int accessibility_custom_action_1 = 2131361810;
   public static final int accessibility_custom_action_10 = 2131361811;
   public static final int accessibility_custom_action_11 = 2131361812;
   public static final int accessibility_custom_action_12 = 2131361813;
   public static final int accessibility_custom_action_13 = 2131361814;
   public static final int accessibility_custom_action_14 = 2131361815;
   public static final int accessibility_custom_action_15 = 2131361816;
   public static final int accessibility_custom_action_16 = 2131361817;
   public static final int accessibility_custom_action_17 = 2131361818;
   public static final int accessibility_custom_action_18 = 2131361819;
   public static final int accessibility_custom_action_19 = 2131361820;
   /**
    * _2 sits at place 29 because _1 and the ten names _10 to _19 come before it. The step from _19
    * at 2131361820 to _2 at 2131361821 is still one, so the run has no gap even where the numeric
    * suffixes jump.
    */
   public static final int accessibility_custom_action_2 = 2131361821;
   public static final int accessibility_custom_action_20 = 2131361822;
   public static final int accessibility_custom_action_21 = 2131361823;
   public static final int accessibility_custom_action_22 = 2131361824;
   public static final int accessibility_custom_action_23 = 2131361825;
   public static final int accessibility_custom_action_24 = 2131361826;
   public static final int accessibility_custom_action_25 = 2131361827;
   public static final int accessibility_custom_action_26 = 2131361828;
   public static final int accessibility_custom_action_27 = 2131361829;
   public static final int accessibility_custom_action_28 = 2131361830;
   public static final int accessibility_custom_action_29 = 2131361831;
   public static final int accessibility_custom_action_3 = 2131361832;
   public static final int accessibility_custom_action_30 = 2131361833;
   public static final int accessibility_custom_action_31 = 2131361834;
   public static final int accessibility_custom_action_4 = 2131361835;
   public static final int accessibility_custom_action_5 = 2131361836;
   public static final int accessibility_custom_action_6 = 2131361837;
   public static final int accessibility_custom_action_7 = 2131361838;
   public static final int accessibility_custom_action_8 = 2131361839;
   /**
    * _9 closes the block at 2131361840, 31 above _0. Each suffix from 0 to 31 appears exactly
    * once, so the 32 names fill a contiguous block with no value shared or skipped.
    */
   public static final int accessibility_custom_action_9 = 2131361840;
   public static final int account = 2131361841;
   /**
    * action0, actionDown, actionUp and action_add fall in this order because the digit 0 precedes
    * capital D, which precedes underscore. action0 is 2131361842 and action_add is 2131361846,
    * with the two capitalised names between them.
    */
   public static final int action0 = 2131361842;
   public static final int actionDown = 2131361843;
   public static final int actionDownUp = 2131361844;
   public static final int actionUp = 2131361845;
   public static final int action_add = 2131361846;
   public static final int action_bar = 2131361847;
   public static final int action_bar_activity_content = 2131361848;
   public static final int action_bar_container = 2131361849;
   public static final int action_bar_root = 2131361850;
   public static final int action_bar_spinner = 2131361851;
   public static final int action_bar_subtitle = 2131361852;
   public static final int action_bar_title = 2131361853;
   public static final int action_container = 2131361854;
   public static final int action_context_bar = 2131361855;
   public static final int action_divider = 2131361856;
   public static final int action_image = 2131361857;
   public static final int action_menu_divider = 2131361858;
   public static final int action_menu_presenter = 2131361859;
   public static final int action_mode_bar = 2131361860;
   public static final int action_mode_bar_stub = 2131361861;
   public static final int action_mode_close_button = 2131361862;
   public static final int action_text = 2131361863;
   public static final int actions = 2131361864;
   public static final int activity_card_view = 2131361865;
   public static final int activity_chooser_view_content = 2131361866;
   public static final int activity_rv = 2131361867;
   public static final int add = 2131361868;
   public static final int addBtn = 2131361869;
   public static final int adjust_height = 2131361870;
   public static final int adjust_width = 2131361871;
   public static final int alertTitle = 2131361872;
   public static final int aligned = 2131361873;
   public static final int all = 2131361874;
   public static final int allStates = 2131361875;
   public static final int always = 2131361876;
   public static final int amount = 2131361877;
   public static final int animateToEnd = 2131361878;
   public static final int animateToStart = 2131361879;
   public static final int antiClockwise = 2131361880;
   public static final int anticipate = 2131361881;
   public static final int appBar = 2131361882;
   public static final int apply = 2131361883;
   public static final int asConfigured = 2131361884;
   public static final int async = 2131361885;
   public static final int auto = 2131361886;
   public static final int autoComplete = 2131361887;
   public static final int autoCompleteToEnd = 2131361888;
   public static final int autoCompleteToStart = 2131361889;
   public static final int available_devices = 2131361890;
   public static final int barrier = 2131361891;
   public static final int baseline = 2131361892;
   public static final int beginOnFirstDraw = 2131361893;
   public static final int beginning = 2131361894;
   public static final int bestChoice = 2131361895;
   public static final int blocking = 2131361896;
   public static final int blue_tooth_image = 2131361897;
   public static final int blue_view = 2131361898;
   public static final int bluetooth_on = 2131361899;
   public static final int bluetooth_settings = 2131361900;
   public static final int bottom = 2131361901;
   public static final int bottom_sheet_tip = 2131361902;
   public static final int bounce = 2131361903;
   public static final int bounceBoth = 2131361904;
   public static final int bounceEnd = 2131361905;
   public static final int bounceStart = 2131361906;
   /**
    * btnAdd is 2131361907 and btn_add further down is 2131361928. The two differ only in casing
    * and an underscore, yet they are separate constants 21 apart. Both are plain int, so the
    * compiler accepts either where the other was meant; only the name written at each use decides
    * which number is copied in.
    */
   public static final int btnAdd = 2131361907;
   public static final int btnAddTip = 2131361908;
   public static final int btnBack = 2131361909;
   public static final int btnCancel = 2131361910;
   public static final int btnCharge = 2131361911;
   public static final int btnChargeMvisa = 2131361912;
   public static final int btnCloseCard = 2131361913;
   public static final int btnContinue = 2131361914;
   public static final int btnDot = 2131361915;
   public static final int btnEight = 2131361916;
   public static final int btnFive = 2131361917;
   public static final int btnFour = 2131361918;
   public static final int btnMinus = 2131361919;
   public static final int btnNine = 2131361920;
   /**
    * The digit names are ordered by their spelling, not by the digit they spell. btnOne is
    * 2131361921, btnTwo is 2131361926 and btnZero is 2131361927. Subtracting btnZero from a value
    * cannot recover a digit, so code that maps these constants to digits has to pair each name
    * explicitly.
    */
   public static final int btnOne = 2131361921;
   public static final int btnPaymentStatus = 2131361922;
   public static final int btnSeven = 2131361923;
   public static final int btnSix = 2131361924;
   public static final int btnThree = 2131361925;
   public static final int btnTwo = 2131361926;
   public static final int btnZero = 2131361927;
   public static final int btn_add = 2131361928;
   public static final int btn_skip = 2131361929;
   public static final int buttonPanel = 2131361930;
   public static final int buttons_container = 2131361931;
   public static final int cache_measures = 2131361932;
   public static final int calc_minus = 2131361933;
   public static final int calculator = 2131361934;
   public static final int calculator_btn = 2131361935;
   /**
    * Four constants begin with cancel: cancel 2131361936, cancelBtn 2131361937, cancel_action
    * 2131361938 and cancel_button 2131361939. The shorter name sorts first and capital B precedes
    * underscore, which yields these consecutive values. Nothing in the numbers marks them as
    * related.
    */
   public static final int cancel = 2131361936;
   public static final int cancelBtn = 2131361937;
   public static final int cancel_action = 2131361938;
   public static final int cancel_button = 2131361939;
   public static final int cardStatus = 2131361940;
   public static final int carryVelocity = 2131361941;
   public static final int cashier = 2131361942;
   public static final int center = 2131361943;
   public static final int center_horizontal = 2131361944;
   public static final int center_vertical = 2131361945;
   public static final int chain = 2131361946;
   public static final int chains = 2131361947;
   public static final int chargeCard = 2131361948;
   public static final int check_your_connection = 2131361949;
   /**
    * checkbox at 2131361950 precedes checked at 2131361951 because the sixth characters differ and
    * b comes before e. unchecked, much later at 2131362487, bears no numeric relation to checked.
    */
   public static final int checkbox = 2131361950;
   public static final int checked = 2131361951;
   public static final int chip = 2131361952;
   /**
    * chip1 to chip3 hold 2131361953 to 2131361955, so here the suffix does track the value: chip1
    * + (n − 1) gives chipn for n from 1 to 3. This works only because each suffix is one digit,
    * and chip_group at 2131361956 follows because underscore sorts after digits.
    */
   public static final int chip1 = 2131361953;
   public static final int chip2 = 2131361954;
   public static final int chip3 = 2131361955;
   public static final int chip_group = 2131361956;
   public static final int chronometer = 2131361957;
   public static final int circle_center = 2131361958;
   public static final int clear = 2131361959;
   public static final int clear_button = 2131361960;
   public static final int clear_text = 2131361961;
   public static final int clip_horizontal = 2131361962;
   public static final int clip_vertical = 2131361963;
   public static final int clockwise = 2131361964;
   public static final int close = 2131361965;
   public static final int closeBtn = 2131361966;
   public static final int closest = 2131361967;
   public static final int code = 2131361968;
   public static final int collapseActionView = 2131361969;
   public static final int confirmBtn = 2131361970;
   public static final int confirm_button = 2131361971;
   public static final int connect_your_phone = 2131361972;
   public static final int constCal = 2131361973;
   public static final int constLayout = 2131361974;
   public static final int constraint = 2131361975;
   public static final int container = 2131361976;
   public static final int content = 2131361977;
   public static final int contentPanel = 2131361978;
   public static final int contiguous = 2131361979;
   public static final int continue_btn = 2131361980;
   public static final int continuousVelocity = 2131361981;
   public static final int coordinator = 2131361982;
   public static final int cos = 2131361983;
   public static final int counterclockwise = 2131361984;
   public static final int country = 2131361985;
   public static final int currency_spinner = 2131361986;
   public static final int currentState = 2131361987;
   public static final int custom = 2131361988;
   public static final int customPanel = 2131361989;
   public static final int customerMode = 2131361990;
   public static final int cut = 2131361991;
   public static final int dark = 2131361992;
   public static final int dataBinding = 2131361993;
   public static final int date_picker = 2131361994;
   public static final int date_picker_actions = 2131361995;
   public static final int day_of_week = 2131361996;
   public static final int decelerate = 2131361997;
   public static final int decelerateAndComplete = 2131361998;
   public static final int decor_content_parent = 2131361999;
   /**
    * default_activity_button is place 208 with value 2131362000. Like every field here it is a
    * constant expression, so it can serve as a switch case label. It can share a switch with any
    * of the others without a duplicate-label error, since no two values coincide.
    */
   public static final int default_activity_button = 2131362000;
   public static final int deltaRelative = 2131362001;
   public static final int dependency_ordering = 2131362002;
   public static final int design_bottom_sheet = 2131362003;
   public static final int design_menu_item_action_area = 2131362004;
   public static final int design_menu_item_action_area_stub = 2131362005;
   public static final int design_menu_item_text = 2131362006;
   public static final int design_navigation_view = 2131362007;
   public static final int dialog_button = 2131362008;
   public static final int dialog_message = 2131362009;
   public static final int dimensions = 2131362010;
   public static final int direct = 2131362011;
   public static final int disableHome = 2131362012;
   public static final int disableIntraAutoTransition = 2131362013;
   public static final int disablePostScroll = 2131362014;
   public static final int disableScroll = 2131362015;
   /**
    * disable_stk at 2131362016, enable_stk at 2131362044 and stk_push at 2131362377 have no
    * arithmetic link. Nothing in the values pairs an enable name with its disable counterpart, so
    * code choosing between them has to reference both constants.
    */
   public static final int disable_stk = 2131362016;
   public static final int disjoint = 2131362017;
   public static final int divider = 2131362018;
   public static final int divider_view = 2131362019;
   public static final int dragAnticlockwise = 2131362020;
   public static final int dragClockwise = 2131362021;
   public static final int dragDown = 2131362022;
   public static final int dragEnd = 2131362023;
   public static final int dragLeft = 2131362024;
   public static final int dragRight = 2131362025;
   public static final int dragStart = 2131362026;
   public static final int dragUp = 2131362027;
   public static final int drawer_layout = 2131362028;
   public static final int dropdown_menu = 2131362029;
   public static final int easeIn = 2131362030;
   public static final int easeInOut = 2131362031;
   public static final int easeOut = 2131362032;
   public static final int east = 2131362033;
   /**
    * The ed-prefixed names take 2131362034 to 2131362039 in the spelling order Email, Phone, Pin,
    * Ref, Sms, TipAmount. edit_query follows at 2131362040 because lower-case i comes after every
    * capital letter.
    */
   public static final int edEmailReceipt = 2131362034;
   public static final int edPhone = 2131362035;
   public static final int edPin = 2131362036;
   public static final int edRef = 2131362037;
   public static final int edSms = 2131362038;
   public static final int edTipAmount = 2131362039;
   public static final int edit_query = 2131362040;
   public static final int elastic = 2131362041;
   public static final int email = 2131362042;
   /**
    * en at 2131362043 and english at 2131362048 are five apart because enable_stk, end, endToStart
    * and end_padder sort between them. A name that is a prefix of another sorts first, which is
    * why en precedes enable_stk.
    */
   public static final int en = 2131362043;
   public static final int enable_stk = 2131362044;
   public static final int end = 2131362045;
   public static final int endToStart = 2131362046;
   public static final int end_padder = 2131362047;
   public static final int english = 2131362048;
   public static final int enterAlways = 2131362049;
   public static final int enterAlwaysCollapsed = 2131362050;
   public static final int enter_complete_amount = 2131362051;
   public static final int enter_pin = 2131362052;
   public static final int enter_pin_confirm = 2131362053;
   public static final int exitUntilCollapsed = 2131362054;
   public static final int expand_activities_button = 2131362055;
   public static final int expanded_menu = 2131362056;
   public static final int fab = 2131362057;
   public static final int fade = 2131362058;
   public static final int fill = 2131362059;
   public static final int fill_horizontal = 2131362060;
   public static final int fill_vertical = 2131362061;
   public static final int filled = 2131362062;
   public static final int fitToContents = 2131362063;
   public static final int fixed = 2131362064;
   public static final int fl_back = 2131362065;
   public static final int flag_image = 2131362066;
   public static final int flip = 2131362067;
   public static final int floating = 2131362068;
   public static final int forever = 2131362069;
   public static final int fragment_container_view_tag = 2131362070;
   public static final int frameLayout = 2131362071;
   public static final int frost = 2131362072;
   public static final int general_dialog_message = 2131362073;
   /**
    * ghost_view at 2131362074 and ghost_view_holder at 2131362075 are adjacent because the shorter
    * name is a prefix of the longer one and nothing else sorts between them. n_message and
    * n_message_date follow the same rule.
    */
   public static final int ghost_view = 2131362074;
   public static final int ghost_view_holder = 2131362075;
   public static final int gone = 2131362076;
   public static final int graph = 2131362077;
   public static final int graph_wrap = 2131362078;
   public static final int grid_view = 2131362079;
   public static final int group_divider = 2131362080;
   public static final int grouping = 2131362081;
   public static final int groups = 2131362082;
   public static final int guideline = 2131362083;
   public static final int header_title = 2131362084;
   public static final int hideable = 2131362085;
   public static final int home = 2131362086;
   public static final int homeAsUp = 2131362087;
   public static final int honorRequest = 2131362088;
   public static final int horizontal_only = 2131362089;
   public static final int icon = 2131362090;
   public static final int icon_frame = 2131362091;
   public static final int icon_group = 2131362092;
   public static final int icon_only = 2131362093;
   /**
    * The id_ names run from 2131362094 to 2131362098. The prefix is only part of the name; it
    * affects nothing but the field's position in the sort.
    */
   public static final int id_amount = 2131362094;
   public static final int id_displaymsg = 2131362095;
   public static final int id_password = 2131362096;
   public static final int id_pinkeyboard = 2131362097;
   public static final int id_upperhalf = 2131362098;
   public static final int ifRoom = 2131362099;
   public static final int ignore = 2131362100;
   public static final int ignoreRequest = 2131362101;
   public static final int image = 2131362102;
   public static final int imageView = 2131362103;
   public static final int imageViewReset = 2131362104;
   public static final int immediateStop = 2131362105;
   public static final int included = 2131362106;
   public static final int info = 2131362107;
   public static final int initiate_pairing = 2131362108;
   public static final int instruction_tv = 2131362109;
   public static final int invisible = 2131362110;
   public static final int inward = 2131362111;
   public static final int italic = 2131362112;
   public static final int item_touch_helper_previous_elevation = 2131362113;
   public static final int iv_scan = 2131362114;
   public static final int jumpToEnd = 2131362115;
   public static final int jumpToStart = 2131362116;
   public static final int labelGroup = 2131362117;
   public static final int labeled = 2131362118;
   public static final int language = 2131362119;
   public static final int language_title = 2131362120;
   public static final int language_vg = 2131362121;
   public static final int largeLabel = 2131362122;
   public static final int last_month = 2131362123;
   public static final int last_week = 2131362124;
   public static final int layout = 2131362125;
   public static final int learn_about_sabi = 2131362126;
   public static final int left = 2131362127;
   public static final int leftToRight = 2131362128;
   public static final int left_vertical = 2131362129;
   public static final int left_vertical_inner = 2131362130;
   public static final int left_vertical_outer = 2131362131;
   public static final int legacy = 2131362132;
   public static final int light = 2131362133;
   public static final int line1 = 2131362134;
   public static final int line3 = 2131362135;
   public static final int linear = 2131362136;
   public static final int linearPhone = 2131362137;
   public static final int linearStatus = 2131362138;
   public static final int listMode = 2131362139;
   public static final int list_item = 2131362140;
   public static final int ll_front = 2131362141;
   public static final int ll_switch_back = 2131362142;
   public static final int ll_switch_front = 2131362143;
   public static final int ll_view = 2131362144;
   public static final int login = 2131362145;
   /**
    * mVisa, 2131362146, precedes masked, 2131362147, because capital V has a lower character code
    * than lower-case a. The ordering is case-sensitive, so mixed-case names can sit away from the
    * lower-case names that share their letters.
    */
   public static final int mVisa = 2131362146;
   public static final int masked = 2131362147;
   public static final int match_constraint = 2131362148;
   public static final int match_parent = 2131362149;
   public static final int material_clock_display = 2131362150;
   public static final int material_clock_face = 2131362151;
   public static final int material_clock_hand = 2131362152;
   public static final int material_clock_period_am_button = 2131362153;
   public static final int material_clock_period_pm_button = 2131362154;
   public static final int material_clock_period_toggle = 2131362155;
   public static final int material_hour_text_input = 2131362156;
   public static final int material_hour_tv = 2131362157;
   public static final int material_label = 2131362158;
   public static final int material_minute_text_input = 2131362159;
   public static final int material_minute_tv = 2131362160;
   public static final int material_textinput_timepicker = 2131362161;
   public static final int material_timepicker_cancel_button = 2131362162;
   public static final int material_timepicker_container = 2131362163;
   public static final int material_timepicker_edit_text = 2131362164;
   public static final int material_timepicker_mode_button = 2131362165;
   public static final int material_timepicker_ok_button = 2131362166;
   public static final int material_timepicker_view = 2131362167;
   public static final int material_value_index = 2131362168;
   public static final int media_actions = 2131362169;
   public static final int merchant = 2131362170;
   public static final int message = 2131362171;
   public static final int middle = 2131362172;
   public static final int mini = 2131362173;
   public static final int mobile_navigation = 2131362174;
   /**
    * Reading any of these fields does not initialise the class, because a static final field
    * holding a constant is resolved to its number when the referring code is compiled. A class
    * compiled against different values keeps its own numbers until it is recompiled. Reflection
    * through Class.getField reads the value held here instead.
    */
   public static final int month_grid = 2131362175;
   public static final int month_navigation_bar = 2131362176;
   public static final int month_navigation_fragment_toggle = 2131362177;
   public static final int month_navigation_next = 2131362178;
   public static final int month_navigation_previous = 2131362179;
   public static final int month_title = 2131362180;
   public static final int motion_base = 2131362181;
   public static final int mtrl_anchor_parent = 2131362182;
   public static final int mtrl_calendar_day_selector_frame = 2131362183;
   public static final int mtrl_calendar_days_of_week = 2131362184;
   public static final int mtrl_calendar_frame = 2131362185;
   public static final int mtrl_calendar_main_pane = 2131362186;
   public static final int mtrl_calendar_months = 2131362187;
   public static final int mtrl_calendar_selection_frame = 2131362188;
   public static final int mtrl_calendar_text_input_frame = 2131362189;
   public static final int mtrl_calendar_year_selector_frame = 2131362190;
   public static final int mtrl_card_checked_layer_id = 2131362191;
   public static final int mtrl_child_content_container = 2131362192;
   public static final int mtrl_internal_children_alpha_tag = 2131362193;
   public static final int mtrl_motion_snapshot_view = 2131362194;
   public static final int mtrl_picker_fullscreen = 2131362195;
   public static final int mtrl_picker_header = 2131362196;
   public static final int mtrl_picker_header_selection_text = 2131362197;
   public static final int mtrl_picker_header_title_and_selection = 2131362198;
   public static final int mtrl_picker_header_toggle = 2131362199;
   public static final int mtrl_picker_text_input_date = 2131362200;
   public static final int mtrl_picker_text_input_range_end = 2131362201;
   public static final int mtrl_picker_text_input_range_start = 2131362202;
   public static final int mtrl_picker_title_text = 2131362203;
   public static final int mtrl_view_tag_bottom_padding = 2131362204;
   public static final int multiply = 2131362205;
   public static final int n_message = 2131362206;
   public static final int n_message_date = 2131362207;
   /**
    * nav_activities through nav_view take the ten values 2131362208 to 2131362217.
    * nav_controller_view_tag and nav_host_fragment_container fall inside that block by spelling,
    * so the range covers every nav_ name, not a narrower subset.
    */
   public static final int nav_activities = 2131362208;
   public static final int nav_controller_view_tag = 2131362209;
   public static final int nav_dashboard = 2131362210;
   public static final int nav_help = 2131362211;
   public static final int nav_host_fragment = 2131362212;
   public static final int nav_host_fragment_container = 2131362213;
   public static final int nav_logout = 2131362214;
   public static final int nav_notifications = 2131362215;
   public static final int nav_settings = 2131362216;
   public static final int nav_view = 2131362217;
   public static final int navigation_header_container = 2131362218;
   public static final int never = 2131362219;
   public static final int neverCompleteToEnd = 2131362220;
   public static final int neverCompleteToStart = 2131362221;
   public static final int next = 2131362222;
   public static final int no = 2131362223;
   public static final int noScroll = 2131362224;
   public static final int noState = 2131362225;
   public static final int no_devices_connected = 2131362226;
   public static final int no_devices_found = 2131362227;
   public static final int no_internet_connection = 2131362228;
   public static final int no_items = 2131362229;
   public static final int no_paired_tv = 2131362230;
   public static final int none = 2131362231;
   public static final int normal = 2131362232;
   public static final int north = 2131362233;
   public static final int noticeList = 2131362234;
   public static final int notification_background = 2131362235;
   public static final int notification_main_column = 2131362236;
   public static final int notification_main_column_container = 2131362237;
   /**
    * off at 2131362238 and on at 2131362239 happen to be adjacent, while no at 2131362223 and yes
    * at 2131362514 are 291 apart. Opposites share no fixed offset, so switching between them must
    * go through the named constants rather than arithmetic.
    */
   public static final int off = 2131362238;
   public static final int on = 2131362239;
   public static final int onAttachStateChangeListener = 2131362240;
   public static final int onDateChanged = 2131362241;
   public static final int options = 2131362242;
   public static final int outline = 2131362243;
   public static final int outward = 2131362244;
   public static final int overshoot = 2131362245;
   public static final int packed = 2131362246;
   public static final int pager = 2131362247;
   public static final int paired_devices = 2131362248;
   public static final int parallax = 2131362249;
   public static final int parent = 2131362250;
   public static final int parentPanel = 2131362251;
   public static final int parentRelative = 2131362252;
   public static final int parent_matrix = 2131362253;
   public static final int password_toggle = 2131362254;
   public static final int path = 2131362255;
   public static final int pathRelative = 2131362256;
   public static final int peekHeight = 2131362257;
   public static final int percent = 2131362258;
   public static final int phone = 2131362259;
   public static final int phone_hint_title = 2131362260;
   public static final int phone_layout = 2131362261;
   /**
    * pin at 2131362262 and pin_layout at 2131362263 are distinct from edPin at 2131362036 and
    * enter_pin at 2131362052. Four constants carry the word pin, and an int parameter accepts any
    * of them, so the name written at each use is the only guard against passing the wrong one.
    */
   public static final int pin = 2131362262;
   public static final int pin_layout = 2131362263;
   public static final int plus = 2131362264;
   public static final int position = 2131362265;
   public static final int postLayout = 2131362266;
   /**
    * progressBarCircle, progressLoader, progress_circular and progress_horizontal take 2131362267
    * to 2131362270. The two capitalised forms precede the underscored ones because capitals sort
    * before underscore.
    */
   public static final int progressBarCircle = 2131362267;
   public static final int progressLoader = 2131362268;
   public static final int progress_circular = 2131362269;
   public static final int progress_horizontal = 2131362270;
   public static final int qrCode = 2131362271;
   public static final int radio = 2131362272;
   public static final int radio_button = 2131362273;
   public static final int radio_group_language = 2131362274;
   public static final int ratio = 2131362275;
   public static final int rectangles = 2131362276;
   public static final int recycler_view = 2131362277;
   public static final int refTitle = 2131362278;
   public static final int refund = 2131362279;
   public static final int register = 2131362280;
   public static final int relative_container = 2131362281;
   public static final int retry = 2131362282;
   public static final int reverseSawtooth = 2131362283;
   public static final int right = 2131362284;
   public static final int rightToLeft = 2131362285;
   public static final int right_icon = 2131362286;
   public static final int right_side = 2131362287;
   public static final int right_vertical = 2131362288;
   public static final int right_vertical_inner = 2131362289;
   public static final int right_vertical_outer = 2131362290;
   public static final int rounded = 2131362291;
   public static final int row_index_key = 2131362292;
   /**
    * rv is 2131362293, and the nine rv-prefixed names follow it at 2131362294 to 2131362302
    * because a name sorts before every longer name it prefixes. rvCardPayment is first and
    * rvStkPush is last.
    */
   public static final int rv = 2131362293;
   public static final int rvCardPayment = 2131362294;
   public static final int rvLipaNaMpesa = 2131362295;
   public static final int rvMVisa = 2131362296;
   public static final int rvMpesaExpress = 2131362297;
   public static final int rvMpesaTill = 2131362298;
   public static final int rvScanToPay = 2131362299;
   public static final int rvSendEmail = 2131362300;
   public static final int rvSendSms = 2131362301;
   public static final int rvStkPush = 2131362302;
   public static final int save = 2131362303;
   public static final int save_non_transition_alpha = 2131362304;
   public static final int save_overlay_view = 2131362305;
   public static final int sawtooth = 2131362306;
   public static final int scale = 2131362307;
   public static final int scanviewback = 2131362308;
   public static final int screen = 2131362309;
   public static final int scroll = 2131362310;
   public static final int scrollIndicatorDown = 2131362311;
   public static final int scrollIndicatorUp = 2131362312;
   /**
    * scrollView at 2131362313 and scroll_view at 2131362314 differ only in case and an underscore.
    * scrollable at 2131362315 comes next because lower-case a sorts after both capital V and
    * underscore. Each name still maps to its own number, and referring classes compile in
    * whichever one they name.
    */
   public static final int scrollView = 2131362313;
   public static final int scroll_view = 2131362314;
   public static final int scrollable = 2131362315;
   public static final int search_badge = 2131362316;
   public static final int search_bar = 2131362317;
   public static final int search_button = 2131362318;
   public static final int search_close_btn = 2131362319;
   public static final int search_edit_frame = 2131362320;
   public static final int search_go_btn = 2131362321;
   public static final int search_mag_icon = 2131362322;
   public static final int search_plate = 2131362323;
   public static final int search_src_text = 2131362324;
   public static final int search_voice_btn = 2131362325;
   public static final int seekbar = 2131362326;
   public static final int seekbar_value = 2131362327;
   public static final int select_dialog_listview = 2131362328;
   public static final int selected = 2131362329;
   /**
    * selectedCurrency at 2131362330, spinnerCurrency at 2131362358 and currency_spinner at
    * 2131361986 share a word but sit far apart. A field's place depends only on the leading
    * characters of its name.
    */
   public static final int selectedCurrency = 2131362330;
   public static final int selection_type = 2131362331;
   public static final int set_up = 2131362332;
   public static final int set_up_image = 2131362333;
   public static final int share = 2131362334;
   public static final int sharedValueSet = 2131362335;
   public static final int sharedValueUnset = 2131362336;
   public static final int shortcut = 2131362337;
   public static final int showCustom = 2131362338;
   public static final int showHome = 2131362339;
   public static final int showTitle = 2131362340;
   public static final int signature_pad = 2131362341;
   public static final int signature_pad_description = 2131362342;
   public static final int signature_view = 2131362343;
   public static final int sin = 2131362344;
   public static final int skip = 2131362345;
   public static final int skipCollapsed = 2131362346;
   public static final int skipped = 2131362347;
   public static final int slide = 2131362348;
   public static final int smallLabel = 2131362349;
   public static final int sms = 2131362350;
   public static final int snackbar_action = 2131362351;
   public static final int snackbar_text = 2131362352;
   public static final int snap = 2131362353;
   public static final int snapMargins = 2131362354;
   public static final int south = 2131362355;
   public static final int spacer = 2131362356;
   public static final int spinner = 2131362357;
   public static final int spinnerCurrency = 2131362358;
   public static final int splash_image = 2131362359;
   public static final int spline = 2131362360;
   public static final int split_action_bar = 2131362361;
   public static final int spread = 2131362362;
   public static final int spread_inside = 2131362363;
   public static final int spring = 2131362364;
   public static final int square = 2131362365;
   public static final int src_atop = 2131362366;
   public static final int src_in = 2131362367;
   public static final int src_over = 2131362368;
   public static final int standard = 2131362369;
   public static final int start = 2131362370;
   public static final int startHorizontal = 2131362371;
   public static final int startToEnd = 2131362372;
   public static final int startVertical = 2131362373;
   public static final int staticLayout = 2131362374;
   public static final int staticPostLayout = 2131362375;
   public static final int status_bar_latest_event_content = 2131362376;
   public static final int stk_push = 2131362377;
   public static final int stk_push_title = 2131362378;
   public static final int stop = 2131362379;
   public static final int stretch = 2131362380;
   public static final int subject = 2131362381;
   public static final int submenuarrow = 2131362382;
   public static final int submit_area = 2131362383;
   public static final int supportScrollUp = 2131362384;
   public static final int surfaceView = 2131362385;
   /**
    * sw at 2131362386 precedes swahili at 2131362387 because it is its prefix, while english sits
    * much earlier at 2131362048. Language-related constants are therefore spread across the run,
    * and any list of them has to be built by name.
    */
   public static final int sw = 2131362386;
   public static final int swahili = 2131362387;
   public static final int swipe_refresh = 2131362388;
   public static final int switchWidget = 2131362389;
   public static final int tabMode = 2131362390;
   public static final int tab_layout = 2131362391;
   /**
    * The tag_ names fill thirteen values from 2131362392 to 2131362404. tag_accessibility_actions
    * precedes tag_accessibility_clickable_spans because a comes before c after the shared prefix.
    * The four test_ names then take 2131362405 to 2131362408.
    */
   public static final int tag_accessibility_actions = 2131362392;
   public static final int tag_accessibility_clickable_spans = 2131362393;
   public static final int tag_accessibility_heading = 2131362394;
   public static final int tag_accessibility_pane_title = 2131362395;
   public static final int tag_on_apply_window_listener = 2131362396;
   public static final int tag_on_receive_content_listener = 2131362397;
   public static final int tag_on_receive_content_mime_types = 2131362398;
   public static final int tag_screen_reader_focusable = 2131362399;
   public static final int tag_state_description = 2131362400;
   public static final int tag_transition_group = 2131362401;
   public static final int tag_unhandled_key_event_manager = 2131362402;
   public static final int tag_unhandled_key_listeners = 2131362403;
   public static final int tag_window_insets_animation_callback = 2131362404;
   public static final int test_checkbox_android_button_tint = 2131362405;
   public static final int test_checkbox_app_button_tint = 2131362406;
   public static final int test_radiobutton_android_button_tint = 2131362407;
   public static final int test_radiobutton_app_button_tint = 2131362408;
   /**
    * text opens its group at 2131362409, followed by text2, then the capitalised textEnd through
    * textWatcher, then text_gallery at 2131362417. This order holds because digits precede
    * capitals and capitals precede underscore. textinput_counter at 2131362424 comes after the
    * text_ names because underscore sorts before lower-case i.
    */
   public static final int text = 2131362409;
   public static final int text2 = 2131362410;
   public static final int textEnd = 2131362411;
   public static final int textSpacerNoButtons = 2131362412;
   public static final int textSpacerNoTitle = 2131362413;
   public static final int textStart = 2131362414;
   public static final int textTop = 2131362415;
   public static final int textWatcher = 2131362416;
   public static final int text_gallery = 2131362417;
   public static final int text_input_end_icon = 2131362418;
   public static final int text_input_error_icon = 2131362419;
   public static final int text_input_start_icon = 2131362420;
   public static final int text_pic = 2131362421;
   public static final int text_pos = 2131362422;
   public static final int text_slideshow = 2131362423;
   public static final int textinput_counter = 2131362424;
   public static final int textinput_error = 2131362425;
   public static final int textinput_helper_text = 2131362426;
   public static final int textinput_placeholder = 2131362427;
   public static final int textinput_prefix_text = 2131362428;
   public static final int textinput_suffix_text = 2131362429;
   public static final int this_month = 2131362430;
   public static final int this_week = 2131362431;
   public static final int time = 2131362432;
   public static final int time_period = 2131362433;
   public static final int time_period_icon = 2131362434;
   public static final int time_radio_group = 2131362435;
   public static final int title = 2131362436;
   public static final int titleDividerNoCustom = 2131362437;
   public static final int title_connecting = 2131362438;
   public static final int title_template = 2131362439;
   /**
    * tlInput, 2131362440, lands right after title_template at 2131362439 and before toast_icon,
    * because l sits between i and o.
    */
   public static final int tlInput = 2131362440;
   public static final int toast_icon = 2131362441;
   public static final int toast_root = 2131362442;
   public static final int toast_text = 2131362443;
   public static final int today = 2131362444;
   public static final int toggle = 2131362445;
   public static final int toggle_information = 2131362446;
   public static final int toolbar = 2131362447;
   public static final int top = 2131362448;
   public static final int topPanel = 2131362449;
   public static final int top_horizontal = 2131362450;
   public static final int totals = 2131362451;
   public static final int touch_outside = 2131362452;
   public static final int transaction_status = 2131362453;
   public static final int transaction_time = 2131362454;
   public static final int transitionToEnd = 2131362455;
   public static final int transitionToStart = 2131362456;
   public static final int transition_current_scene = 2131362457;
   public static final int transition_layout_save = 2131362458;
   public static final int transition_position = 2131362459;
   public static final int transition_scene_layoutid_cache = 2131362460;
   public static final int transition_transform = 2131362461;
   public static final int triangle = 2131362462;
   public static final int turn_on_bluetooth_to_connect = 2131362463;
   /**
    * The capitalised tv-prefixed names span 22 values, from 2131362464 for tvAmountNumber to
    * 2131362485 for tvValue. tv_p_content at 2131362486 follows all of them because underscore
    * sorts after every capital letter.
    */
   public static final int tvAmountNumber = 2131362464;
   public static final int tvAmountValue = 2131362465;
   public static final int tvBranchName = 2131362466;
   public static final int tvCharges = 2131362467;
   public static final int tvCount = 2131362468;
   public static final int tvEmail = 2131362469;
   public static final int tvInst = 2131362470;
   public static final int tvInstD = 2131362471;
   public static final int tvPaymentReport = 2131362472;
   public static final int tvPaymentStatus = 2131362473;
   public static final int tvPhoneNumber = 2131362474;
   public static final int tvRefNoInput = 2131362475;
   public static final int tvRefNoValue = 2131362476;
   public static final int tvSms = 2131362477;
   public static final int tvTillNumber = 2131362478;
   public static final int tvTillValue = 2131362479;
   public static final int tvTime = 2131362480;
   public static final int tvUserInputValue = 2131362481;
   public static final int tvUserInputs = 2131362482;
   public static final int tvUserResults = 2131362483;
   public static final int tvUsername = 2131362484;
   public static final int tvValue = 2131362485;
   public static final int tv_p_content = 2131362486;
   public static final int unchecked = 2131362487;
   public static final int uniform = 2131362488;
   public static final int unlabeled = 2131362489;
   public static final int up = 2131362490;
   /**
    * usd at 2131362491 and usd_title at 2131362492 are adjacent, as are x_left and x_right at
    * 2131362512 and 2131362513. Adjacency comes only from spelling, so these pairs are neighbours
    * only because no other name sorts between them.
    */
   public static final int usd = 2131362491;
   public static final int usd_title = 2131362492;
   public static final int useLogo = 2131362493;
   public static final int user = 2131362494;
   public static final int version = 2131362495;
   public static final int vertical_only = 2131362496;
   public static final int vg2 = 2131362497;
   public static final int view = 2131362498;
   public static final int view_offset_helper = 2131362499;
   public static final int view_transition = 2131362500;
   public static final int view_tree_lifecycle_owner = 2131362501;
   public static final int view_tree_view_model_store_owner = 2131362502;
   public static final int visible = 2131362503;
   public static final int visible_removing_fragment_view_tag = 2131362504;
   public static final int west = 2131362505;
   public static final int wide = 2131362506;
   public static final int withText = 2131362507;
   public static final int withinBounds = 2131362508;
   public static final int wrap = 2131362509;
   public static final int wrap_content = 2131362510;
   public static final int wrap_content_constrained = 2131362511;
   public static final int x_left = 2131362512;
   public static final int x_right = 2131362513;
   public static final int yes = 2131362514;
   public static final int yesterday = 2131362515;
   /**
    * zero_corner_chip ends the run at 2131362516, place 724 from ALT. Every value is positive and
    * below Integer.MAX_VALUE, 2147483647, with a margin of 16121131. Adding or subtracting places
    * within this run therefore cannot overflow an int.
    */
   public static final int zero_corner_chip = 2131362516;
}

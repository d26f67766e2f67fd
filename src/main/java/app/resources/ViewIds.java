/*
 * Holds a flat table of named int constants that other code uses to identify views; nothing here
 * reads or changes them, so all behaviour comes from callers comparing these numbers or passing
 * them on. Every field is static final and set from an int literal, which makes each one a
 * compile-time constant: other classes fix the value into their own code when they are compiled,
 * so a changed number here reaches them only after they are recompiled as well. The abstract class
 * declares nothing but these fields. The constants sit in two blocks, one from action_back to
 * wednesday and one from BOTTOM_END to year_arrow, and their values interleave.
 */
package app.resources;

/**
 * View Ids Class
 */
public abstract class ViewIds {

    /** View Ids Declaration */

    public static final int action_back = 2131296315;
    /**
     * Values in this block rise from top to bottom, but not one at a time: action_back is
     * 2131296315 and action_barcode 2131296323, and the numbers between them belong to action_bar
     * and its relatives in the second block. Code must name the constant it wants rather than step
     * to it from a neighbour.
     */
    public static final int action_barcode = 2131296323;
    public static final int action_clear = 2131296324;
    public static final int action_voice = 2131296350;
    /**
     * add is 2131296366 and subtract is 2131297320, so the pair shares no offset; a handler for
     * both must test each constant on its own.
     */
    public static final int add = 2131296366;
    public static final int app_icon = 2131296393;
    public static final int app_toolbar = 2131296396;
    public static final int banner_ads = 2131296417;
    public static final int barcode_square = 2131296418;
    /**
     * Each constant is an ordinary int, so it can serve as a case label in a switch; a switch that
     * lists two constants holding the same number will not compile.
     */
    public static final int bravo = 2131296437;
    public static final int bt_rateNow = 2131296444;
    public static final int bt_remindLater = 2131296445;
    public static final int bug = 2131296446;
    public static final int button = 2131296449;
    /**
     * button_accept and button_cancel are one apart (2131296451 and 2131296452), and plain button
     * sits two below at 2131296449.
     */
    public static final int button_accept = 2131296451;
    public static final int button_cancel = 2131296452;
    public static final int card_view = 2131296465;
    public static final int cb_neverAskAgain = 2131296467;
    /**
     * change_password is 2131296477, while old_password and new_password sit much higher at
     * 2131297059 and 2131297033; the three are unrelated by value and must be used by name.
     */
    public static final int change_password = 2131296477;
    public static final int chip_icon = 2131296485;
    public static final int chip_text = 2131296486;
    public static final int container = 2131296507;
    public static final int content = 2131296512;
    public static final int coordinator_layout = 2131296520;
    public static final int counter = 2131296523;
    public static final int cropImageView = 2131296531;
    /**
     * date is 2131296543 and date_view 2131296552; the second block's date_day_picker_view
     * (2131296545), date_header_view (2131296547) and date_picker_actions (2131296550) fall
     * between them.
     */
    public static final int date = 2131296543;
    public static final int date_view = 2131296552;
    public static final int delete_icon = 2131296564;
    /**
     * description2 is description1 plus one (2131296568 and 2131296569); that holds only for the
     * values as written, and editing either breaks any code that counts on it.
     */
    public static final int description1 = 2131296568;
    public static final int description2 = 2131296569;
    public static final int dialog_toolbar = 2131296577;
    /**
     * The three empty_state_ entries are consecutive, 2131296619 to 2131296621, and the plain
     * empty_state in the second block is two below the first of them at 2131296617.
     */
    public static final int empty_state_button = 2131296619;
    public static final int empty_state_icon = 2131296620;
    public static final int empty_state_text = 2131296621;
    public static final int et_search = 2131296639;
    public static final int expand_collapse = 2131296642;
    public static final int expandable_text = 2131296643;
    public static final int fab = 2131296645;
    public static final int feedback = 2131296653;
    /**
     * feedback, feedbackText and feedbackType run 2131296653, 2131296654 and 2131296655; the names
     * differ in letter case, and Java treats feedbackText and a lower-case feedbacktext as
     * separate identifiers.
     */
    public static final int feedbackText = 2131296654;
    public static final int feedbackType = 2131296655;
    public static final int forgot_password = 2131296682;
    public static final int frame_container = 2131296685;
    /**
     * The seven weekday constants do not follow the week: monday 2131296939, tuesday 2131297420,
     * wednesday 2131297475, thursday 2131297367, friday 2131296686, saturday 2131297191, sunday
     * 2131297324. Mapping a day index to one of these needs an explicit table or switch, since
     * adding the index to monday gives unrelated numbers.
     */
    public static final int friday = 2131296686;
    public static final int google_sign_in = 2131296725;
    public static final int goto_login_window = 2131296726;
    public static final int goto_register_window = 2131296727;
    public static final int graphicOverlay = 2131296736;
    /**
     * header_hour and header_minute (2131296747 and 2131296748) sit inside a run that the second
     * block completes: header_day 2131296745, header_divider 2131296746, header_title 2131296749
     * and header_year 2131296750, so the six header_ values cover 2131296745 to 2131296750 only
     * when both blocks are read together.
     */
    public static final int header_hour = 2131296747;
    public static final int header_minute = 2131296748;
    public static final int horizontal_flip = 2131296765;
    /**
     * hours, hours_stub and hours_unit are base, base plus one and base plus two (2131296767 to
     * 2131296769); minutes and seconds follow the same pattern at 2131296935 and 2131297223, but
     * the three groups are far apart from each other.
     */
    public static final int hours = 2131296767;
    public static final int hours_stub = 2131296768;
    public static final int hours_unit = 2131296769;
    public static final int icon = 2131296771;
    /**
     * icon_date_view (2131296774) and icon_time_view (2131296777) bracket the second block's
     * icon_group and icon_only at 2131296775 and 2131296776.
     */
    public static final int icon_date_view = 2131296774;
    public static final int icon_time_view = 2131296777;
    public static final int idea = 2131296778;
    public static final int iv_icon = 2131296803;
    /**
     * label1 to label4 are consecutive from 2131296807 to 2131296810, so label1 plus k gives
     * label(k+1) for k from 0 to 3; the second block's plain label is one lower at 2131296806, and
     * labeled jumps to 2131296815.
     */
    public static final int label1 = 2131296807;
    public static final int label2 = 2131296808;
    public static final int label3 = 2131296809;
    public static final int label4 = 2131296810;
    public static final int layout_background = 2131296819;
    public static final int layout_progress = 2131296820;
    public static final int layout_secondary_progress = 2131296822;
    /**
     * log_in, log_in_email and log_in_password run 2131296843 to 2131296845, then login_card and
     * login_window resume at 2131296847 and 2131296848, so the step from the log_in_ names to the
     * login_ names is two, not one.
     */
    public static final int log_in = 2131296843;
    public static final int log_in_email = 2131296844;
    public static final int log_in_password = 2131296845;
    public static final int login_card = 2131296847;
    public static final int login_window = 2131296848;
    public static final int marker = 2131296856;
    /**
     * Counting both blocks, the 32 mdtp_ constants fill 2131296885 to 2131296916 with no gap; 29
     * of them are here and the other three (mdtp_month_text_view 2131296901, mdtp_pager 2131296904
     * and mdtp_tabs 2131296911) are in the second block, so a search for one of them must cover
     * both.
     */
    public static final int mdtp_am_label = 2131296885;
    public static final int mdtp_ampm_layout = 2131296886;
    public static final int mdtp_animator = 2131296887;
    public static final int mdtp_cancel = 2131296888;
    public static final int mdtp_center_view = 2131296889;
    public static final int mdtp_date_picker_day = 2131296890;
    public static final int mdtp_date_picker_header = 2131296891;
    public static final int mdtp_date_picker_month = 2131296892;
    public static final int mdtp_date_picker_month_and_day = 2131296893;
    public static final int mdtp_date_picker_year = 2131296894;
    public static final int mdtp_day_picker_selected_date_layout = 2131296895;
    public static final int mdtp_done_background = 2131296896;
    public static final int mdtp_hour_space = 2131296897;
    public static final int mdtp_hours = 2131296898;
    public static final int mdtp_minutes = 2131296899;
    public static final int mdtp_minutes_space = 2131296900;
    /**
     * mdtp_next_month_arrow is 2131296902 because 2131296901, the value after mdtp_minutes_space,
     * belongs to mdtp_month_text_view in the second block.
     */
    public static final int mdtp_next_month_arrow = 2131296902;
    public static final int mdtp_ok = 2131296903;
    public static final int mdtp_pm_label = 2131296905;
    public static final int mdtp_previous_month_arrow = 2131296906;
    public static final int mdtp_seconds = 2131296907;
    public static final int mdtp_seconds_space = 2131296908;
    public static final int mdtp_separator = 2131296909;
    public static final int mdtp_separator_seconds = 2131296910;
    public static final int mdtp_time_display = 2131296912;
    public static final int mdtp_time_display_background = 2131296913;
    public static final int mdtp_time_picker = 2131296914;
    public static final int mdtp_time_picker_dialog = 2131296915;
    public static final int mdtp_time_picker_header = 2131296916;
    /**
     * menu_crop, menu_items_layout and menu_rate_app are consecutive at 2131296925 to 2131296927.
     */
    public static final int menu_crop = 2131296925;
    public static final int menu_items_layout = 2131296926;
    public static final int menu_rate_app = 2131296927;
    public static final int message = 2131296930;
    public static final int mini_fab = 2131296933;
    public static final int minutes = 2131296935;
    public static final int minutes_stub = 2131296936;
    public static final int minutes_unit = 2131296937;
    public static final int monday = 2131296939;
    /**
     * The five nav_ entries here use 2131296978 to 2131296980 and 2131296982 to 2131296983; the
     * second block's nav_itemContainer takes 2131296981 and nav_subContainer 2131296984, which
     * closes the run from 2131296978 to 2131296984.
     */
    public static final int nav_groupExpandedIndicator = 2131296978;
    public static final int nav_group_itemIcon = 2131296979;
    public static final int nav_group_itemText = 2131296980;
    public static final int nav_itemIcon = 2131296982;
    public static final int nav_itemText = 2131296983;
    /**
     * negative_button (2131297029) and positive_button (2131297112) are 83 apart, so code that
     * receives one of them must compare it with both constants.
     */
    public static final int negative_button = 2131297029;
    public static final int new_password = 2131297033;
    public static final int old_password = 2131297059;
    public static final int positive_button = 2131297112;
    public static final int preview = 2131297117;
    public static final int privacy_policy = 2131297122;
    public static final int progress_view = 2131297129;
    /**
     * The four register_ entries are consecutive at 2131297147 to 2131297150; they share suffixes
     * with the log_in_ group, but not offsets: log_in_email is 2131296844 while register_email is
     * 2131297148.
     */
    public static final int register_card = 2131297147;
    public static final int register_email = 2131297148;
    public static final int register_password = 2131297149;
    public static final int register_window = 2131297150;
    public static final int reveal_search_bar = 2131297168;
    /**
     * rotate_left and rotate_right differ by one (2131297181 and 2131297182), while
     * horizontal_flip stands apart at 2131296765.
     */
    public static final int rotate_left = 2131297181;
    public static final int rotate_right = 2131297182;
    public static final int rounded_view = 2131297185;
    public static final int saturday = 2131297191;
    /**
     * search_bar (2131297210) and search_layout (2131297216) sit among the search_ entries of the
     * second block, from search_badge at 2131297209 to search_voice_btn at 2131297222.
     */
    public static final int search_bar = 2131297210;
    public static final int search_layout = 2131297216;
    public static final int seconds = 2131297223;
    public static final int seconds_stub = 2131297224;
    public static final int seconds_unit = 2131297225;
    public static final int sendEmail = 2131297232;
    public static final int separator_text = 2131297236;
    public static final int separator_view = 2131297237;
    public static final int shareDeviceInfo = 2131297242;
    public static final int sign_up = 2131297252;
    public static final int skip = 2131297255;
    public static final int small_icon = 2131297266;
    /**
     * The six stepper_ constants form an unbroken run from 2131297308 (stepper_container) to
     * 2131297313 (stepper_title).
     */
    public static final int stepper_container = 2131297308;
    public static final int stepper_content = 2131297309;
    public static final int stepper_continue = 2131297310;
    public static final int stepper_desc = 2131297311;
    public static final int stepper_launch = 2131297312;
    public static final int stepper_title = 2131297313;
    public static final int subtract = 2131297320;
    public static final int suggestion_list = 2131297323;
    public static final int sunday = 2131297324;
    public static final int thursday = 2131297367;
    public static final int time = 2131297368;
    public static final int time_view = 2131297379;
    public static final int title = 2131297381;
    public static final int title_view = 2131297386;
    /**
     * The four toast_ constants are consecutive, 2131297387 to 2131297390, with toast_body first
     * and toast_title last.
     */
    public static final int toast_body = 2131297387;
    public static final int toast_content = 2131297388;
    public static final int toast_icon = 2131297389;
    public static final int toast_title = 2131297390;
    public static final int toolbar_title = 2131297392;
    public static final int transparent_view = 2131297418;
    public static final int tuesday = 2131297420;
    public static final int tv_str = 2131297422;
    public static final int version_no = 2131297442;
    public static final int walkthrough = 2131297463;
    public static final int web_view = 2131297474;
    /**
     * wednesday ends this block at 2131297475, but that is not the largest value in the class; the
     * second block climbs further, up to 2131297495.
     */
    public static final int wednesday = 2131297475;

    /**
     * The second block opens below the first: BOTTOM_END is 2131296257, under action_back's
     * 2131296315, so in a single sorted list this block's opening entries would come first. Adding
     * a new constant means choosing a number unused in both blocks.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;

    /**
     * CropOverlayView (2131296260) and CropProgressBar (2131296261) start with a capital letter,
     * while cropImageView in the first block does not; Java names are case-sensitive, so these are
     * distinct identifiers and must be spelt exactly.
     */
    public static final int CropOverlayView = 2131296260;
    public static final int CropProgressBar = 2131296261;

    public static final int ImageView_image = 2131296263;

    /**
     * NO_DEBUG is 2131296265, SHOW_ALL 2131296267, SHOW_PATH 2131296268 and SHOW_PROGRESS
     * 2131296269; SHOW_ALL is two above NO_DEBUG, not one, so the four cannot be treated as a
     * zero-based range.
     */
    public static final int NO_DEBUG = 2131296265;
    public static final int SHOW_ALL = 2131296267;
    public static final int SHOW_PATH = 2131296268;
    public static final int SHOW_PROGRESS = 2131296269;

    /**
     * In both upper-case pairs END is one below START: TOP_END 2131296271 and TOP_START
     * 2131296272, as BOTTOM_END 2131296257 and BOTTOM_START 2131296258.
     */
    public static final int TOP_END = 2131296271;
    public static final int TOP_START = 2131296272;

    public static final int accelerate = 2131296274;
    public static final int accessibility_action_clickable_span = 2131296275;
    /**
     * The 32 accessibility_custom_action_ constants take 2131296276 to 2131296307 in the listed
     * text order 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, 4 to 9. The suffix is therefore not an
     * offset: accessibility_custom_action_0 plus 2 gives 2131296278, which is
     * accessibility_custom_action_10, and accessibility_custom_action_2 is 2131296288.
     */
    public static final int accessibility_custom_action_0 = 2131296276;
    public static final int accessibility_custom_action_1 = 2131296277;
    public static final int accessibility_custom_action_10 = 2131296278;
    public static final int accessibility_custom_action_11 = 2131296279;
    public static final int accessibility_custom_action_12 = 2131296280;
    public static final int accessibility_custom_action_13 = 2131296281;
    public static final int accessibility_custom_action_14 = 2131296282;
    public static final int accessibility_custom_action_15 = 2131296283;
    public static final int accessibility_custom_action_16 = 2131296284;
    public static final int accessibility_custom_action_17 = 2131296285;
    public static final int accessibility_custom_action_18 = 2131296286;
    public static final int accessibility_custom_action_19 = 2131296287;
    public static final int accessibility_custom_action_2 = 2131296288;
    public static final int accessibility_custom_action_20 = 2131296289;
    public static final int accessibility_custom_action_21 = 2131296290;
    public static final int accessibility_custom_action_22 = 2131296291;
    public static final int accessibility_custom_action_23 = 2131296292;
    public static final int accessibility_custom_action_24 = 2131296293;
    public static final int accessibility_custom_action_25 = 2131296294;
    public static final int accessibility_custom_action_26 = 2131296295;
    public static final int accessibility_custom_action_27 = 2131296296;
    public static final int accessibility_custom_action_28 = 2131296297;
    public static final int accessibility_custom_action_29 = 2131296298;
    public static final int accessibility_custom_action_3 = 2131296299;
    public static final int accessibility_custom_action_30 = 2131296300;
    public static final int accessibility_custom_action_31 = 2131296301;
    public static final int accessibility_custom_action_4 = 2131296302;
    public static final int accessibility_custom_action_5 = 2131296303;
    public static final int accessibility_custom_action_6 = 2131296304;
    public static final int accessibility_custom_action_7 = 2131296305;
    public static final int accessibility_custom_action_8 = 2131296306;
    public static final int accessibility_custom_action_9 = 2131296307;
    /**
     * actionDown, actionDownUp and actionUp are consecutive at 2131296310 to 2131296312, with
     * actionDownUp between the other two.
     */
    public static final int actionDown = 2131296310;
    public static final int actionDownUp = 2131296311;
    public static final int actionUp = 2131296312;

    /**
     * The seven action_bar entries fill 2131296316 to 2131296322, the gap between action_back and
     * action_barcode in the first block.
     */
    public static final int action_bar = 2131296316;
    public static final int action_bar_activity_content = 2131296317;
    public static final int action_bar_container = 2131296318;
    public static final int action_bar_root = 2131296319;
    public static final int action_bar_spinner = 2131296320;
    public static final int action_bar_subtitle = 2131296321;
    public static final int action_bar_title = 2131296322;

    /**
     * This run continues the action_ names with gaps: action_container to action_divider take
     * 2131296325 to 2131296328, then action_image jumps to 2131296332.
     */
    public static final int action_container = 2131296325;
    public static final int action_context_bar = 2131296326;
    public static final int action_delete = 2131296327;
    public static final int action_divider = 2131296328;
    public static final int action_image = 2131296332;
    public static final int action_menu_divider = 2131296333;
    public static final int action_menu_presenter = 2131296334;
    public static final int action_mode_bar = 2131296335;
    public static final int action_mode_bar_stub = 2131296336;
    public static final int action_mode_close_button = 2131296337;
    public static final int action_search = 2131296340;
    public static final int action_settings = 2131296341;
    public static final int action_share = 2131296342;
    public static final int action_text = 2131296345;

    /**
     * actions is 2131296351, one above the first block's action_voice at 2131296350, because that
     * block holds action_voice.
     */
    public static final int actions = 2131296351;
    public static final int activity_chooser_view_content = 2131296355;
    public static final int add_record = 2131296371;
    public static final int adjust_height = 2131296378;
    public static final int adjust_width = 2131296379;
    public static final int advance = 2131296380;
    public static final int alertTitle = 2131296382;
    public static final int aligned = 2131296383;
    public static final int all = 2131296384;
    public static final int allStates = 2131296385;
    public static final int angle = 2131296387;
    public static final int animateToEnd = 2131296388;
    public static final int animateToStart = 2131296389;
    public static final int antiClockwise = 2131296390;
    public static final int anticipate = 2131296391;
    /**
     * app_name (2131296394) falls between app_icon (2131296393) and app_toolbar (2131296396) from
     * the first block.
     */
    public static final int app_name = 2131296394;
    public static final int arc = 2131296398;
    public static final int arrow_back = 2131296399;
    public static final int arrow_forward = 2131296400;
    public static final int asConfigured = 2131296401;
    public static final int async = 2131296402;
    public static final int auto = 2131296403;
    public static final int autoComplete = 2131296404;
    public static final int autoCompleteToEnd = 2131296405;
    public static final int autoCompleteToStart = 2131296406;
    public static final int autoHide = 2131296407;
    public static final int autoLimit = 2131296408;
    public static final int auto_center = 2131296409;
    public static final int availableSpace = 2131296411;
    public static final int baseline = 2131296420;
    public static final int bestChoice = 2131296423;
    public static final int blocking = 2131296425;
    public static final int bottom = 2131296428;
    public static final int bottom_navigation_container = 2131296429;
    public static final int bottom_navigation_item_icon = 2131296430;
    public static final int bottom_navigation_item_title = 2131296431;
    public static final int bounce = 2131296432;
    public static final int browser_actions_header_text = 2131296439;
    public static final int browser_actions_menu_item_icon = 2131296440;
    public static final int browser_actions_menu_item_text = 2131296441;
    public static final int browser_actions_menu_items = 2131296442;
    public static final int browser_actions_menu_view = 2131296443;
    public static final int butt = 2131296448;
    public static final int buttonPanel = 2131296450;
    public static final int cancel_button = 2131296462;
    public static final int carryVelocity = 2131296466;
    /**
     * center, centerCrop, centerInside, center_horizontal and center_vertical are consecutive from
     * 2131296468 to 2131296472.
     */
    public static final int center = 2131296468;
    public static final int centerCrop = 2131296469;
    public static final int centerInside = 2131296470;
    public static final int center_horizontal = 2131296471;
    public static final int center_vertical = 2131296472;
    public static final int chain = 2131296473;
    public static final int checkbox = 2131296483;
    public static final int checked = 2131296484;
    public static final int chronometer = 2131296489;
    public static final int circle_center = 2131296490;
    public static final int clear_text = 2131296491;
    public static final int clip_horizontal = 2131296492;
    public static final int clip_vertical = 2131296493;
    public static final int clockwise = 2131296494;
    public static final int closest = 2131296496;
    public static final int collapsing_container = 2131296498;
    public static final int collapsing_toolbar = 2131296499;
    public static final int compress = 2131296502;
    public static final int confirm_button = 2131296503;
    public static final int constraint = 2131296506;
    /**
     * container1 and container2 (2131296508 and 2131296509) follow container in the first block at
     * 2131296507, so the three are consecutive across the blocks.
     */
    public static final int container1 = 2131296508;
    public static final int container2 = 2131296509;
    public static final int contentPanel = 2131296515;
    public static final int content_dialog = 2131296516;
    public static final int contiguous = 2131296517;
    public static final int continuousVelocity = 2131296518;
    public static final int coordinator = 2131296519;
    public static final int cos = 2131296521;
    public static final int counterclockwise = 2131296524;
    public static final int cradle = 2131296526;
    public static final int currentState = 2131296533;
    public static final int custom = 2131296538;
    public static final int customPanel = 2131296539;
    public static final int cut = 2131296540;
    public static final int dark = 2131296542;
    /**
     * date_day_picker_view, date_header_view, date_picker_actions and date_year_picker_view are
     * not consecutive (2131296545, 2131296547, 2131296550, 2131296553); the first block's
     * date_view at 2131296552 sits between the last two.
     */
    public static final int date_day_picker_view = 2131296545;
    public static final int date_header_view = 2131296547;
    public static final int date_picker_actions = 2131296550;
    public static final int date_year_picker_view = 2131296553;
    public static final int decelerate = 2131296556;
    public static final int decelerateAndComplete = 2131296557;
    public static final int decor_content_parent = 2131296558;
    public static final int default_activity_button = 2131296559;
    public static final int default_state = 2131296561;
    public static final int deltaRelative = 2131296565;
    public static final int design_bottom_sheet = 2131296570;
    public static final int design_menu_item_action_area = 2131296571;
    public static final int design_menu_item_action_area_stub = 2131296572;
    public static final int design_menu_item_text = 2131296573;
    public static final int design_navigation_view = 2131296574;
    public static final int dialog_button = 2131296575;
    public static final int dialog_root = 2131296576;
    public static final int disjoint = 2131296586;
    public static final int done = 2131296590;
    /**
     * The eight drag constants are consecutive from 2131296595 (dragAnticlockwise) to 2131296602
     * (dragUp), in name order rather than any direction order.
     */
    public static final int dragAnticlockwise = 2131296595;
    public static final int dragClockwise = 2131296596;
    public static final int dragDown = 2131296597;
    public static final int dragEnd = 2131296598;
    public static final int dragLeft = 2131296599;
    public static final int dragRight = 2131296600;
    public static final int dragStart = 2131296601;
    public static final int dragUp = 2131296602;
    public static final int dropdown_menu = 2131296604;
    public static final int easeIn = 2131296606;
    public static final int easeInOut = 2131296607;
    public static final int easeOut = 2131296608;
    /**
     * The four compass names have unrelated values: east 2131296609, north 2131297045, south
     * 2131297274 and west 2131297483.
     */
    public static final int east = 2131296609;
    public static final int edge = 2131296610;
    public static final int edit_query = 2131296612;
    public static final int edit_text_id = 2131296613;
    public static final int elastic = 2131296614;
    public static final int embed = 2131296616;
    /**
     * empty_state is 2131296617, two below empty_state_button in the first block.
     */
    public static final int empty_state = 2131296617;
    public static final int end = 2131296630;
    public static final int endToStart = 2131296631;
    public static final int entireSpace = 2131296637;
    public static final int escape = 2131296638;
    public static final int expand_activities_button = 2131296641;
    public static final int expanded_menu = 2131296644;
    public static final int fade = 2131296648;
    public static final int fill = 2131296658;
    public static final int fill_horizontal = 2131296659;
    public static final int fill_vertical = 2131296660;
    public static final int filled = 2131296661;
    /**
     * fitCenter, fitEnd and fitStart are consecutive (2131296662 to 2131296664), but fitXY is
     * 2131296666, two above fitStart.
     */
    public static final int fitCenter = 2131296662;
    public static final int fitEnd = 2131296663;
    public static final int fitStart = 2131296664;
    public static final int fitXY = 2131296666;
    public static final int fixed = 2131296667;
    public static final int flip = 2131296668;
    public static final int floating = 2131296670;
    public static final int forever = 2131296681;
    /**
     * The number words do not rise with what they name: one is 2131297061, two 2131297423, three
     * 2131297366 and four 2131296683.
     */
    public static final int four = 2131296683;
    public static final int fragment_container_view_tag = 2131296684;
    public static final int frost = 2131296687;
    public static final int fullscreen_header = 2131296690;
    public static final int ghost_view = 2131296693;
    public static final int ghost_view_holder = 2131296694;
    public static final int gone = 2131296723;
    public static final int grid = 2131296737;
    public static final int group_divider = 2131296739;
    /**
     * header_day and header_divider (2131296745 and 2131296746) sit just below header_hour in the
     * first block, and header_title and header_year (2131296749 and 2131296750) just above
     * header_minute.
     */
    public static final int header_day = 2131296745;
    public static final int header_divider = 2131296746;
    public static final int header_title = 2131296749;
    public static final int header_year = 2131296750;
    public static final int height = 2131296754;
    public static final int hidden = 2131296756;
    public static final int hide_ime_id = 2131296757;
    public static final int highlight = 2131296759;
    public static final int home = 2131296762;
    public static final int honorRequest = 2131296764;
    public static final int horizontal_only = 2131296766;
    public static final int icon_group = 2131296775;
    public static final int icon_only = 2131296776;
    public static final int ignore = 2131296783;
    public static final int ignoreRequest = 2131296784;
    public static final int image = 2131296785;
    public static final int immediateStop = 2131296788;
    public static final int included = 2131296790;
    public static final int indeterminate = 2131296791;
    public static final int indicator = 2131296792;
    public static final int info = 2131296793;
    public static final int invisible = 2131296795;
    public static final int inward = 2131296796;
    public static final int italic = 2131296800;
    public static final int item_touch_helper_previous_elevation = 2131296801;
    public static final int jumpToEnd = 2131296804;
    public static final int jumpToStart = 2131296805;
    public static final int label = 2131296806;
    public static final int labeled = 2131296815;
    public static final int layout = 2131296818;
    public static final int layout_progress_holder = 2131296821;
    public static final int left = 2131296823;
    public static final int leftToRight = 2131296824;
    public static final int left_bottom = 2131296825;
    public static final int left_bottom_triangle = 2131296826;
    public static final int left_triangle = 2131296827;
    public static final int legacy = 2131296828;
    public static final int light = 2131296835;
    /**
     * line1 is 2131296836 and line3 is 2131296837, so the suffix gap of two is a value gap of one;
     * the suffix cannot be used to compute the value.
     */
    public static final int line1 = 2131296836;
    public static final int line3 = 2131296837;
    public static final int linear = 2131296838;
    public static final int listMode = 2131296839;
    public static final int list_item = 2131296840;
    public static final int list_view = 2131296841;
    public static final int m3_side_sheet = 2131296849;
    public static final int marquee = 2131296857;
    public static final int masked = 2131296858;
    public static final int match_constraint = 2131296859;
    public static final int match_parent = 2131296860;
    /**
     * The material_ entries, material_clock_display to material_value_index, form one consecutive
     * run of 20 values from 2131296861 to 2131296880.
     */
    public static final int material_clock_display = 2131296861;
    public static final int material_clock_display_and_toggle = 2131296862;
    public static final int material_clock_face = 2131296863;
    public static final int material_clock_hand = 2131296864;
    public static final int material_clock_level = 2131296865;
    public static final int material_clock_period_am_button = 2131296866;
    public static final int material_clock_period_pm_button = 2131296867;
    public static final int material_clock_period_toggle = 2131296868;
    public static final int material_hour_text_input = 2131296869;
    public static final int material_hour_tv = 2131296870;
    public static final int material_label = 2131296871;
    public static final int material_minute_text_input = 2131296872;
    public static final int material_minute_tv = 2131296873;
    public static final int material_textinput_timepicker = 2131296874;
    public static final int material_timepicker_cancel_button = 2131296875;
    public static final int material_timepicker_container = 2131296876;
    public static final int material_timepicker_mode_button = 2131296877;
    public static final int material_timepicker_ok_button = 2131296878;
    public static final int material_timepicker_view = 2131296879;
    public static final int material_value_index = 2131296880;
    public static final int matrix = 2131296881;
    /**
     * These three mdtp_ constants fill the holes in the first block's mdtp_ run:
     * mdtp_month_text_view at 2131296901, mdtp_pager at 2131296904 and mdtp_tabs at 2131296911.
     */
    public static final int mdtp_month_text_view = 2131296901;
    public static final int mdtp_pager = 2131296904;
    public static final int mdtp_tabs = 2131296911;
    public static final int middle = 2131296931;
    public static final int mini = 2131296932;
    public static final int month_grid = 2131296942;
    public static final int month_navigation_bar = 2131296943;
    public static final int month_navigation_fragment_toggle = 2131296944;
    public static final int month_navigation_next = 2131296945;
    public static final int month_navigation_previous = 2131296946;
    public static final int month_page_adapter = 2131296947;
    public static final int month_title = 2131296948;
    public static final int month_view_pager = 2131296949;
    public static final int motion_base = 2131296953;
    /**
     * The eight mtrl_calendar_ constants are consecutive from 2131296954 to 2131296961.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296954;
    public static final int mtrl_calendar_days_of_week = 2131296955;
    public static final int mtrl_calendar_frame = 2131296956;
    public static final int mtrl_calendar_main_pane = 2131296957;
    public static final int mtrl_calendar_months = 2131296958;
    public static final int mtrl_calendar_selection_frame = 2131296959;
    public static final int mtrl_calendar_text_input_frame = 2131296960;
    public static final int mtrl_calendar_year_selector_frame = 2131296961;
    public static final int mtrl_card_checked_layer_id = 2131296962;
    public static final int mtrl_child_content_container = 2131296963;
    public static final int mtrl_internal_children_alpha_tag = 2131296964;
    public static final int mtrl_motion_snapshot_view = 2131296965;
    public static final int mtrl_picker_fullscreen = 2131296966;
    public static final int mtrl_picker_header = 2131296967;
    public static final int mtrl_picker_header_selection_text = 2131296968;
    public static final int mtrl_picker_header_title_and_selection = 2131296969;
    public static final int mtrl_picker_header_toggle = 2131296970;
    public static final int mtrl_picker_text_input_date = 2131296971;
    public static final int mtrl_picker_text_input_range_end = 2131296972;
    public static final int mtrl_picker_text_input_range_start = 2131296973;
    public static final int mtrl_picker_title_text = 2131296974;
    public static final int mtrl_view_tag_bottom_padding = 2131296975;
    public static final int multiply = 2131296976;
    /**
     * nav_itemContainer (2131296981) and nav_subContainer (2131296984) complete the first block's
     * nav_ run.
     */
    public static final int nav_itemContainer = 2131296981;
    public static final int nav_subContainer = 2131296984;
    /**
     * The eight navigation_bar_item_ constants are consecutive from 2131296986 to 2131296993.
     */
    public static final int navigation_bar_item_active_indicator_view = 2131296986;
    public static final int navigation_bar_item_content_container = 2131296987;
    public static final int navigation_bar_item_icon_container = 2131296988;
    public static final int navigation_bar_item_icon_view = 2131296989;
    public static final int navigation_bar_item_inner_content_container = 2131296990;
    public static final int navigation_bar_item_labels_group = 2131296991;
    public static final int navigation_bar_item_large_label_view = 2131296992;
    public static final int navigation_bar_item_small_label_view = 2131296993;
    public static final int navigation_header_container = 2131297003;
    public static final int navigation_menu_subheader_label = 2131297007;
    public static final int neverCompleteToEnd = 2131297031;
    public static final int neverCompleteToStart = 2131297032;
    public static final int next = 2131297036;
    public static final int noState = 2131297040;
    public static final int none = 2131297043;
    public static final int normal = 2131297044;
    public static final int north = 2131297045;
    public static final int notification_background = 2131297048;
    public static final int notification_main_column = 2131297050;
    public static final int notification_main_column_container = 2131297051;
    public static final int off = 2131297054;
    /**
     * The three offline_dialog_ constants are consecutive from 2131297056 to 2131297058.
     */
    public static final int offline_dialog_advertiser_name = 2131297056;
    public static final int offline_dialog_image = 2131297057;
    public static final int offline_dialog_text = 2131297058;
    public static final int on = 2131297060;
    public static final int one = 2131297061;
    public static final int oneSided = 2131297062;
    /**
     * The open_search_bar_ entries take 2131297064 to 2131297066 and the open_search_view_ entries
     * continue straight on from 2131297067 to 2131297080.
     */
    public static final int open_search_bar_placeholder_text_view = 2131297064;
    public static final int open_search_bar_text_view = 2131297065;
    public static final int open_search_bar_text_view_container = 2131297066;
    public static final int open_search_view_background = 2131297067;
    public static final int open_search_view_clear_button = 2131297068;
    public static final int open_search_view_content_container = 2131297069;
    public static final int open_search_view_divider = 2131297070;
    public static final int open_search_view_dummy_toolbar = 2131297071;
    public static final int open_search_view_edit_text = 2131297072;
    public static final int open_search_view_header_container = 2131297073;
    public static final int open_search_view_root = 2131297074;
    public static final int open_search_view_scrim = 2131297075;
    public static final int open_search_view_search_prefix = 2131297076;
    public static final int open_search_view_status_bar_spacer = 2131297077;
    public static final int open_search_view_text_container = 2131297078;
    public static final int open_search_view_toolbar = 2131297079;
    public static final int open_search_view_toolbar_container = 2131297080;
    public static final int outline = 2131297081;
    public static final int outward = 2131297082;
    public static final int overshoot = 2131297083;
    public static final int packed = 2131297087;
    public static final int pager_container = 2131297088;
    public static final int parallax = 2131297089;
    public static final int parent = 2131297090;
    public static final int parentPanel = 2131297091;
    public static final int parentRelative = 2131297092;
    public static final int parent_matrix = 2131297093;
    public static final int password_toggle = 2131297094;
    public static final int path = 2131297095;
    public static final int pathRelative = 2131297096;
    public static final int percent = 2131297101;
    public static final int pin = 2131297106;
    public static final int position = 2131297111;
    public static final int postLayout = 2131297113;
    public static final int pressed = 2131297115;
    public static final int pressed_state = 2131297116;
    public static final int progress_circular = 2131297127;
    public static final int progress_horizontal = 2131297128;
    public static final int radio = 2131297136;
    public static final int rectangles = 2131297144;
    public static final int recycler_placeholder = 2131297145;
    public static final int report_drawn = 2131297156;
    public static final int retreat = 2131297167;
    public static final int reverseSawtooth = 2131297171;
    public static final int right = 2131297172;
    public static final int rightToLeft = 2131297173;
    public static final int right_bottom = 2131297174;
    public static final int right_bottom_triangle = 2131297175;
    public static final int right_icon = 2131297176;
    public static final int right_side = 2131297177;
    public static final int right_triangle = 2131297178;
    public static final int round = 2131297183;
    public static final int rounded = 2131297184;
    public static final int row_index_key = 2131297186;
    public static final int save_non_transition_alpha = 2131297194;
    public static final int save_overlay_view = 2131297195;
    public static final int sawtooth = 2131297201;
    public static final int scale = 2131297202;
    public static final int screen = 2131297203;
    /**
     * scrollIndicatorDown is 2131297205 and scrollIndicatorUp is 2131297206.
     */
    public static final int scrollIndicatorDown = 2131297205;
    public static final int scrollIndicatorUp = 2131297206;
    public static final int scrollView = 2131297207;
    public static final int scrollable = 2131297208;
    /**
     * search_badge (2131297209) is one below the first block's search_bar (2131297210), and
     * search_button follows at 2131297211.
     */
    public static final int search_badge = 2131297209;
    public static final int search_button = 2131297211;
    public static final int search_close_btn = 2131297212;
    public static final int search_edit_frame = 2131297213;
    public static final int search_go_btn = 2131297215;
    public static final int search_mag_icon = 2131297217;
    public static final int search_plate = 2131297218;
    public static final int search_src_text = 2131297220;
    public static final int search_voice_btn = 2131297222;
    public static final int select_dialog_listview = 2131297227;
    public static final int selected = 2131297230;
    public static final int selection_type = 2131297231;
    public static final int sharedValueSet = 2131297245;
    public static final int sharedValueUnset = 2131297246;
    public static final int shortcut = 2131297247;
    public static final int sin = 2131297253;
    public static final int skipped = 2131297260;
    public static final int slide = 2131297264;
    public static final int sliding_pager = 2131297265;
    public static final int smart = 2131297267;
    public static final int snackbar_action = 2131297269;
    public static final int snackbar_text = 2131297270;
    public static final int south = 2131297274;
    public static final int spacer = 2131297275;
    /**
     * The four spb_interpolator_ constants are consecutive from 2131297276 to 2131297279.
     */
    public static final int spb_interpolator_accelerate = 2131297276;
    public static final int spb_interpolator_accelerate_decelerate = 2131297277;
    public static final int spb_interpolator_decelerate = 2131297278;
    public static final int spb_interpolator_linear = 2131297279;
    public static final int special_effects_controller_view_tag = 2131297280;
    public static final int spline = 2131297281;
    public static final int split_action_bar = 2131297282;
    public static final int spread = 2131297283;
    public static final int spread_inside = 2131297284;
    public static final int spring = 2131297285;
    public static final int square = 2131297286;
    public static final int src_atop = 2131297288;
    public static final int src_in = 2131297289;
    public static final int src_over = 2131297290;
    public static final int standard = 2131297291;
    public static final int start = 2131297292;
    public static final int startHorizontal = 2131297293;
    public static final int startToEnd = 2131297294;
    public static final int startVertical = 2131297295;
    public static final int start_center = 2131297297;
    public static final int staticLayout = 2131297304;
    public static final int staticPostLayout = 2131297305;
    public static final int stop = 2131297315;
    public static final int stretch = 2131297316;
    public static final int sub_header_menu = 2131297317;
    public static final int submenuarrow = 2131297318;
    public static final int submit_area = 2131297319;
    public static final int tabMode = 2131297331;
    /**
     * The tag_ constants run from 2131297332 to 2131297345, except that 2131297336 is not used:
     * tag_accessibility_pane_title is 2131297335 and tag_on_apply_window_listener 2131297337.
     */
    public static final int tag_accessibility_actions = 2131297332;
    public static final int tag_accessibility_clickable_spans = 2131297333;
    public static final int tag_accessibility_heading = 2131297334;
    public static final int tag_accessibility_pane_title = 2131297335;
    public static final int tag_on_apply_window_listener = 2131297337;
    public static final int tag_on_receive_content_listener = 2131297338;
    public static final int tag_on_receive_content_mime_types = 2131297339;
    public static final int tag_screen_reader_focusable = 2131297340;
    public static final int tag_state_description = 2131297341;
    public static final int tag_transition_group = 2131297342;
    public static final int tag_unhandled_key_event_manager = 2131297343;
    public static final int tag_unhandled_key_listeners = 2131297344;
    public static final int tag_window_insets_animation_callback = 2131297345;
    /**
     * text is 2131297350 and text2 is 2131297351.
     */
    public static final int text = 2131297350;
    public static final int text2 = 2131297351;
    public static final int textSpacerNoButtons = 2131297353;
    public static final int textSpacerNoTitle = 2131297354;
    /**
     * The start, end and error icon constants for text input are not in screen order: end
     * 2131297357, error 2131297358, start 2131297359.
     */
    public static final int text_input_end_icon = 2131297357;
    public static final int text_input_error_icon = 2131297358;
    public static final int text_input_start_icon = 2131297359;
    public static final int textinput_counter = 2131297360;
    public static final int textinput_error = 2131297361;
    public static final int textinput_helper_text = 2131297362;
    public static final int textinput_placeholder = 2131297363;
    public static final int textinput_prefix_text = 2131297364;
    public static final int textinput_suffix_text = 2131297365;
    public static final int three = 2131297366;
    public static final int time_header_view = 2131297369;
    public static final int time_layout = 2131297370;
    public static final int time_mode_am = 2131297371;
    public static final int time_mode_layout = 2131297372;
    public static final int time_mode_pm = 2131297373;
    public static final int time_selector_view = 2131297376;
    /**
     * This pair is the only place in the second block where listed order and value order disagree:
     * title_template is 2131297385 and the next entry, titleDividerNoCustom, is 2131297384. Code
     * that assumes the list is sorted by value fails here.
     */
    public static final int title_template = 2131297385;
    public static final int titleDividerNoCustom = 2131297384;
    public static final int top = 2131297393;
    public static final int topLayout = 2131297394;
    public static final int topPanel = 2131297395;
    public static final int top_center = 2131297396;
    public static final int touch_outside = 2131297404;
    /**
     * The eight transition_ constants are consecutive from 2131297409 to 2131297416.
     */
    public static final int transition_clip = 2131297409;
    public static final int transition_current_scene = 2131297410;
    public static final int transition_image_transform = 2131297411;
    public static final int transition_layout_save = 2131297412;
    public static final int transition_pause_alpha = 2131297413;
    public static final int transition_position = 2131297414;
    public static final int transition_scene_layoutid_cache = 2131297415;
    public static final int transition_transform = 2131297416;
    public static final int triangle = 2131297419;
    public static final int two = 2131297423;
    public static final int twoSided = 2131297424;
    public static final int unchecked = 2131297425;
    public static final int uniform = 2131297426;
    public static final int unlabeled = 2131297431;
    public static final int up = 2131297432;
    public static final int vertical_only = 2131297443;
    public static final int view_offset_helper = 2131297445;
    public static final int view_pager = 2131297446;
    public static final int view_pager_placeholder = 2131297447;
    public static final int view_transition = 2131297448;
    /**
     * The four view_tree_ constants are consecutive from 2131297449 to 2131297452.
     */
    public static final int view_tree_lifecycle_owner = 2131297449;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297450;
    public static final int view_tree_saved_state_registry_owner = 2131297451;
    public static final int view_tree_view_model_store_owner = 2131297452;
    public static final int viewpager_pager_strip = 2131297453;
    public static final int visible = 2131297454;
    public static final int visible_removing_fragment_view_tag = 2131297455;
    public static final int west = 2131297483;
    public static final int wide = 2131297484;
    public static final int width = 2131297485;
    public static final int with_icon = 2131297488;
    public static final int withinBounds = 2131297489;
    public static final int wrap = 2131297490;
    public static final int wrap_content = 2131297491;
    public static final int wrap_content_constrained = 2131297492;
    /**
     * x_left and x_right are 2131297493 and 2131297494.
     */
    public static final int x_left = 2131297493;
    public static final int x_right = 2131297494;
    /**
     * year_arrow holds the largest value in the class, 2131297495, and BOTTOM_END the smallest,
     * 2131296257, so every constant lies in a span of 1238. All are positive and below
     * Integer.MAX_VALUE (2147483647), so zero or a negative int never matches any of them, and any
     * new literal above that bound will not compile as an int.
     */
    public static final int year_arrow = 2131297495;

}

package de.dorbevik.cdp;

/**
 * <p>
 * Class to provide linking between Resources in layout and code. R automatically created! Do not edit!
 * </p>
 * 
 * 
 */
public final class R {

	public static final class styleable {
		public static final int[] GridLayout = { R.attr.orientation, R.attr.rowCount, R.attr.columnCount,
				R.attr.useDefaultMargins, R.attr.alignmentMode, R.attr.rowOrderPreserved, R.attr.columnOrderPreserved };
		public static final int GridLayout_alignmentMode = 4;
		public static final int GridLayout_columnCount = 2;
		public static final int GridLayout_columnOrderPreserved = 6;
		public static final int GridLayout_orientation = 0;
		public static final int[] GridLayout_Layout = { android.R.attr.layout_width, android.R.attr.layout_height,
				android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
				android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom, R.attr.layout_row,
				R.attr.layout_rowSpan, R.attr.layout_rowWeight, R.attr.layout_column, R.attr.layout_columnSpan,
				R.attr.layout_columnWeight, R.attr.layout_gravity };
		public static final int GridLayout_Layout_android_layout_height = 1;
		public static final int GridLayout_Layout_android_layout_margin = 2;
		public static final int GridLayout_Layout_android_layout_marginBottom = 6;
		public static final int GridLayout_Layout_android_layout_marginLeft = 3;
		public static final int GridLayout_Layout_android_layout_marginRight = 5;
		public static final int GridLayout_Layout_android_layout_marginTop = 4;
		public static final int GridLayout_Layout_android_layout_width = 0;
		public static final int GridLayout_Layout_layout_column = 10;
		public static final int GridLayout_Layout_layout_columnSpan = 11;
		public static final int GridLayout_Layout_layout_columnWeight = 12;
		public static final int GridLayout_Layout_layout_gravity = 13;
		public static final int GridLayout_Layout_layout_row = 7;
		public static final int GridLayout_Layout_layout_rowSpan = 8;
		public static final int GridLayout_Layout_layout_rowWeight = 9;
		public static final int GridLayout_rowCount = 1;
		public static final int GridLayout_rowOrderPreserved = 5;
		public static final int GridLayout_useDefaultMargins = 3;
		public static final int[] StickyListHeadersListView = { android.R.attr.scrollbarStyle,
				android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
				android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.scrollbars,
				android.R.attr.fadingEdgeLength, android.R.attr.clipToPadding, android.R.attr.listSelector,
				android.R.attr.drawSelectorOnTop, android.R.attr.scrollingCache, android.R.attr.cacheColorHint,
				android.R.attr.divider, android.R.attr.dividerHeight, android.R.attr.choiceMode,
				android.R.attr.fastScrollEnabled, android.R.attr.overScrollMode, android.R.attr.fastScrollAlwaysVisible,
				android.R.attr.requiresFadingEdge, R.attr.hasStickyHeaders, R.attr.isDrawingListUnderStickyHeader };
		public static final int StickyListHeadersListView_android_cacheColorHint = 12;
		public static final int StickyListHeadersListView_android_choiceMode = 15;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_divider = 13;
		public static final int StickyListHeadersListView_android_dividerHeight = 14;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 18;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 16;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_overScrollMode = 17;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 19;
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_hasStickyHeaders = 20;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 21;
	};

	public static final class style {

		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppThemeBorderless = 0x7f090001;
		public static final int HoloLightAppTheme = 0x7f090002;
		public static final int PopupWindowAnimation = 0x7f090003;
		public static final int navigation_divider_style = 0x7f090004;

	}

	public static final class string {
		public static final int abo_header = 0x7f080000;
		public static final int accept = 0x7f080001;
		public static final int action_settings = 0x7f080002;
		public static final int app_name = 0x7f080003;
		public static final int cancel = 0x7f080004;
		public static final int cannot_open_buffer = 0x7f080005;
		public static final int cannot_open_document = 0x7f080006;
		public static final int cannot_open_document_Reason = 0x7f080007;
		public static final int cannot_open_file_Path = 0x7f080008;
		public static final int choose_value = 0x7f080009;
		public static final int copied_to_clipboard = 0x7f08000a;
		public static final int copy = 0x7f08000b;
		public static final int copy_text = 0x7f08000c;
		public static final int copy_text_to_the_clipboard = 0x7f08000d;
		public static final int delete = 0x7f08000e;
		public static final int dismiss = 0x7f08000f;
		public static final int document_has_changes_save_them_ = 0x7f080010;
		public static final int draw_annotation = 0x7f080011;
		public static final int edit_annotations = 0x7f080012;
		public static final int enter_password = 0x7f080013;
		public static final int entering_reflow_mode = 0x7f080014;
		public static final int fill_out_text_field = 0x7f080015;
		public static final int format_currently_not_supported = 0x7f080016;
		public static final int highlight = 0x7f080017;
		public static final int ink = 0x7f080018;
		public static final int leaving_reflow_mode = 0x7f080019;
		public static final int more = 0x7f08001a;
		public static final int no = 0x7f08001b;
		public static final int no_further_occurrences_found = 0x7f08001c;
		public static final int no_media_hint = 0x7f08001d;
		public static final int no_media_warning = 0x7f08001e;
		public static final int no_text_selected = 0x7f08001f;
		public static final int not_supported = 0x7f080020;
		public static final int nothing_to_save = 0x7f080021;
		public static final int notification_error = 0x7f080022;
		public static final int notification_no_memory = 0x7f080023;
		public static final int okay = 0x7f080024;
		public static final int outline_title = 0x7f080025;
		public static final int packageKey = 0x7f080026;
		public static final int parent_directory = 0x7f080027;
		public static final int picker_title_App_Ver_Dir = 0x7f080028;
		public static final int print = 0x7f080029;
		public static final int print_failed = 0x7f08002a;
		public static final int save = 0x7f08002b;
		public static final int search = 0x7f08002c;
		public static final int search_backwards = 0x7f08002d;
		public static final int search_document = 0x7f08002e;
		public static final int search_forwards = 0x7f08002f;
		public static final int searching_ = 0x7f080030;
		public static final int select = 0x7f080031;
		public static final int select_text = 0x7f080032;
		public static final int strike_out = 0x7f080033;
		public static final int text_not_found = 0x7f080034;
		public static final int toggle_links = 0x7f080035;
		public static final int toggle_reflow_mode = 0x7f080036;
		public static final int txt_12_month_abo_with_price = 0x7f080037;
		public static final int txt_abo_description = 0x7f080038;
		public static final int underline = 0x7f080039;
		public static final int yes = 0x7f08003a;

	}

	public static final class menu {

		public static final int main = 0x7f0a0000;
		public static final int mainmenu = 0x7f0a0001;

	}

	public static final class layout {

		public static final int activity_main = 0x7f030000;
		public static final int app_loading_status = 0x7f030001;
		public static final int dialog_abo = 0x7f030002;
		public static final int dialog_developer = 0x7f030003;
		public static final int dialog_support = 0x7f030004;
		public static final int dialog_support_finish = 0x7f030005;
		public static final int dialog_web = 0x7f030006;
		public static final int empty = 0x7f030007;
		public static final int issue_detail = 0x7f030008;
		public static final int issue_detail_item = 0x7f030009;
		public static final int issue_grid_view_header = 0x7f03000a;
		public static final int issues_grid_item = 0x7f03000b;
		public static final int issues_grid_view = 0x7f03000c;
		public static final int my_issues = 0x7f03000d;
		public static final int navigation = 0x7f03000e;
		public static final int navigation_single_item = 0x7f03000f;
		public static final int single_slideshow_view = 0x7f030010;
		public static final int slideshow_view = 0x7f030011;
		public static final int test_rel_layout = 0x7f030012;
		public static final int webview_popup = 0x7f030013;

	}

	public static final class id {
		public static final int IssueButtonView01 = 0x7f0b0020;
		public static final int IssueButtonView02 = 0x7f0b002a;
		public static final int IssueButtonView03 = 0x7f0b0029;
		public static final int IssueButtonView04 = 0x7f0b0024;
		public static final int IssueButtonView05 = 0x7f0b0021;
		public static final int IssueButtonView06 = 0x7f0b001f;
		public static final int IssueImageButton1 = 0x7f0b0030;
		public static final int IssueImageButton2 = 0x7f0b002e;
		public static final int IssueImageButton3 = 0x7f0b002c;
		public static final int IssueImageButton4 = 0x7f0b0028;
		public static final int IssueImageButton5 = 0x7f0b0026;
		public static final int IssueImageButton6 = 0x7f0b0023;
		public static final int IssueNameTxt1 = 0x7f0b002f;
		public static final int IssueNameTxt2 = 0x7f0b002d;
		public static final int IssueNameTxt3 = 0x7f0b002b;
		public static final int IssueNameTxt4 = 0x7f0b0027;
		public static final int IssueNameTxt5 = 0x7f0b0025;
		public static final int IssueNameTxt6 = 0x7f0b0022;
		public static final int SlideShowLayout = 0x7f0b0066;
		public static final int SlideShowOverlay = 0x7f0b0068;
		public static final int SlideShowPager = 0x7f0b0067;
		public static final int aboButton1 = 0x7f0b0018;
		public static final int aboButton2 = 0x7f0b0019;
		public static final int aboButton3 = 0x7f0b001a;
		public static final int aboButton4 = 0x7f0b001c;
		public static final int aboRestoreButton = 0x7f0b001e;
		public static final int aboTextView2 = 0x7f0b001b;
		public static final int aboTextView3 = 0x7f0b001d;
		public static final int activityMainLayout = 0x7f0b0012;
		public static final int alignBounds = 0x7f0b0002;
		public static final int alignMargins = 0x7f0b0003;
		public static final int appStatusProgressBar = 0x7f0b0015;
		public static final int appStatusTextView = 0x7f0b0014;
		public static final int app_status = 0x7f0b005b;
		public static final int articleTitleTextView = 0x7f0b0060;
		public static final int backgroundImageViewNavigation = 0x7f0b005f;
		public static final int bottom = 0x7f0b0004;
		public static final int center = 0x7f0b0005;
		public static final int center_horizontal = 0x7f0b0006;
		public static final int center_vertical = 0x7f0b0007;
		public static final int clip_horizontal = 0x7f0b0008;
		public static final int clip_vertical = 0x7f0b0009;
		public static final int contactButton = 0x7f0b0035;
		public static final int detailAbstractTextView = 0x7f0b0044;
		public static final int detailAppNameTextView = 0x7f0b003f;
		public static final int detailBuyButton = 0x7f0b0043;
		public static final int detailCoverImageView = 0x7f0b0047;
		public static final int detailCoverView = 0x7f0b003d;
		public static final int detailDeleteButton = 0x7f0b0045;
		public static final int detailInteractiveImageView = 0x7f0b0046;
		public static final int detailInteractiveTextView = 0x7f0b0042;
		public static final int detailIssueNameTextView = 0x7f0b003e;
		public static final int detailListSiteTextView = 0x7f0b0049;
		public static final int detailListTextView = 0x7f0b0048;
		public static final int detailPagesTextView = 0x7f0b0040;
		public static final int detailReleaseDateTextView = 0x7f0b0041;
		public static final int dialogOuterWindow = 0x7f0b003a;
		public static final int dimBackground = 0x7f0b005e;
		public static final int eMailTextView = 0x7f0b0039;
		public static final int end = 0x7f0b000a;
		public static final int fill = 0x7f0b000b;
		public static final int fill_horizontal = 0x7f0b000c;
		public static final int fill_vertical = 0x7f0b000d;
		public static final int gridview = 0x7f0b005a;
		public static final int headerImageButton = 0x7f0b004a;
		public static final int horizontal = 0x7f0b0000;
		public static final int horizontalNavigationRelativeLayout = 0x7f0b0062;
		public static final int horizontalNavigationScrollView = 0x7f0b0061;
		public static final int imageCoverView = 0x7f0b004e;
		public static final int imageRelativeView = 0x7f0b004d;
		public static final int imageView = 0x7f0b0065;
		public static final int imageView1 = 0x7f0b006a;
		public static final int imageView2 = 0x7f0b006b;
		public static final int indicatorTextView = 0x7f0b0069;
		public static final int issueStatusImageView = 0x7f0b0053;
		public static final int issueTypeImageView = 0x7f0b0055;
		public static final int left = 0x7f0b000e;
		public static final int mainViewPager = 0x7f0b0013;
		public static final int mainWebView = 0x7f0b003b;
		public static final int mainWindow = 0x7f0b0059;
		public static final int menu_abo = 0x7f0b0076;
		public static final int menu_all_issues = 0x7f0b0071;
		public static final int menu_develop = 0x7f0b006f;
		public static final int menu_impressum = 0x7f0b0074;
		public static final int menu_my_account = 0x7f0b0072;
		public static final int menu_my_issues = 0x7f0b0070;
		public static final int menu_next_document = 0x7f0b006d;
		public static final int menu_prev_document = 0x7f0b006e;
		public static final int menu_support = 0x7f0b0073;
		public static final int menu_update = 0x7f0b0075;
		public static final int myIssuesWebView = 0x7f0b005d;
		public static final int otherContactsTextView = 0x7f0b0036;
		public static final int overlayLayout = 0x7f0b005c;
		public static final int popupWebView = 0x7f0b006c;
		public static final int progressBar = 0x7f0b0050;
		public static final int progressBarImageStatus = 0x7f0b0051;
		public static final int relativeLayout1 = 0x7f0b004c;
		public static final int relativeLayoutUpTop = 0x7f0b004b;
		public static final int right = 0x7f0b000f;
		public static final int scrollView = 0x7f0b0031;
		public static final int scrollView1 = 0x7f0b0063;
		public static final int scrollViewMainLinearLayout = 0x7f0b0064;
		public static final int start = 0x7f0b0010;
		public static final int supportHeadlineTextView = 0x7f0b0017;
		public static final int supportKontaktTextView = 0x7f0b0034;
		public static final int supportTextView = 0x7f0b0016;
		public static final int telephoneInfoTextView = 0x7f0b0038;
		public static final int telephoneTextView = 0x7f0b0037;
		public static final int textView1 = 0x7f0b003c;
		public static final int textViewIssueNumber = 0x7f0b0057;
		public static final int textViewIssueNumberBackground = 0x7f0b0056;
		public static final int textViewStatus = 0x7f0b0052;
		public static final int textViewTitle = 0x7f0b0054;
		public static final int ticketNrInfoTextView = 0x7f0b0032;
		public static final int ticketNrTextView = 0x7f0b0033;
		public static final int top = 0x7f0b0011;
		public static final int vertical = 0x7f0b0001;
		public static final int viewOverlay = 0x7f0b004f;
		public static final int viewSpacer = 0x7f0b0058;

	}

	public static final class drawable {
		public static final int busy = 0x7f020000;
		public static final int button = 0x7f020001;
		public static final int button_black = 0x7f020002;
		public static final int button_style_default = 0x7f020003;
		public static final int button_style_green = 0x7f020004;
		public static final int button_style_red = 0x7f020005;
		public static final int cart = 0x7f020006;
		public static final int cart_with_background = 0x7f020007;
		public static final int cloud = 0x7f020008;
		public static final int cloud_download = 0x7f020009;
		public static final int cloud_download_with_background = 0x7f02000a;
		public static final int cloud_with_background = 0x7f02000b;
		public static final int cover_dummy = 0x7f02000c;
		public static final int darkdenim3 = 0x7f02000d;
		public static final int de_dorbevik_buffed = 0x7f02000e;
		public static final int de_dorbevik_mmore = 0x7f02000f;
		public static final int de_dorbevik_n_zone = 0x7f020010;
		public static final int de_dorbevik_pcg = 0x7f020011;
		public static final int de_dorbevik_pcgameshardware = 0x7f020012;
		public static final int de_dorbevik_play4 = 0x7f020013;
		public static final int de_dorbevik_sft = 0x7f020014;
		public static final int de_dorbevik_widescreen = 0x7f020015;
		public static final int de_dorbevik_xbggames = 0x7f020016;
		public static final int drop_shadow = 0x7f020017;
		public static final int ic_action_help = 0x7f020018;
		public static final int ic_launcher = 0x7f020019;
		public static final int ipad = 0x7f02001a;
		public static final int ipad_app_button = 0x7f02001b;
		public static final int ipad_with_background = 0x7f02001c;
		public static final int issue_action_background = 0x7f02001d;
		public static final int library_background = 0x7f02001e;
		public static final int loading_page = 0x7f02001f;
		public static final int magazin_dummy = 0x7f020020;
		public static final int nav_android = 0x7f020021;
		public static final int nav_bag_repeatable = 0x7f020022;
		public static final int nexus = 0x7f020023;
		public static final int nexus_app_button = 0x7f020024;
		public static final int nexus_with_background = 0x7f020025;
		public static final int page_num = 0x7f020026;
		public static final int pdf = 0x7f020027;
		public static final int pdf_button = 0x7f020028;
		public static final int pdf_plus = 0x7f020029;
		public static final int pdf_plus_button = 0x7f02002a;
		public static final int search = 0x7f02002b;
		public static final int sectionheader = 0x7f02002c;
		public static final int seek_progress = 0x7f02002d;
		public static final int seek_thumb = 0x7f02002e;
		public static final int tiled_background = 0x7f02002f;
		public static final int tutorial_navigation = 0x7f020030;
		public static final int tutorial_navigation_portrait = 0x7f020031;
		public static final int urgent = 0x7f020032;
		public static final int white_background = 0x7f020033;
		public static final int wifi_icon = 0x7f020034;
	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
		public static final int default_gap = 0x7f070002;

	}

	public static final class color {
		public static final int AliceBlue = 0x7f060000;
		public static final int AntiqueWhite = 0x7f060001;
		public static final int Aqua = 0x7f060002;
		public static final int Aquamarine = 0x7f060003;
		public static final int Azure = 0x7f060004;
		public static final int Beige = 0x7f060005;
		public static final int Bisque = 0x7f060006;
		public static final int Black = 0x7f060007;
		public static final int BlanchedAlmond = 0x7f060008;
		public static final int Blue = 0x7f060009;
		public static final int BlueViolet = 0x7f06000a;
		public static final int Brown = 0x7f06000b;
		public static final int BurlyWood = 0x7f06000c;
		public static final int CadetBlue = 0x7f06000d;
		public static final int Chartreuse = 0x7f06000e;
		public static final int Chocolate = 0x7f06000f;
		public static final int Coral = 0x7f060010;
		public static final int CornflowerBlue = 0x7f060011;
		public static final int Cornsilk = 0x7f060012;
		public static final int Crimson = 0x7f060013;
		public static final int Cyan = 0x7f060014;
		public static final int DarkBlue = 0x7f060015;
		public static final int DarkCyan = 0x7f060016;
		public static final int DarkGoldenrod = 0x7f060017;
		public static final int DarkGray = 0x7f060018;
		public static final int DarkGreen = 0x7f060019;
		public static final int DarkKhaki = 0x7f06001a;
		public static final int DarkMagenta = 0x7f06001b;
		public static final int DarkOliveGreen = 0x7f06001c;
		public static final int DarkOrange = 0x7f06001d;
		public static final int DarkOrchid = 0x7f06001e;
		public static final int DarkRed = 0x7f06001f;
		public static final int DarkSalmon = 0x7f060020;
		public static final int DarkSeaGreen = 0x7f060021;
		public static final int DarkSlateBlue = 0x7f060022;
		public static final int DarkSlateGray = 0x7f060023;
		public static final int DarkTurquoise = 0x7f060024;
		public static final int DarkViolet = 0x7f060025;
		public static final int DarkerLightGreen = 0x7f060026;
		public static final int DarkerLightGrey = 0x7f060027;
		public static final int DarkerLightRed = 0x7f060028;
		public static final int DeepPink = 0x7f060029;
		public static final int DeepSkyBlue = 0x7f06002a;
		public static final int DimGray = 0x7f06002b;
		public static final int DodgerBlue = 0x7f06002c;
		public static final int FireBrick = 0x7f06002d;
		public static final int FloralWhite = 0x7f06002e;
		public static final int ForestGreen = 0x7f06002f;
		public static final int Fuchsia = 0x7f060030;
		public static final int Gainsboro = 0x7f060031;
		public static final int GhostWhite = 0x7f060032;
		public static final int Gold = 0x7f060033;
		public static final int Goldenrod = 0x7f060034;
		public static final int Gray = 0x7f060035;
		public static final int Green = 0x7f060036;
		public static final int GreenYellow = 0x7f060037;
		public static final int Honeydew = 0x7f060038;
		public static final int HotPink = 0x7f060039;
		public static final int IndianRed = 0x7f06003a;
		public static final int Indigo = 0x7f06003b;
		public static final int Ivory = 0x7f06003c;
		public static final int Khaki = 0x7f06003d;
		public static final int Lavender = 0x7f06003e;
		public static final int LavenderBlush = 0x7f06003f;
		public static final int LawnGreen = 0x7f060040;
		public static final int LemonChiffon = 0x7f060041;
		public static final int LightBlue = 0x7f060042;
		public static final int LightCoral = 0x7f060043;
		public static final int LightCyan = 0x7f060044;
		public static final int LightGoldenrodYellow = 0x7f060045;
		public static final int LightGreen = 0x7f060046;
		public static final int LightGrey = 0x7f060047;
		public static final int LightPink = 0x7f060048;
		public static final int LightRed = 0x7f060049;
		public static final int LightSalmon = 0x7f06004a;
		public static final int LightSeaGreen = 0x7f06004b;
		public static final int LightSkyBlue = 0x7f06004c;
		public static final int LightSlateGray = 0x7f06004d;
		public static final int LightSteelBlue = 0x7f06004e;
		public static final int LightYellow = 0x7f06004f;
		public static final int Lime = 0x7f060050;
		public static final int LimeGreen = 0x7f060051;
		public static final int Linen = 0x7f060052;
		public static final int Magenta = 0x7f060053;
		public static final int Maroon = 0x7f060054;
		public static final int MediumAquamarine = 0x7f060055;
		public static final int MediumBlue = 0x7f060056;
		public static final int MediumOrchid = 0x7f060057;
		public static final int MediumPurple = 0x7f060058;
		public static final int MediumSeaGreen = 0x7f060059;
		public static final int MediumSlateBlue = 0x7f06005a;
		public static final int MediumSpringGreen = 0x7f06005b;
		public static final int MediumTurquoise = 0x7f06005c;
		public static final int MediumVioletRed = 0x7f06005d;
		public static final int MidnightBlue = 0x7f06005e;
		public static final int MintCream = 0x7f06005f;
		public static final int MistyRose = 0x7f060060;
		public static final int Moccasin = 0x7f060061;
		public static final int NavajoWhite = 0x7f060062;
		public static final int Navy = 0x7f060063;
		public static final int OldLace = 0x7f060064;
		public static final int Olive = 0x7f060065;
		public static final int OliveDrab = 0x7f060066;
		public static final int Orange = 0x7f060067;
		public static final int OrangeRed = 0x7f060068;
		public static final int Orchid = 0x7f060069;
		public static final int PaleGoldenrod = 0x7f06006a;
		public static final int PaleGreen = 0x7f06006b;
		public static final int PaleTurquoise = 0x7f06006c;
		public static final int PaleVioletRed = 0x7f06006d;
		public static final int PapayaWhip = 0x7f06006e;
		public static final int PeachPuff = 0x7f06006f;
		public static final int Peru = 0x7f060070;
		public static final int Pink = 0x7f060071;
		public static final int Plum = 0x7f060072;
		public static final int PowderBlue = 0x7f060073;
		public static final int Purple = 0x7f060074;
		public static final int Red = 0x7f060075;
		public static final int RosyBrown = 0x7f060076;
		public static final int RoyalBlue = 0x7f060077;
		public static final int SaddleBrown = 0x7f060078;
		public static final int Salmon = 0x7f060079;
		public static final int SandyBrown = 0x7f06007a;
		public static final int SeaGreen = 0x7f06007b;
		public static final int Seashell = 0x7f06007c;
		public static final int Sienna = 0x7f06007d;
		public static final int Silver = 0x7f06007e;
		public static final int SkyBlue = 0x7f06007f;
		public static final int SlateBlue = 0x7f060080;
		public static final int SlateGray = 0x7f060081;
		public static final int Snow = 0x7f060082;
		public static final int SpringGreen = 0x7f060083;
		public static final int SteelBlue = 0x7f060084;
		public static final int Tan = 0x7f060085;
		public static final int Teal = 0x7f060086;
		public static final int Thistle = 0x7f060087;
		public static final int Tomato = 0x7f060088;
		public static final int Turquoise = 0x7f060089;
		public static final int Violet = 0x7f06008a;
		public static final int Wheat = 0x7f06008b;
		public static final int White = 0x7f06008c;
		public static final int WhiteSmoke = 0x7f06008d;
		public static final int Yellow = 0x7f06008e;
		public static final int YellowGreen = 0x7f06008f;
		public static final int busy_indicator = 0x7f060090;
		public static final int button_normal = 0x7f060091;
		public static final int button_pressed = 0x7f060092;
		public static final int canvas = 0x7f060093;
		public static final int dorbevikLibraryBackground = 0x7f060094;
		public static final int dorbevikLibraryBackgroundBright = 0x7f060095;
		public static final int page_indicator = 0x7f060096;
		public static final int seek_progress = 0x7f060097;
		public static final int seek_thumb = 0x7f060098;
		public static final int text_border_focused = 0x7f060099;
		public static final int text_border_normal = 0x7f06009a;
		public static final int text_border_pressed = 0x7f06009b;
		public static final int text_normal = 0x7f06009c;
		public static final int text_pressed = 0x7f06009d;
		public static final int toolbar = 0x7f06009e;
		public static final int transparentHalfBlack = 0x7f06009f;
		public static final int transparentHalfGray = 0x7f0600a0;
		public static final int transparentHalfWhite = 0x7f0600a1;
	}

	public static final class attr {
		public static final int alignmentMode = 0x7f010004;
		public static final int columnCount = 0x7f010002;
		public static final int columnOrderPreserved = 0x7f010006;
		public static final int hasStickyHeaders = 0x7f01000e;
		public static final int isDrawingListUnderStickyHeader = 0x7f01000f;
		public static final int layout_column = 0x7f01000a;
		public static final int layout_columnSpan = 0x7f01000b;
		public static final int layout_columnWeight = 0x7f01000c;
		public static final int layout_gravity = 0x7f01000d;
		public static final int layout_row = 0x7f010007;
		public static final int layout_rowSpan = 0x7f010008;
		public static final int layout_rowWeight = 0x7f010009;
		public static final int orientation = 0x7f010000;
		public static final int rowCount = 0x7f010001;
		public static final int rowOrderPreserved = 0x7f010005;
		public static final int useDefaultMargins = 0x7f010003;
	}

	public static final class array {
		public static final int countries = 0x7f050000;

	}

	public static final class animator {
		public static final int enter = 0x7f040000;
		public static final int exit = 0x7f040001;

	}
}

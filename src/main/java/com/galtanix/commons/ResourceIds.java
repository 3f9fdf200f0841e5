/*
 * Holds fixed integer resource ids as public constants, grouped into nested classes by resource
 * kind: arrays, drawables, layouts, strings and views. Callers pass these ints wherever Android
 * expects a resource id. AlertDialogs does so for its dialog title and button text, and
 * LegacyContactsProvider does so for its placeholder photo. The values are literals, so each must
 * match the id the packaged resources actually carry; a mismatch would show the wrong resource or
 * fail to find one at run time.
 */
package com.galtanix.commons;

public final class ResourceIds {
	public static final class ArrayIds {
		public static final int date_filter_preset_range_keys = 0x7f060000;
		public static final int date_filter_preset_range_values = 0x7f060001;
	}

	/**
	 * Drawable ids. Names may repeat across nested classes with different values: sdio_file is
	 * also in LayoutIds and commons_fb is also in StringIds. Always qualify a constant with its
	 * nested class.
	 */
	public static final class DrawableIds {
		public static final int commons_fb = 0x7f020000;
		/**
		 * Passed by LegacyContactsProvider.loadPhoto as the image to use when a matched person has
		 * no photo.
		 */
		public static final int commons_placeholder = 0x7f020001;
		public static final int commons_star = 0x7f020002;
		public static final int sdio_file = 0x7f020008;
		public static final int sdio_folder = 0x7f020009;
	}

	/**
	 * Layout resource ids; the sdio_file here has a different value from DrawableIds.sdio_file.
	 */
	public static final class LayoutIds {
		public static final int date_filter = 0x7f030004;
		public static final int date_filter_date = 0x7f030005;
		public static final int date_filter_main = 0x7f030006;
		public static final int sdio_choose_file = 0x7f03000d;
		public static final int sdio_choose_folder = 0x7f03000e;
		public static final int sdio_file = 0x7f03000f;
		public static final int sdio_saveas_dialog = 0x7f030010;
	}

	/**
	 * String resource ids, listed alphabetically by name rather than in value order, so
	 * neighbouring constants need not hold neighbouring values.
	 */
	public static final class StringIds {
		public static final int commons_about = 0x7f050005;
		public static final int commons_accept = 0x7f050000;
		/**
		 * Text of the single neutral button in AlertDialogs.showAlert.
		 */
		public static final int commons_close = 0x7f050006;
		public static final int commons_decline = 0x7f050001;
		public static final int commons_fb = 0x7f050002;
		public static final int commons_license = 0x7f050003;
		public static final int commons_network_unavailable = 0x7f050009;
		public static final int commons_no_available_app = 0x7f05000a;
		/**
		 * Title used for every dialog built by AlertDialogs.showAlert.
		 */
		public static final int commons_oops = 0x7f05000b;
		public static final int commons_rate_it = 0x7f050004;
		public static final int commons_settings = 0x7f05000c;
		public static final int commons_tips = 0x7f05000d;
		public static final int commons_yes = 0x7f05000e;
		public static final int end_date = 0x7f05000f;
		public static final int filter_date = 0x7f050010;
		public static final int filter_date_no = 0x7f050011;
		public static final int filter_date_yes1 = 0x7f050012;
		public static final int filter_date_yes2 = 0x7f050013;
		public static final int preset_range = 0x7f05002f;
		public static final int sdio_confirm_save_as = 0x7f050030;
		public static final int sdio_file_exist = 0x7f050031;
		public static final int sdio_file_name = 0x7f050032;
		public static final int sdio_folder_exist = 0x7f050033;
		public static final int sdio_make_new_folder = 0x7f050034;
		public static final int sdio_save_as = 0x7f050035;
		public static final int sdio_sd_card = 0x7f050036;
		public static final int sdio_sd_folder = 0x7f050037;
		public static final int sdio_sd_unavailable = 0x7f050038;
		public static final int sdio_up = 0x7f050039;
		public static final int sdio_up_one_level = 0x7f05003a;
		public static final int start_date = 0x7f05003b;
	}

	/**
	 * View ids; each value here is distinct from every other ViewIds value, which a lookup by id
	 * relies on.
	 */
	public static final class ViewIds {
		public static final int date_filter_checkbox = 0x7f090009;
		public static final int date_filter_date_name = 0x7f09000a;
		public static final int date_filter_date_summary = 0x7f09000b;
		public static final int date_filter_end_date = 0x7f09000f;
		public static final int date_filter_icon = 0x7f090007;
		public static final int date_filter_ok = 0x7f090010;
		public static final int date_filter_preset_range = 0x7f09000c;
		public static final int date_filter_preset_range_summary = 0x7f09000d;
		public static final int date_filter_start_date = 0x7f09000e;
		public static final int date_filter_summary = 0x7f090008;
		public static final int sdio_choose_file_label = 0x7f09001f;
		public static final int sdio_choose_file_list = 0x7f090020;
		public static final int sdio_choose_file_up = 0x7f09001e;
		public static final int sdio_choose_folder_label = 0x7f090024;
		public static final int sdio_choose_folder_list = 0x7f090025;
		public static final int sdio_choose_folder_make = 0x7f090022;
		public static final int sdio_choose_folder_ok = 0x7f090023;
		public static final int sdio_choose_folder_up = 0x7f090021;
		public static final int sdio_file_label = 0x7f090026;
		public static final int sdio_saveas_dialog_file = 0x7f090029;
		public static final int sdio_saveas_dialog_text1 = 0x7f090027;
		public static final int sdio_saveas_dialog_text2 = 0x7f090028;
	}
}

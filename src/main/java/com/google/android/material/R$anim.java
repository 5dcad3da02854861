/*
 * Holds a fixed table of 42 named int constants and nothing else: there are no methods, no mutable
 * state and no required call order, so callers just read a field by name. All values begin with
 * 0x7f01 and rise strictly from the first field to the last. The declaration order is also
 * ascending ASCII order of the names, so sorting by name or by value gives the same list.
 */
package com.google.android.material;

/**
 * Every field is static final with a constant initializer, so javac copies the literal into each
 * class that reads it. Editing a number here leaves callers that are already compiled holding the
 * old value until they are rebuilt, and reading a field does not cause this class to be
 * initialized.
 */
public final class R$anim {
	/**
	 * This is the smallest value in the table: 0x7f010000 is 2130706432 plus 65536, which gives
	 * 2130771968. Its top bit is clear, so every constant here is a positive int and none is zero.
	 */
	public static final int abc_fade_in = 0x7f010000;
	public static final int abc_fade_out = 0x7f010001;
	public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
	public static final int abc_popup_enter = 0x7f010003;
	public static final int abc_popup_exit = 0x7f010004;
	public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
	public static final int abc_slide_in_bottom = 0x7f010006;
	public static final int abc_slide_in_top = 0x7f010007;
	public static final int abc_slide_out_bottom = 0x7f010008;
	public static final int abc_slide_out_top = 0x7f010009;
	public static final int abc_tooltip_enter = 0x7f01000a;
	public static final int abc_tooltip_exit = 0x7f01000b;
	public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;
	public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;
	public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;
	public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;
	public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;
	public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;
	public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;
	public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;
	public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;
	public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;
	public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;
	public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;
	public static final int design_bottom_sheet_slide_in = 0x7f010019;
	public static final int design_bottom_sheet_slide_out = 0x7f01001a;
	public static final int design_snackbar_in = 0x7f01001b;
	public static final int design_snackbar_out = 0x7f01001c;
	public static final int fragment_fast_out_extra_slow_in = 0x7f01001d;
	public static final int linear_indeterminate_line1_head_interpolator = 0x7f010025;
	public static final int linear_indeterminate_line1_tail_interpolator = 0x7f010026;
	public static final int linear_indeterminate_line2_head_interpolator = 0x7f010027;
	public static final int linear_indeterminate_line2_tail_interpolator = 0x7f010028;
	public static final int m3_bottom_sheet_slide_in = 0x7f010029;
	public static final int m3_bottom_sheet_slide_out = 0x7f01002a;
	public static final int m3_motion_fade_enter = 0x7f01002b;
	public static final int m3_motion_fade_exit = 0x7f01002c;
	public static final int m3_side_sheet_slide_in = 0x7f01002d;
	public static final int m3_side_sheet_slide_out = 0x7f01002e;
	public static final int mtrl_bottom_sheet_slide_in = 0x7f01002f;
	public static final int mtrl_bottom_sheet_slide_out = 0x7f010030;
	/**
	 * This is the largest value, 0x7f010031, which is 2130771968 plus 49, giving 2130772017.
	 * Because the fields are constant expressions, any of them can serve directly as a case label
	 * in a switch.
	 */
	public static final int mtrl_card_lowers_interpolator = 0x7f010031;
}

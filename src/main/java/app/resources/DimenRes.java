package app.resources;

import com.obdeto.healthplus.R;

public abstract class DimenRes {
    public static final int utils_general_4dp = R.dimen.utils_general_4dp;
    public static final int utils_general_8dp = R.dimen.utils_general_8dp;
    public static final int utils_hint_text_size = R.dimen.utils_hint_text_size;
    public static final int utils_progress_stack_value_view_progress_width = R.dimen.utils_progress_stack_value_view_progress_width;
    public static final int utils_progress_stack_value_view_text_padding = R.dimen.utils_progress_stack_value_view_text_padding;
    public static final int utils_progress_stack_value_view_unit_size = R.dimen.utils_progress_stack_value_view_unit_size;
    public static final int utils_progress_stack_value_view_value_size = R.dimen.utils_progress_stack_value_view_value_size;
    public static final int utils_scale_view_large_line_size = R.dimen.utils_scale_view_large_line_size;
    public static final int utils_scale_view_mark_line_height = R.dimen.utils_scale_view_mark_line_height;
    public static final int utils_scale_view_mark_line_width = R.dimen.utils_scale_view_mark_line_width;
    public static final int utils_scale_view_medium_line_size = R.dimen.utils_scale_view_medium_line_size;
    public static final int utils_scale_view_small_line_size = R.dimen.utils_scale_view_small_line_size;
}

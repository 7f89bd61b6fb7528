/*
 * Maps names to distinct int constants whose values rise strictly down the list, and the list is
 * sorted by the ASCII order of the names, so the capitalised names come first and hold the lowest
 * values. The values are not consecutive: there are gaps, such as 2131165190 between DoubleBounce
 * and FadingCircle, or the jump from 2131165237 to 2131165246 after the numbered accessibility
 * actions. As constant variables, the values are copied into any code that reads them when that
 * code is compiled.
 */
package com.melvolin.faudio.assistive_touch;

/**
 * Every member is static, so instances of this final class carry no state even though the implicit
 * public constructor lets one be made.
 */
public final class IdResources {
    /**
     * The values in this capitalised group skip 2131165190, 2131165193, 2131165200 and 2131165201,
     * so adding one to a field's value does not reliably give the next field.
     */
    public static final int ChasingDots = 2131165186;
    public static final int Circle = 2131165187;
    public static final int CubeGrid = 2131165188;
    public static final int DoubleBounce = 2131165189;
    public static final int FadingCircle = 2131165191;
    public static final int FoldingCube = 2131165192;
    public static final int MultiplePulse = 2131165194;
    public static final int MultiplePulseRing = 2131165195;
    public static final int Pulse = 2131165196;
    public static final int PulseRing = 2131165197;
    public static final int RotatingCircle = 2131165198;
    public static final int RotatingPlane = 2131165199;
    public static final int ThreeBounce = 2131165202;
    public static final int WanderingCubes = 2131165203;
    public static final int Wave = 2131165204;
    public static final int accessibility_action_clickable_span = 2131165205;
    /**
     * The thirty-two numbered actions follow string order, not numeric order: _0 is 2131165206 and
     * _1 is 2131165207, then _10 through _19 take 2131165208 to 2131165217. That puts _2 at
     * 2131165218, twelve above _0, so computing a field as _0 plus n gives the wrong one for any n
     * of 2 or more.
     */
    public static final int accessibility_custom_action_0 = 2131165206;
    public static final int accessibility_custom_action_1 = 2131165207;
    public static final int accessibility_custom_action_10 = 2131165208;
    public static final int accessibility_custom_action_11 = 2131165209;
    public static final int accessibility_custom_action_12 = 2131165210;
    public static final int accessibility_custom_action_13 = 2131165211;
    public static final int accessibility_custom_action_14 = 2131165212;
    public static final int accessibility_custom_action_15 = 2131165213;
    public static final int accessibility_custom_action_16 = 2131165214;
    public static final int accessibility_custom_action_17 = 2131165215;
    public static final int accessibility_custom_action_18 = 2131165216;
    public static final int accessibility_custom_action_19 = 2131165217;
    /**
     * Its value 2131165218 comes right after _19 at 2131165217, and the same pattern puts _3 at
     * 2131165229, right after _29.
     */
    public static final int accessibility_custom_action_2 = 2131165218;
    public static final int accessibility_custom_action_20 = 2131165219;
    public static final int accessibility_custom_action_21 = 2131165220;
    public static final int accessibility_custom_action_22 = 2131165221;
    public static final int accessibility_custom_action_23 = 2131165222;
    public static final int accessibility_custom_action_24 = 2131165223;
    public static final int accessibility_custom_action_25 = 2131165224;
    public static final int accessibility_custom_action_26 = 2131165225;
    public static final int accessibility_custom_action_27 = 2131165226;
    public static final int accessibility_custom_action_28 = 2131165227;
    public static final int accessibility_custom_action_29 = 2131165228;
    public static final int accessibility_custom_action_3 = 2131165229;
    /**
     * _30 and _31 sort before _4, which is why _4 is 2131165232 instead of following _3 directly.
     */
    public static final int accessibility_custom_action_30 = 2131165230;
    public static final int accessibility_custom_action_31 = 2131165231;
    public static final int accessibility_custom_action_4 = 2131165232;
    public static final int accessibility_custom_action_5 = 2131165233;
    public static final int accessibility_custom_action_6 = 2131165234;
    public static final int accessibility_custom_action_7 = 2131165235;
    public static final int accessibility_custom_action_8 = 2131165236;
    public static final int accessibility_custom_action_9 = 2131165237;
    public static final int action_container = 2131165246;
    public static final int action_divider = 2131165248;
    public static final int action_image = 2131165249;
    public static final int action_text = 2131165255;
    public static final int actions = 2131165256;
    /**
     * The fifteen assistive_touch ids hold the consecutive values 2131165262 through 2131165276.
     */
    public static final int assistive_touch_back = 2131165262;
    public static final int assistive_touch_close = 2131165263;
    public static final int assistive_touch_collapse = 2131165264;
    public static final int assistive_touch_favorite = 2131165265;
    public static final int assistive_touch_recycler_view = 2131165266;
    public static final int assistive_touch_retry = 2131165267;
    public static final int assistive_touch_saver = 2131165268;
    public static final int assistive_touch_start_play = 2131165269;
    public static final int assistive_touch_start_record = 2131165270;
    /**
     * Shares its name with StringResources.assistive_touch_status_empty, whose value is
     * 2131558443, so reading the field from the wrong class yields an unrelated number without any
     * error.
     */
    public static final int assistive_touch_status_empty = 2131165271;
    public static final int assistive_touch_status_error = 2131165272;
    public static final int assistive_touch_status_loading = 2131165273;
    public static final int assistive_touch_stop_play = 2131165274;
    public static final int assistive_touch_stop_record = 2131165275;
    public static final int assistive_touch_text = 2131165276;
    public static final int async = 2131165277;
    public static final int background_effect_name = 2131165278;
    public static final int blocking = 2131165280;
    public static final int change_background_effect = 2131165293;
    public static final int change_role_effect = 2131165294;
    public static final int chronometer = 2131165297;
    public static final int dialog_button = 2131165309;
    public static final int forever = 2131165319;
    public static final int icon = 2131165324;
    public static final int icon_group = 2131165325;
    public static final int info = 2131165328;
    public static final int italic = 2131165329;
    public static final int item_touch_helper_previous_elevation = 2131165330;
    public static final int line1 = 2131165336;
    public static final int line3 = 2131165337;
    public static final int name = 2131165346;
    public static final int normal = 2131165349;
    public static final int notification_background = 2131165350;
    public static final int notification_main_column = 2131165351;
    public static final int notification_main_column_container = 2131165352;
    public static final int right_icon = 2131165362;
    public static final int right_side = 2131165363;
    public static final int role_effect_name = 2131165364;
    public static final int tag_accessibility_actions = 2131165394;
    public static final int tag_accessibility_clickable_spans = 2131165395;
    public static final int tag_accessibility_heading = 2131165396;
    public static final int tag_accessibility_pane_title = 2131165397;
    /**
     * The tag_ ids run from 2131165394 to 2131165402 but skip 2131165398, which falls between the
     * pane title and the screen reader entries.
     */
    public static final int tag_screen_reader_focusable = 2131165399;
    public static final int tag_transition_group = 2131165400;
    public static final int tag_unhandled_key_event_manager = 2131165401;
    public static final int tag_unhandled_key_listeners = 2131165402;
    public static final int text = 2131165404;
    public static final int text2 = 2131165405;
    public static final int time = 2131165408;
    public static final int title = 2131165409;
}

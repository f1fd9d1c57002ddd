/*
 * Shared strings and numbers for the lens and scan feature: a log tag prefix, a dialog theme name,
 * request codes, a broadcast action, intent keys, a camera permission array, method names and
 * control ids for the text ability switch, and surface orientation codes. ScreenUtil stores the
 * orientation codes and maps them to degrees: ROTATE_90_CLOCKWISE to 90,
 * ROTATE_90_COUNTERCLOCKWISE to 270 and ROTATE_180 to 180. NOT_SET_ORIENTATION (0) reads back as
 * ROTATE_0 (1), which maps to 0 degrees.
 */
package com.hihonor.aipluginengine.vision.visionkit.codescan.utils;

import android.Manifest;

/**
 * 静态变量
 *
 */
public class ConstantValue {
    public static final String TAG_PREFIX = "Lens_";
    public static final String DIALOG_THEME_OVERSEA = "androidhnext:style/Theme.Magic.Dialog.Alert";

    public static final int INVALID = 0;
    public static final int DOUBLE = 2;

    public static final String DIALOG_TYPE = "dialogType";
    /**
     * 申请权限
     */
    public static final int REQUEST_PERMISSIONS = 1001;

    /**
     * 动态广播
     */
    public static final String SHORTCUT_ADDED_ACTION = "intent.action.SHORTCUT_ADDED";

    public static final String SHORTCUT_CREATE_FROM_MORE = "ShortcutDialogMore";
    public static final String INTERNAL_INTENT_RESULT_KEY_PERMISSIONS = "permissions";

    /**
     * Holds the same single camera permission as CodeScanConstant.M_PERMISSIONS.
     */
    public static final String[] M_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * 动态activity code范围
     */
    public static final int ACTIVITY_REQUEST_CODE_DYNAMIC_BASE = 50000;

    /**
     * Evaluates to 50010, ten above the base.
     */
    public static final int ACTIVITY_REQUEST_CODE_DYNAMIC_MAX = ACTIVITY_REQUEST_CODE_DYNAMIC_BASE + 10;

    public static final String QRCODE_MODE_ACTION = "com.hihonor.lens.action.QRCODE";


    /**
     * 文本识别能力启用状态控制器方法
     */
    // 写入启动状态
    public static final String METHOD_SWITCH_WRITE_MAGIC_TEXT_ABILITY = "writeMagicTextEnableSwitchState";

    // 获取启动状态
    public static final String METHOD_SWITCH_QUERY_MAGIC_TEXT_ABILITY = "inquireMagicTextEnableSwitchState";

    public static final String METHOD_SWITCH_QUERY_EXPERIENCE_ABILITY = "inquireExperienceEnableSwitchState";


    // 清除启动状态
    public static final String METHOD_SWITCH_CLEAR_MAGIC_TEXT_ABILITY = "clearMagicTextEnableSwitchState";


    // 设置启动状态的control id
    public static final String MAGIC_TEXT_GLOBAL_ABILITY_ENABLED = "magic_text_global_ability_enabled";

    /**
     * Control id for the experience ability, alongside the global id above.
     */
    public static final String MAGIC_TEXT_EXPERIENCE_ABILITY_ENABLED = "magic_text_experience_ability_enabled";


    /**
     * SurfaceOrientation 0
     */
    public static final int NOT_SET_ORIENTATION = 0;


    /**
     * SurfaceOrientation 1
     */
    public static final int ROTATE_0 = 1;

    /**
     * SurfaceOrientation 90
     */
    public static final int ROTATE_90_CLOCKWISE = 2;

    /**
     * SurfaceOrientation 270
     */
    public static final int ROTATE_90_COUNTERCLOCKWISE = 3;

    /**
     * SurfaceOrientation 180
     */
    public static final int ROTATE_180 = 4;

    /**
     * Private so that callers only read the static members.
     */
    private ConstantValue() {
    }
}

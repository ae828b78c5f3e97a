package com.fenvovio.keyikeyi.ui.base;

/**
 * Base for the screens with the common title bar (layout_common_title); the title helpers are
 * BaseActivity's.
 */
public class BaseTitleActivity extends BaseActivity {
}

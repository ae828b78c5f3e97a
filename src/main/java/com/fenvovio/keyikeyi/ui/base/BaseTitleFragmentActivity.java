package com.fenvovio.keyikeyi.ui.base;

/**
 * Base for the fragment screens with the common title bar (layout_common_title); the title helpers
 * are BaseFragmentActivity's.
 */
public class BaseTitleFragmentActivity extends BaseFragmentActivity {
}

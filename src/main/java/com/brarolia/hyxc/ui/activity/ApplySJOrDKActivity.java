package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Applies to open a shop or a stall.
 */
public class ApplySJOrDKActivity extends TitleActivity {
}

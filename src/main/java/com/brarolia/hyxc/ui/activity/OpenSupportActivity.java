package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Opens the shop service.
 */
public class OpenSupportActivity extends TitleActivity {
}

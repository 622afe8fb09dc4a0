package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Opens the stall service.
 */
public class OpenSupportDKActivity extends TitleActivity {
}

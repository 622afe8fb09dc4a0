package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Copies trends for resale.
 */
public class WSCopyActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Buys refresh counts.
 */
public class RefreshNumActivity extends TitleActivity {
}

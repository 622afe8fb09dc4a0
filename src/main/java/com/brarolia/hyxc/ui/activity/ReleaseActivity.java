package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Publishes a trend.
 */
public class ReleaseActivity extends TitleActivity {
}

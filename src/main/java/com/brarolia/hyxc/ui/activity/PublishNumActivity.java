package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Buys publishing counts.
 */
public class PublishNumActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Buys draw counts.
 */
public class PublishPrizeNumActivity extends TitleActivity {
}

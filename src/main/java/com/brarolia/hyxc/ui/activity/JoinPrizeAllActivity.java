package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The draws the user joined.
 */
public class JoinPrizeAllActivity extends TitleActivity {
}

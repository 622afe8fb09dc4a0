package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The draws the user won.
 */
public class HitPrizeAllActivity extends TitleActivity {
}

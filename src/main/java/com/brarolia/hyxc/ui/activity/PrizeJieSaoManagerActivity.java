package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * How draws work.
 */
public class PrizeJieSaoManagerActivity extends TitleActivity {
}

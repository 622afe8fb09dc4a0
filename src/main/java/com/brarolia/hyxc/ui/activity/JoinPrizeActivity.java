package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The entries of a draw ("prizeId").
 */
public class JoinPrizeActivity extends TitleActivity {
}

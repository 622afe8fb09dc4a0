package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The winners of a draw ("prizeId").
 */
public class HitPrizeListActivity extends TitleActivity {
}

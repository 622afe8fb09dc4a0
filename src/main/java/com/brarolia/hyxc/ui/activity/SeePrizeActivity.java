package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Views a draw ("prizeId").
 */
public class SeePrizeActivity extends TitleActivity {
}

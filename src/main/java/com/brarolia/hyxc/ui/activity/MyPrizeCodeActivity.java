package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The user's codes in a draw ("prizeId").
 */
public class MyPrizeCodeActivity extends TitleActivity {
}

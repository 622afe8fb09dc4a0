package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * A draw's page ("prizeId").
 */
public class PrizeDetailActivity extends TitleActivity {
}

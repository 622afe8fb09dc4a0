package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * A won prize's delivery ("prizeId", "isUser").
 */
public class PrizeManagerDetailActivity extends TitleActivity {
}

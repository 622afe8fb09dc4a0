package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * A won prize's shipping ("prizeId", "prize").
 */
public class WuLiuActivity extends TitleActivity {
}

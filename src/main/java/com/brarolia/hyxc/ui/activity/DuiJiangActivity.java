package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Redeems a won prize ("prizeId").
 */
public class DuiJiangActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * A stall's page ("userId").
 */
public class DkDetailActivity extends TitleActivity {
}

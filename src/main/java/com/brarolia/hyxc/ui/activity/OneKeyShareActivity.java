package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Shares a trend ("trend").
 */
public class OneKeyShareActivity extends TitleActivity {
}

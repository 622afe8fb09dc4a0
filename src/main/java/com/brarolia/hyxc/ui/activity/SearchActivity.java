package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Searches by text.
 */
public class SearchActivity extends TitleActivity {
}

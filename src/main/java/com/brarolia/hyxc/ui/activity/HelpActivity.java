package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Help ("type").
 */
public class HelpActivity extends TitleActivity {
}

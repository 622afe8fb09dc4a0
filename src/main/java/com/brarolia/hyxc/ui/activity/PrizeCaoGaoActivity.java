package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Draft draws.
 */
public class PrizeCaoGaoActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Manages the shop's categories.
 */
public class FenLeiManagerActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Manages the draws' organisers.
 */
public class PrizePeopleManagerActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * What the user viewed.
 */
public class SeeActivity extends TitleActivity {
}

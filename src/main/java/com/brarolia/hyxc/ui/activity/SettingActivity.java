package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Settings.
 */
public class SettingActivity extends TitleActivity {
}

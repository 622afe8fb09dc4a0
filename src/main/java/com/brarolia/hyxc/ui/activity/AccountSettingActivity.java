package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Account settings.
 */
public class AccountSettingActivity extends TitleActivity {
}

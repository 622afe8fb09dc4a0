package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Edits the shop's profile.
 */
public class EditUserInfoShopActivity extends TitleActivity {
}

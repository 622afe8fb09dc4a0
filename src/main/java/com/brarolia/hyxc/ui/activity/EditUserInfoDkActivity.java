package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Edits the stall's profile.
 */
public class EditUserInfoDkActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Edits the user's profile.
 */
public class EditUserInfoUserActivity extends TitleActivity {
}

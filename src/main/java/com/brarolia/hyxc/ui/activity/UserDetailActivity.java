package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * A user's page ("userId").
 */
public class UserDetailActivity extends TitleActivity {
}

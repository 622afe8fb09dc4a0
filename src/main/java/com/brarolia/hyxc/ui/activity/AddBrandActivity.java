package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Adds a brand to a brand authorisation ("id").
 */
public class AddBrandActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Personal authorisation ("isSubmit").
 */
public class PersonalAuthActivity extends TitleActivity {
}

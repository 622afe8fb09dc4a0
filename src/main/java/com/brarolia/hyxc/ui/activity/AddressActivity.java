package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The user's delivery addresses.
 */
public class AddressActivity extends TitleActivity {
}

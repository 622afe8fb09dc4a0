package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Membership: buying it is the member's purchase, made outside this app.
 */
public class VipCenterActivity extends TitleActivity {
}

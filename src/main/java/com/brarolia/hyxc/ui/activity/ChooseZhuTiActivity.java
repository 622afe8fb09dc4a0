package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Chooses the subject of an authorisation.
 */
public class ChooseZhuTiActivity extends TitleActivity {
}

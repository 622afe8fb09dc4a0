package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The shop's pictures.
 */
public class MyPictureActivity extends TitleActivity {
}

package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Manages the shop's pictures.
 */
public class PictureManagerActivity extends TitleActivity {
}

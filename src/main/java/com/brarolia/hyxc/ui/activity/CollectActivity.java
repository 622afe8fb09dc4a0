package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * The user's favourites folders.
 */
public class CollectActivity extends TitleActivity {
}

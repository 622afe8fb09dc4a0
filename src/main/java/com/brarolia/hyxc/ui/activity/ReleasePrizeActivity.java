package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Publishes a draw ("prize", "isCopy" when copying one).
 */
public class ReleasePrizeActivity extends TitleActivity {
}

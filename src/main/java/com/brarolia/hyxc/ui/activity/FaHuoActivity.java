package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Ships a won prize ("prize", "isEdit").
 */
public class FaHuoActivity extends TitleActivity {
}

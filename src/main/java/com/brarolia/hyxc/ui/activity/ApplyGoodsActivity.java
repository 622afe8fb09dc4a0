package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Applies to supply goods.
 */
public class ApplyGoodsActivity extends TitleActivity {
}

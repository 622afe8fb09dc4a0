package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Edits a shop setting ("type", "sellName" or "marketName", "isDk").
 */
public class ChoiceShopSettingActivity extends TitleActivity {
}

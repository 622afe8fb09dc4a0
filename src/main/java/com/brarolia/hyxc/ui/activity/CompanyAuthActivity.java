package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Company authorisation ("isSubmit").
 */
public class CompanyAuthActivity extends TitleActivity {
}

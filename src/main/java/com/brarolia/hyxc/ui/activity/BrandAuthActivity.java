package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * Brand authorisation for the picked qualification ("ziZhiId", "ziZhiName").
 */
public class BrandAuthActivity extends TitleActivity {
}

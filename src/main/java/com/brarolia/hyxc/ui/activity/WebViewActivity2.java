package com.brarolia.hyxc.ui.activity;

import com.brarolia.hyxc.ui.base.TitleActivity;

/**
 * A web page ("type", "title", "id").
 */
public class WebViewActivity2 extends TitleActivity {
}

package com.lanvivik.android.ui.tab;

import com.lanvivik.android.ui.ManagedActivity;

/**
 * Base of the pages shown inside TabContainer; some subclasses are also started as plain screens,
 * so it assumes no tab parent.
 */
public class TabItem extends ManagedActivity {
}

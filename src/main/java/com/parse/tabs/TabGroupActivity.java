package com.parse.tabs;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Window;

/**
 * Tab content that hosts its screen as a child activity, so the child's getParent() is this group.
 */
public class TabGroupActivity extends ActivityGroup {

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			setContentView(window.getDecorView());
		}
	}
}

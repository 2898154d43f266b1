/*
 * Routes the launch: if the Have_Shown_Flash flag in the private Big_User preferences is not set
 * it opens the flash screen, and otherwise the welcome screen.
 */
package com.lanvivik.android.ui.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanvivik.android.ui.ManagedActivity;

public class MainActivity extends ManagedActivity {
	
	public static String LOGGER = "BIG_LOGGER";
	
	private SharedPreferences metaSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		metaSp = getSharedPreferences("Big_User", Context.MODE_PRIVATE);
		
		if (!haveShownFlash()) {
			navToFlash();
		} else {
			navToWelcome();
		}
	}
	
	private boolean haveShownFlash() {
		// The flag defaults to false, so a fresh install goes to the flash screen.
		return metaSp.getBoolean("Have_Shown_Flash", false);
	}
}

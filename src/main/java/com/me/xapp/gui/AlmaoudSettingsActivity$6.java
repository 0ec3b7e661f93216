package com.me.xapp.gui;

/** The status list's first listener; the screen puts its own in place right after. */
class AlmaoudSettingsActivity$6 extends StatusManager.StatusChangeListener {
	AlmaoudSettingsActivity$6(AlmaoudSettingsActivity activity) {
	}
}

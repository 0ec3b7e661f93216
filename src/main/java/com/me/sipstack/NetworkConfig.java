/*
 * Answers which app features are switched on by reading boolean flags from AppSettings under
 * PjsuaApiConstants keys. Every call reads the setting afresh, so the object holds no value and a
 * changed setting shows on the next call.
 */
package com.me.sipstack;

import com.me.sipstack.gen.PjsuaApiConstants;

/**
 * The features this build offers, as the settings switch them on.
 */
public class NetworkConfig {
	public boolean isAvatarEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasAvatar);
	}

	public boolean isVoipEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasVoice);
	}

	public boolean isDialpadEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasDialpad);
	}

	public boolean isContactListEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasAllContacts);
	}

	public boolean isAddContactEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasAddContact);
	}

	public boolean isAllowRemoveContact() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasDeleteContact);
	}

	/** The partner tab shows for the partner product only. */
	public boolean isAlmaoudEnabled() {
		// The product-type setting, with -1 given as its default, is parsed as an int and compared
		// with the partner constant. Text that is not a number makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(AppSettings.getSetting(PjsuaApiConstants.pjsuaApiCfgAppProductType, -1))
				== PjsuaApiConstants.pjsuaApiAppProductTypePartner;
	}
}

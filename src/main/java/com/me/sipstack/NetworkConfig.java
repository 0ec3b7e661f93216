package com.me.sipstack;

import com.me.sipstack.gen.PjsuaApiConstants;

/**
 * The features this build offers, as the settings switch them on.
 */
public class NetworkConfig {
	public boolean isAvatarEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasAvatar);
	}

	public boolean isVoiceEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasVoice);
	}
}

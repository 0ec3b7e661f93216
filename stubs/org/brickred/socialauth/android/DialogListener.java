package org.brickred.socialauth.android;

import android.os.Bundle;

/**
 * Stand-in for the social sign-in service's sign-in callback.
 */
public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}

package cn.mellerex;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.Intent;
import android.os.Build;

/**
 * The host's part: a device starts a service by an implicit Intent for an app that targets an SDK below
 * 21 (it only warns), where Robolectric always refuses.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}

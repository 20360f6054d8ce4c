package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a channel configuration, the asset "<name>.properties".
 */
public final class ChannelConfigLoader {

	/** The properties of the asset; empty when it is missing or unreadable. */
	public static Properties loadConfig(Context context, String name) {
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(name + ".properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			AppLog.logThrowable(name, e);
		}
		return props;
	}
}

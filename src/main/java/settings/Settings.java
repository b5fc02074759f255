package settings;

/**
 * Settings a service is built from.
 */
public final class Settings {
	private static final Settings DEFAULT = new Settings();

	/**
	 * Private, so DEFAULT is the only instance and every getDefault caller shares it.
	 */
	private Settings() {
	}

	/**
	 * Always the same shared default instance.
	 */
	public static Settings getDefault() {
		return DEFAULT;
	}
}

package app.repository;

import settings.Settings;

/**
 * Service built from, and keeping, the settings it is given.
 */
public final class Service {
	/**
	 * Kept as given; the constructor neither copies nor checks it.
	 */
	final Settings settings;

	public Service(Settings settings) {
		this.settings = settings;
	}
}

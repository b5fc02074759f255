/*
 * Empty marker interface with one eagerly created singleton implementation, Default.INSTANCE.
 */
package app.singleton;

public interface InstanceHolder {
	final class Default implements InstanceHolder {
		public static final InstanceHolder.Default INSTANCE = new InstanceHolder.Default();

		private Default() {
		}
	}
}

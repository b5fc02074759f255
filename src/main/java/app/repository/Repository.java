/*
 * Declares saving, loading and removing of item collections keyed by a Player, two also taking a
 * Listener. The constant holder exposes Holder.INSTANCE, whose getService returns one Service
 * built from Settings.getDefault() when Holder initializes.
 */
package app.repository;

import java.util.Collection;
import java.util.List;

import player.Player;
import listener.Listener;
import settings.Settings;

public interface Repository {
	Holder holder = Holder.INSTANCE;

	void saveItems(Player player, List items);

	List loadItems(Player player);

	List loadAllItems(Player player);

	void removeItems(Player player, Listener listener, Collection items);

	void saveLinkedItems(Player player, Listener listener, Collection items);

	final class Holder {
		static final Holder INSTANCE = new Holder();
		private static final Service service = new Service(Settings.getDefault());

		private Holder() {
		}

		public final Service getService (){return service;}
	}
}

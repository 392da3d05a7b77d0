package net.risingworld.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.events.Listener;
import net.risingworld.api.objects.Player;

/** Stand-in for the game server: the loaded plug-ins, their listeners and the players online. */
public class Server {
	final List<Plugin> plugins = new ArrayList<Plugin>();
	final List<Listener> listeners = new ArrayList<Listener>();
	final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	final World world = new World();
	int maxPlayers = 32;
	boolean running = true;

	Plugin plugin(String name) {
		for (Plugin plugin : plugins) {
			if (plugin.getDescription("name").equals(name)) return plugin;
		}
		return null;
	}

	public Player getPlayer(long uid) {
		return players.get(uid);
	}

	public Player getPlayer(String name) {
		for (Player player : players.values()) {
			if (player.getName().equals(name)) return player;
		}
		return null;
	}

	public Collection<Player> getAllPlayers() {
		return new ArrayList<Player>(players.values());
	}

	public int getPlayerCount() {
		return players.size();
	}

	public int getMaxPlayerCount() {
		return maxPlayers;
	}

	/**
	 * Only prints and clears running, which ends the launcher's input loop; the game server really
	 * shuts down.
	 */
	public void shutdown() {
		System.out.println("[Server] Shutting down");
		running = false;
	}
}

package net.risingworld.api;

import java.io.File;
import java.util.Map;

import net.risingworld.api.events.Listener;

/** Stand-in for the game server's plug-in base class; the launcher fills in what it holds. */
public abstract class Plugin {
	Server server;
	Map<String, Object> description;
	File folder;

	public abstract void onEnable();

	public abstract void onDisable();

	/** A value from the plug-in's plugin.yml, such as name or version. */
	public String getDescription(String key) {
		return String.valueOf(description.get(key));
	}

	public Plugin getPluginByName(String name) {
		return server.plugin(name);
	}

	public void registerEventListener(Listener listener) {
		server.listeners.add(listener);
	}

	public Server getServer() {
		return server;
	}

	public World getWorld() {
		return server.world;
	}

	/** The plug-in's own folder. */
	public String getPath() {
		return folder.getPath();
	}
}

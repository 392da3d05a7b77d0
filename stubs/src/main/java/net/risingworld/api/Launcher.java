package net.risingworld.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.general.InputEvent;
import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.objects.Chest;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's host part: loads the plug-ins from their jars (or class folders),
 * gives each its folder under the working folder, enables them all once all are loaded, delivers
 * events to the listeners' EventMethod methods and disables the plug-ins at the end. main reads
 * one line of standard input at a time (see README).
 */
public class Launcher {

	public final Server server = new Server();

	public Launcher(File folder, Path... locations) throws IOException, ReflectiveOperationException {
		List<URL> urls = new ArrayList<URL>();
		for (Path location : locations) urls.add(location.toUri().toURL());
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), Launcher.class.getClassLoader());
		for (URL url : urls) {
			Map<String, Object> description;
			try (URLClassLoader own = new URLClassLoader(new URL[] { url }, null);
					InputStream in = own.getResourceAsStream("plugin.yml")) {
				description = new Yaml().load(in);
			}
			Plugin plugin = (Plugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.server = server;
			plugin.description = description;
			plugin.folder = new File(folder, "plugins" + File.separator + description.get("name"));
			plugin.folder.mkdirs();
			server.plugins.add(plugin);
		}
		for (Plugin plugin : server.plugins) plugin.onEnable();
	}

	/** Does what one input line says and returns the event it delivered, or null. */
	public Object handle(String line) throws ReflectiveOperationException {
		String[] word = line.trim().split(" +");
		Object event;
		switch (word[0]) {
		case "":
			return null;
		case "connect":
			event = event("PlayerConnectEvent", new Player(word[1], Long.parseLong(word[2]), Arrays.asList(word).contains("admin")));
			set(event, "newPlayer", Arrays.asList(word).contains("new"));
			break;
		case "say":
			String text = line.trim().split(" +", 3)[2];
			if (text.startsWith("/")) {
				event = event("PlayerCommandEvent", player(word[1]));
				set(event, "command", text);
			} else {
				event = event("PlayerChatEvent", player(word[1]));
				set(event, "chatMessage", text);
				set(event, "playerChatName", word[1]);
			}
			break;
		case "equip":
			set(player(word[1]), "equippedItem", word.length > 2 ? item(word[2]) : null);
			return null;
		case "event":
			event = event(word[1], player(word[2]));
			for (int i = 3; i < word.length; i++) {
				String[] value = word[i].split("=", 2);
				set(event, value[0], value[1]);
			}
			break;
		case "maxplayers":
			server.maxPlayers = Integer.parseInt(word[1]);
			return null;
		default:
			event = new InputEvent();
			set(event, "input", line.trim());
		}
		call(event);
		// the joining player is online once the plug-ins have heard of him, unless one kicked him
		if (word[0].equals("connect")) server.players.put(((PlayerEvent) event).getPlayer().getUID(), ((PlayerEvent) event).getPlayer());
		if (event instanceof PlayerEvent) {
			System.out.println("[event] " + event.getClass().getSimpleName() + " cancelled: " + ((PlayerEvent) event).isCancelled());
		}
		server.players.values().removeIf(player -> !player.isConnected());
		return event;
	}

	/** Delivers the event to every EventMethod method whose parameter takes it. */
	public void call(Object event) throws ReflectiveOperationException {
		for (Listener listener : new ArrayList<Listener>(server.listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException ex) {
						ex.getCause().printStackTrace();
					}
				}
			}
		}
	}

	/** The loaded plug-in of that name, or null. */
	public Plugin plugin(String name) {
		return server.plugin(name);
	}

	public void close() {
		for (Plugin plugin : server.plugins) plugin.onDisable();
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) throw new IllegalArgumentException("no player online named " + name);
		return player;
	}

	private static Object event(String name, Player player) throws ReflectiveOperationException {
		Class<?> type;
		try {
			type = Class.forName("net.risingworld.api.events.player." + name);
		} catch (ClassNotFoundException ex) {
			type = Class.forName("net.risingworld.api.events.player.world." + name);
		}
		Object event = type.getDeclaredConstructor().newInstance();
		set(event, "player", player);
		return event;
	}

	/** Sets a field of the target, converting a text value to the field's type. */
	private static void set(Object target, String name, Object value) throws IllegalAccessException {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				field.set(target, value instanceof String ? convert(field.getType(), (String) value) : value);
				return;
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(target.getClass().getSimpleName() + " has no value " + name);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Class<?> type, String value) {
		if (type == int.class) return Integer.valueOf(value);
		if (type == long.class) return Long.valueOf(value);
		if (type == boolean.class) return Boolean.valueOf(value);
		if (type.isEnum()) return Enum.valueOf((Class) type, value);
		if (type == Chest.class) return new Chest(Integer.parseInt(value));
		if (type == Item.class) return item(value);
		if (type == Npc.class) {
			String[] npc = value.split(":");
			return new Npc(Integer.parseInt(npc[0]), npc[1], npc[2], Long.parseLong(npc[3]));
		}
		return value;
	}

	/** An item: object:<objectID>, clothing:<clothingID> or <typeID>:<name>. */
	private static Item item(String value) {
		String[] item = value.split(":", 2);
		if (item[0].equals("object")) return new Item(0, "object", new Item.ObjectAttribute(Integer.parseInt(item[1])));
		if (item[0].equals("clothing")) return new Item(0, "clothing", new Item.ClothingAttribute(Integer.parseInt(item[1])));
		return new Item(Integer.parseInt(item[0]), item[1], null);
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: java -jar stubs.jar <working folder> <plug-in jar>...");
			System.exit(2);
		}
		Path[] jars = new Path[args.length - 1];
		for (int i = 1; i < args.length; i++) jars[i - 1] = Paths.get(args[i]);
		Launcher launcher = new Launcher(new File(args[0]), jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (launcher.server.running && (line = in.readLine()) != null) {
			try {
				launcher.handle(line);
			} catch (RuntimeException | ReflectiveOperationException ex) {
				System.out.println("[Server] " + ex);
			}
		}
		launcher.close();
	}
}

package net.risingworld.api.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's Player: keeps its attributes and the item in its hand, and prints
 * and keeps in messages every line that reaches it (text, status messages, kicks, permission group
 * changes).
 */
public class Player {
	private final String name;
	private final long uid;
	private final boolean admin;
	private boolean connected = true;
	private Item equippedItem;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	public final List<String> messages = new ArrayList<String>();

	public Player(String name, long uid, boolean admin) {
		this.name = name;
		this.uid = uid;
		this.admin = admin;
	}

	public String getName() {
		return name;
	}

	public long getUID() {
		return uid;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Always null: nothing here sets it.
	 */
	public Item getEquippedItem() {
		return equippedItem;
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void sendTextMessage(String text) {
		tell(text);
	}

	/**
	 * Seconds ignored here; the game shows the message that long.
	 */
	public void showStatusMessage(String text, int seconds) {
		tell("(status) " + text);
	}

	public void kick(String reason) {
		tell("(kicked) " + reason);
		connected = false;
	}

	public void setPermissionGroup(String group) {
		tell("(permission group) " + group);
	}

	private void tell(String line) {
		messages.add(line);
		System.out.println("[to " + name + "] " + line);
	}
}

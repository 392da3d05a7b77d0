package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerChatEvent: plain data that the launcher or a test gives it. */
public class PlayerChatEvent extends PlayerEvent {
	String chatMessage;
	String playerChatName;

	public String getChatMessage() {
		return chatMessage;
	}

	public String getPlayerChatName() {
		return playerChatName;
	}
}

/*
 * Handles server events for a permission plugin: it registers players on connect, rebuilds chat
 * lines from a template filled with group prefix, suffix and chat colour, and runs the "/pm"
 * player command and the "pm" input commands. All handlers reach the stored data through the
 * shared plugin object's api_2 Users and Groups members and read settings from its Config. The
 * "getid" feature spans three handlers through one per-player attribute. The command handler sets
 * that attribute, and the next NPC or object interaction reads it and clears it. The connect
 * handler writes it first, so the interaction handlers always find a value to cast.
 */
package de.melririo.java.permissionmanager;

import de.melririo.java.permissionmanager.exception.GroupAlreadyExistException;
import de.melririo.java.permissionmanager.exception.GroupNotFoundException;
import de.melririo.java.permissionmanager.exception.UserNotFoundException;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.general.InputEvent;
import net.risingworld.api.events.player.PlayerChatEvent;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerNpcInteractionEvent;
import net.risingworld.api.events.player.PlayerObjectInteractionEvent;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;

public class EventManager implements Listener {

    /**
     * Shared plugin instance. Every handler goes through it for api_2 (user and group storage),
     * Config (chat and admin settings), debug, PluginName, hasPermission and the server.
     */
    private PermissionManager plugin;

    /**
     * Three fixed markup prefixes put in front of message text. Rot is used for failure replies,
     * Grün for success replies, and Orange for help, info listings and change notices to the
     * target player.
     */
    private final String Rot = "[#ff0000]";
    private final String Grün = "[#00ff00]";
    private final String Orange = "[#ffa500]";

    /**
     * Player attribute key for the pending "getid" request. It holds a Boolean that is true only
     * between "/pm getid" with empty hands and the next NPC or object interaction.
     */
    private String AttGetID;

    /**
     * Package-private, so the plugin creates the listener itself and passes itself in. The
     * attribute key is fixed here and shared by the command handler and the two interaction
     * handlers.
     */
    EventManager(PermissionManager plugin) {
        this.plugin = plugin;
        this.AttGetID = "melririo.PermissionManager.PlayerAttribute.GetID";
    }

    /**
     * Makes sure every connecting player has a stored user entry and, if a default group is
     * configured, at least one group. Missing-user errors are ignored, so a failed lookup leaves
     * the player without a default group and does not block the connection.
     */
    @EventMethod
    public void onPlayerConnectEvent(PlayerConnectEvent event) {
        Player player = event.getPlayer();
        // Writes the getid flag on every connect, so the later (boolean) casts in the interaction
        // handlers always have a value to unbox.
        player.setAttribute(this.AttGetID, false);
        // Records whether addUser already ran in this call, so the second existence check below is
        // skipped for new players.
        boolean add = false;

        try {
            // Brand-new players are stored at once and get the default group by UID. A null
            // default group means none is configured, so no group is added.
            if (event.isNewPlayer()) {
                this.plugin.api_2.Users.addUser(player);
                add = true;
                if(this.plugin.api_2.Groups.getDefaultGroup() != null) {
                    this.plugin.api_2.Users.addGroups(player.getUID(), this.plugin.api_2.Groups.getDefaultGroup());
                }

            }

            // Covers returning players who have no stored entry, for example after the stored data
            // was edited or reset, so the group check below has a user to work on.
            if (add == false && !this.plugin.api_2.Users.hasUser(player.getUID())) {
                this.plugin.api_2.Users.addUser(player);
            }

            // Covers users who exist but belong to no group. For a new player who just got the
            // default group, hasGroup is expected to be true, so the default group is not added a
            // second time.
            if (this.plugin.api_2.Users.hasGroup(player) == false && this.plugin.api_2.Groups.getDefaultGroup() != null) {
                this.plugin.api_2.Users.addGroups(player, this.plugin.api_2.Groups.getDefaultGroup());
            }
        } catch (UserNotFoundException e) {}
    }

    /**
     * Replaces the game's chat with a line built from the configured template. The original event
     * is always cancelled, so players see only what this handler rebroadcasts.
     */
    @EventMethod
    public void onPlayerChatEvent(PlayerChatEvent event) {
        // Cancelled before any other step. On the custom-chat path, a player without a group or a
        // failed lookup means nothing is broadcast at all.
        event.setCancelled(true);

        // When Use_Server_Chat is true, the else branch resends the message in plain "name:
        // message" form instead of using the template.
        if (this.plugin.Config.getUse_Server_Chat() == false) {
            Player player = event.getPlayer();
            // The template uses the literal placeholders PREFIX, PLAYERNAME, SUFIX and MSG. They
            // are replaced one after another in that order.
            String ConfigChat = plugin.Config.getChat();

            try {
                // Players without any group get no broadcast. Their message is lost, because the
                // event was already cancelled.
                if (this.plugin.api_2.Users.hasGroup(player)) {
                    String msg = event.getChatMessage();
                    String playername = player.getName();
                    String prefix = this.plugin.api_2.Users.getPlayerPrefix(player);
                    String sufix = this.plugin.api_2.Users.getPlayerSufix(player);
                    String color = this.plugin.api_2.Users.getPlayerChatColor(player);
                    String msgNeu1;

                    // The chat colour is added only when a prefix exists. With a null prefix the
                    // "[PREFIX] " token, including its trailing space, is cut, so the template
                    // must spell it exactly that way for the cut to work.
                    if (prefix != null) {
                        msgNeu1 = color + ConfigChat.replace("PREFIX", prefix);
                    } else {
                        // Example: template "[PREFIX] PLAYERNAME [SUFIX]: MSG", prefix "Mod",
                        // suffix null, name "Ann", text "hi". First you get colour + "[Mod]
                        // PLAYERNAME [SUFIX]: MSG". Then "PLAYERNAME" becomes "Ann". Then "
                        // [SUFIX]" is cut. The final line is the white prefix + colour + "[Mod]
                        // Ann: hi".
                        msgNeu1 = ConfigChat.replace("[PREFIX] ", "");
                    }

                    // The name is filled in before the suffix and message. Every later replace
                    // therefore runs on text that already holds it.
                    String msgNeu2 = msgNeu1.replace("PLAYERNAME", playername);

                    String msgNeu3;
                    // The null case cuts " [SUFIX]" with its leading space, which is the mirror of
                    // the prefix rule. Only the bare word SUFIX is replaced when a suffix exists,
                    // so brackets in the template stay around it.
                    if (sufix != null) {
                        msgNeu3 = msgNeu2.replace("SUFIX", sufix);
                    } else {
                        msgNeu3 = msgNeu2.replace(" [SUFIX]", "");
                    }

                    // The message text goes in last, so placeholder words typed by a player are
                    // never replaced. The fixed prefix in front sets the markup the line starts
                    // with.
                    String msgNeu4 = "[#ffffff]" + msgNeu3.replace("MSG", msg);

                    if (this.plugin.debug > 0) {
                        System.out.println(this.plugin.PluginName + "[DEBUG]: Sufix = " + sufix);
                        System.out.println(this.plugin.PluginName + "[DEBUG]: Prefix = " + prefix);
                    }
                    // The finished line goes to every player on the server, the sender included,
                    // because the original event was cancelled.
                    this.plugin.getServer().getAllPlayers().forEach(p2 -> {
                        p2.sendTextMessage(msgNeu4);
                    });

                }
            } catch (UserNotFoundException | GroupNotFoundException ex) {
                // Any user or group lookup failure during formatting gives only the sender a
                // generic error. No one else receives the message.
                player.sendTextMessage("EIN FEHLER IST AUFGETRETEN!");
            }
        } else {
            // Plain fallback that uses the game's chat name for the sender, with no group prefix,
            // suffix or colour.
            this.plugin.getServer().getAllPlayers().forEach(p2 -> {
                 p2.sendTextMessage(event.getPlayerChatName() + ": " + event.getChatMessage());
            });
        }


    }

    /**
     * Parses and runs "/pm" commands. The command is split on single spaces, the word count picks
     * a branch, and each subcommand runs only if the sender holds its permission node. Exceptions
     * from the storage layer end the command with one red reply and skip the permission message at
     * the end.
     */
    @EventMethod
    public void onPlayerCommandEvnet(PlayerCommandEvent event) {
        Player player = event.getPlayer();

        String command = event.getCommand();
        // Split on single spaces, so repeated spaces make empty words and change the word count.
        // The bare "/pm" branch needs exactly one word, and "/pm group G add P" needs exactly
        // five.
        String[] cmd = command.split(" ");
        // set once a subcommand was recognized and allowed
        boolean pem = false;

        try {
            /* Start pm-Command */
            if (cmd[0].toLowerCase().equals("/pm")) {
                if (this.plugin.debug > 0) {
                    System.out.println(this.plugin.PluginName + "[DEBUG]: 'pm' erkannt");
                }

                //Start /pm
                if (cmd.length == 1) {
                    if (this.plugin.debug > 0) {
                        System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length == 1");
                    }
                    pem = true;

                    // A game admin who is not yet in the configured admin group is put into it
                    // through setGroups. Later calls, and non-admins, only get the plugin name and
                    // version.
                    if (player.isAdmin()) {
                        // Checked against the stored group list, so an admin who already has the
                        // admin group among several groups is left unchanged.
                        if (!this.plugin.api_2.Users.getGroups(player).contains(this.plugin.Config.getAdminGroup())) {
                            this.plugin.api_2.Users.setGroups(player, this.plugin.Config.getAdminGroup());
                            player.sendTextMessage(this.Grün + "You are now in the Admin-Group: " + this.plugin.Config.getAdminGroup());
                        } else {
                            player.sendTextMessage(this.plugin.PluginName);
                            player.sendTextMessage("Version: " + this.plugin.getDescription("version"));
                        }
                    } else {
                        player.sendTextMessage(this.plugin.PluginName);
                        player.sendTextMessage("Version: " + this.plugin.getDescription("version"));
                    }
                }//End of /pm

                //Start /pm <help/reload/getid>
                if (cmd.length == 2) {
                    if (this.plugin.debug > 0) {
                        System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length == 2");
                    }
                    // Each subcommand test is a plain if, not an else-if. The words differ, so at
                    // most one matches. A matching word without the permission leaves pem false,
                    // and the same message shown for unknown words appears.
                    if (cmd[1].toLowerCase().equals("reload") && this.plugin.hasPermission(player, "permissionmanager.reload")) {
                        pem = true;
                        this.plugin.reloadPermissions(player.getUID());
                    }

                    if (cmd[1].toLowerCase().equals("help") && this.plugin.hasPermission(player, "permissionmanager.help")) {
                        pem = true;
                        player.sendTextMessage(this.Orange + "------PermissionManager-Help------");
                        player.sendTextMessage(this.Orange + "/pm help");
                        player.sendTextMessage(this.Orange + "/pm reload");
                        player.sendTextMessage(this.Orange + "/pm group <group> create");
                        player.sendTextMessage(this.Orange + "/pm group <group> delete");
                        player.sendTextMessage(this.Orange + "/pm group <group> info");
                        player.sendTextMessage(this.Orange + "/pm group <group> add <permission>");
                        player.sendTextMessage(this.Orange + "/pm group <group> remove <permission>");
                        player.sendTextMessage(this.Orange + "/pm group <group> addi <inheritance>");
                        player.sendTextMessage(this.Orange + "/pm group <group> removei <inheritance>");
                        player.sendTextMessage(this.Orange + "/pm group <group> prefix");
                        player.sendTextMessage(this.Orange + "/pm group <group> prefix <prefix (text)>");
                        player.sendTextMessage(this.Orange + "/pm group <group> sufix");
                        player.sendTextMessage(this.Orange + "/pm group <group> sufix <sufix (text)>");
                        player.sendTextMessage(this.Orange + "/pm group <group> rank <number>");
                        player.sendTextMessage(this.Orange + "/pm group <group> default <true|false>");
                        player.sendTextMessage(this.Orange + "/pm user <playername> info");
                        player.sendTextMessage(this.Orange + "/pm user <playername> add <permission>");
                        player.sendTextMessage(this.Orange + "/pm user <playername> remove <permission>");
                        player.sendTextMessage(this.Orange + "/pm user <playername> setgroup <group>");
                        player.sendTextMessage(this.Orange + "/pm user <playername> addgroup <group>");
                        player.sendTextMessage(this.Orange + "/pm user <playername> removegroup <group>");
                        player.sendTextMessage(this.Orange + "/pm getid");
                        player.sendTextMessage(this.Orange + "----------------------------------");
                    }

                    // getid has no permission check. With an item in hand it prints that item's
                    // details at once. With empty hands it arms the attribute flag, so the next
                    // NPC or object interaction is reported instead.
                    if (cmd[1].toLowerCase().equals("getid")) {
                        pem = true;
                        // The item's attribute kind picks one of three reports. Object and
                        // clothing names are looked up in Definitions by the ID stored in the
                        // attribute, and the fallback reports the item's own name and type ID.
                        net.risingworld.api.objects.Item item = player.getEquippedItem();
                        if (item != null) {
                            net.risingworld.api.objects.Item.Attribute attribute = item.getAttribute();
                            if (attribute != null) {
                                // Object and clothing attributes are checked before the generic
                                // case. An item whose attribute is neither kind gets the same
                                // fields as an item with no attribute, only laid out differently.
                                if (attribute instanceof net.risingworld.api.objects.Item.ObjectAttribute) {
                                    net.risingworld.api.objects.Item.ObjectAttribute obj = (net.risingworld.api.objects.Item.ObjectAttribute) attribute;
                                    player.sendTextMessage("----------Equipped Item Info-----------");
                                    player.sendTextMessage("            Type = Object");
                                    player.sendTextMessage("     Object Name = " + net.risingworld.api.utils.Definitions.getObjectDefinition(obj.getObjectID()).getName());
                                    player.sendTextMessage("Object Stacksize = " + item.getStacksize());
                                    player.sendTextMessage("       Object ID = " + obj.getObjectID());
                                    player.sendTextMessage("Object Variation = " + item.getVariation());
                                    player.sendTextMessage("-----------------End-------------------");
                                } else if (attribute instanceof net.risingworld.api.objects.Item.ClothingAttribute) {
                                    net.risingworld.api.objects.Item.ClothingAttribute clo = (net.risingworld.api.objects.Item.ClothingAttribute) attribute;
                                    player.sendTextMessage("----------Equipped Item Info-----------");
                                    player.sendTextMessage("             Type  = Clothing");
                                    player.sendTextMessage("     Clothing Name = " + net.risingworld.api.utils.Definitions.getClothingDefinition(clo.getClothingID()).getName());
                                    player.sendTextMessage("Clothing Stacksize = " + item.getStacksize());
                                    player.sendTextMessage("       Clothing ID = " + clo.getClothingID());
                                    player.sendTextMessage("Clothing Variation = " + item.getVariation());
                                    player.sendTextMessage("-----------------End-------------------");
                                } else {
                                    player.sendTextMessage("----------Equipped Item Info-----------");
                                    player.sendTextMessage("          Type = Item");
                                    player.sendTextMessage("     Item Name = " + item.getName());
                                    player.sendTextMessage("Item Stacksize = " + item.getStacksize());
                                    player.sendTextMessage("       Item ID = " + item.getTypeID());
                                    player.sendTextMessage("Item Variation = " + item.getVariation());
                                    player.sendTextMessage("-----------------End-------------------");
                                }
                            } else {
                                // An item with a null attribute is reported through the item's own
                                // getters only, because no definition lookup is possible.
                                player.sendTextMessage("----------Equipped Item Info-----------");
                                player.sendTextMessage("     Type = Item");
                                player.sendTextMessage("     Name = " + item.getName());
                                player.sendTextMessage("Stacksize = " + item.getStacksize());
                                player.sendTextMessage("       ID = " + item.getTypeID());
                                player.sendTextMessage("Variation = " + item.getVariation());
                                player.sendTextMessage("-----------------End-------------------");
                            }
                        } else {
                            // Arms the request that onPlayerNpcInteractionEvent and
                            // onPlayerObjectInteractionEvent consume. The flag stays set until one
                            // of them fires or the player reconnects.
                            player.setAttribute(this.AttGetID, true);
                            player.sendTextMessage(this.Grün + "[PermissionManager] Interact now with an npc/chest/sign");
                        }
                    }
                } // End of /pm <help/reload/getid>

                //Start /pm group and user cmds
                if (cmd.length >= 4) {
                    if (this.plugin.debug > 0) {
                        System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length >= 4");
                    }

                    // Group commands use cmd[2] as the group name and cmd[3] as the action. Four
                    // words are single actions, and five words carry a value in cmd[4]. Longer
                    // commands match nothing and end with the permission message.
                    if (cmd[1].toLowerCase().equals("group")) {
                        if (this.plugin.debug > 0) {
                            System.out.println(this.plugin.PluginName + "[DEBUG]: 'group' erkannt!");
                        }
                        // With four words, "prefix" and "sufix" clear the value by setting an
                        // empty string. The five-word forms set a new value instead.
                        if (cmd.length == 4) {
                            if (this.plugin.debug > 0) {
                                System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length == 4");
                            }
                            // Each getter may throw GroupNotFoundException for an unknown group.
                            // That ends the command with the "Group not found" reply, and lines
                            // already sent to the player stay sent.
                            if (cmd[3].toLowerCase().equals("info") && this.plugin.hasPermission(player, "permissionmanager.groups.info")) {
                                pem = true;
                                player.sendTextMessage(this.Orange + "------Group-Info------");
                                player.sendTextMessage(this.Orange + "Name: " + cmd[2]);
                                player.sendTextMessage(this.Orange + "Rank: " + this.plugin.api_2.Groups.get.Rank(cmd[2]));
                                player.sendTextMessage(this.Orange + "Default: " + this.plugin.api_2.Groups.get.Default(cmd[2]));
                                player.sendTextMessage(this.Orange + "Prefix: " + this.plugin.api_2.Groups.get.Prefix(cmd[2]));
                                player.sendTextMessage(this.Orange + "Sufix: " + this.plugin.api_2.Groups.get.Sufix(cmd[2]));
                                player.sendTextMessage(this.Orange + "Inheritance:");
                                this.plugin.api_2.Groups.get.Inheritance(cmd[2]).forEach(inheritance -> {
                                    player.sendTextMessage(this.Orange + "- " + inheritance);
                                });
                                player.sendTextMessage(this.Orange + "Permissions:");
                                this.plugin.api_2.Groups.get.GroupPermissions(cmd[2]).forEach(permission -> {
                                    player.sendTextMessage(this.Orange + "- " + permission);
                                });
                                player.sendTextMessage("----------------------");
                            }//end of group name info
                            // An existing name makes addNewGroup throw GroupAlreadyExistException,
                            // which the outer catch turns into a red reply. The success line after
                            // it is then skipped.
                            if (cmd[3].toLowerCase().equals("create") && this.plugin.hasPermission(player, "permissionmanager.groups.create")) {
                                pem = true;
                                this.plugin.api_2.Groups.addNewGroup(cmd[2]);
                                player.sendTextMessage(this.Grün + "You have creaded the group '" + cmd[2] + "'!");
                            }//End of group name create
                            if (cmd[3].toLowerCase().equals("delete") && this.plugin.hasPermission(player, "permissionmanager.groups.delete")) {
                                pem = true;
                                this.plugin.api_2.Groups.removeGroup(cmd[2]);
                                player.sendTextMessage(this.Grün + "You have deleted the group '" + cmd[2] + "'!");
                            } //End of group name delete
                            if (cmd[3].toLowerCase().equals("prefix") && this.plugin.hasPermission(player, "permissionmanager.groups.prefix")) {
                                pem = true;
                                // The boolean result decides between the green and the red reply.
                                // Storage reports failure through this result rather than an
                                // exception.
                                if (this.plugin.api_2.Groups.set.Prefix(cmd[2], "")) {
                                    player.sendTextMessage(this.Grün + "Prefix from group '" + cmd[2] + "' removed!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Prefix from group '" + cmd[2] + "' can not be removed!");
                                }
                            } //End of group name prefix remove
                            if (cmd[3].toLowerCase().equals("sufix") && this.plugin.hasPermission(player, "permissionmanager.groups.sufix")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.set.Sufix(cmd[2], "")) {
                                    player.sendTextMessage(this.Grün + "Sufix from group '" + cmd[2] + "' removed!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Sufix from group '" + cmd[2] + "' can not be removed!");
                                }
                            } //End of group name sufix remove
                        }//End of command with 4 args

                        // Five-word group actions. Most of them report the boolean from the
                        // storage call. "default" and "rank" report success whenever no exception
                        // was thrown.
                        if (cmd.length == 5) {
                            if (this.plugin.debug > 0) {
                                System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length == 5");
                            }
                            // The permission string in cmd[4] is passed as typed, with case kept.
                            // Only the action word is compared without regard to case.
                            if (cmd[3].toLowerCase().equals("add") && this.plugin.hasPermission(player, "permissionmanager.groups.permissions.add")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.addGroupPermission(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "Permission '" + cmd[4] + "' added to group '" + cmd[2] + "'!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Permission '" + cmd[4] + "' can not be added to group '" + cmd[2] + "'!");
                                }
                            } //End of group name add permission
                            if (cmd[3].toLowerCase().equals("remove") && this.plugin.hasPermission(player, "permissionmanager.groups.permissions.remove")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.removeGroupPermission(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "Permission '" + cmd[4] + "' removed from group '" + cmd[2] + "'!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Permission '" + cmd[4] + "' can not removed from group '" + cmd[2] + "'!");
                                }
                            } //End of group name remove permission
                            if (cmd[3].toLowerCase().equals("addi") && this.plugin.hasPermission(player, "permissionmanager.groups.inheritance.add")) {
                                pem = true;
                                // The "i" suffixed actions edit the group's inheritance list.
                                // cmd[4] names the group to inherit from or to drop.
                                if (this.plugin.api_2.Groups.set.addInheritance(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "Inheritance '" + cmd[4] + "' added to group '" + cmd[2] + "'!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Inheritance '" + cmd[4] + "' can not added to group '" + cmd[2] + "'!");
                                }
                            } // End of Inheritance add
                            if (cmd[3].toLowerCase().equals("removei") && this.plugin.hasPermission(player, "permissionmanager.groups.inheritance.remove")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.set.removeInheritance(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "Inheritance '" + cmd[4] + "' removed from group '" + cmd[2] + "'!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Inheritance '" + cmd[4] + "' can not removed from to group '" + cmd[2] + "'!");
                                }
                            } // End of Inheritance remove
                            // Shares the action word "prefix" with the four-word clear form. The
                            // word count alone decides between clearing and setting.
                            if (cmd[3].toLowerCase().equals("prefix") && this.plugin.hasPermission(player, "permissionmanager.groups.prefix")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.set.Prefix(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "Prefix from group '" + cmd[2] + "' changed!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Prefix from group '" + cmd[2] + "' can not be changed!");
                                }
                            } //End of group name prefix change
                            if (cmd[3].toLowerCase().equals("sufix") && this.plugin.hasPermission(player, "permissionmanager.groups.sufix")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.set.Sufix(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "Sufix from group '" + cmd[2] + "' changed!");
                                } else {
                                    player.sendTextMessage(this.Rot + "Sufix from group '" + cmd[2] + "' can not be changed!");
                                }
                            } //End of group name sufix change
                            // Boolean.parseBoolean yields true only for "true" in any case. Any
                            // other text, such as "yes" or "1", sets the default flag to false and
                            // still reports the change as made.
                            if (cmd[3].toLowerCase().equals("default") && this.plugin.hasPermission(player, "permissionmanager.groups.default")) {
                                pem = true;
                                boolean value = Boolean.parseBoolean(cmd[4]);
                                this.plugin.api_2.Groups.set.Default(cmd[2], value);
                                player.sendTextMessage(this.Grün + "Default from group '" + cmd[2] + "' changed!");
                            } //End of group name default change
                            if (cmd[3].toLowerCase().equals("rank") && this.plugin.hasPermission(player, "permissionmanager.groups.rank")) {
                                pem = true;
                                // Integer.parseInt throws NumberFormatException on text that is
                                // not a number; the catch below reports it to the player.
                                int value = Integer.parseInt(cmd[4]);
                                this.plugin.api_2.Groups.set.Rank(cmd[2], value);
                                player.sendTextMessage(this.Grün + "Rank from group '" + cmd[2] + "' changed!");
                            } //End of group name rank change
                            // "chatcolor" is handled here but is not listed in the help text. The
                            // value in cmd[4] is stored as given and later put in front of
                            // templated chat lines for this group's members.
                            if (cmd[3].toLowerCase().equals("chatcolor") && this.plugin.hasPermission(player, "permissionmanager.groups.chatcolor")) {
                                pem = true;
                                if (this.plugin.api_2.Groups.set.ChatColor(cmd[2], cmd[4])) {
                                    player.sendTextMessage(this.Grün + "ChatColor from group '" + cmd[2] + "' changed!");
                                } else {
                                    player.sendTextMessage(this.Rot + "ChatColor from group '" + cmd[2] + "' can not be changed!");
                                }
                            } //End of group name Chatcolor change
                        } // End of command with 5 args
                    }// End of group <group> ...

// Start of /pm user <playername> ...
                    if (cmd[1].toLowerCase().equals("user")) {
                        if (this.plugin.debug > 0) {
                            System.out.println(this.plugin.PluginName + "[DEBUG]: 'user' erkannt!");
                        }
                        // The target is looked up by name on the server. A null result skips every
                        // user action, pem stays false, and the sender sees the permission
                        // message.
                        Player p2 = this.plugin.getServer().getPlayer(cmd[2]);
                        if (p2 != null) {
                            // Player info lists the target's UID, stored groups and stored
                            // permissions in the order api_2 returns them.
                            if (cmd.length == 4) {
                                if (this.plugin.debug > 0) {
                                    System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length == 4");
                                }
                                if (cmd[3].toLowerCase().equals("info") && this.plugin.hasPermission(player, "permissionmanager.users.info")) {
                                    pem = true;
                                    player.sendTextMessage(this.Orange + "------Player-Info------");
                                    player.sendTextMessage(this.Orange + "UID: " + p2.getUID());
                                    player.sendTextMessage(this.Orange + "groups:");

                                    // Lookup exceptions here end the listing partway through, with
                                    // the "Player not found" or "Group not found" reply after the
                                    // lines already sent.
                                    for (String g : this.plugin.api_2.Users.getGroups(p2)) {
                                        player.sendTextMessage(this.Orange + "- " + g);
                                    }

                                    player.sendTextMessage(this.Orange + "permissions:");

                                    for (String p : this.plugin.api_2.Users.getPermissions(p2)) {
                                        player.sendTextMessage(this.Orange + "- " + p);
                                    }

                                    player.sendTextMessage(this.Orange + "-----------------------");
                                }//End of Player-Info
                            }
                            // Five-word user actions take their value from cmd[4]: a permission
                            // node for add/remove, or a group name for the group actions.
                            if (cmd.length == 5) {
                                if (this.plugin.debug > 0) {
                                    System.out.println(this.plugin.PluginName + "[DEBUG]: cmd.length == 5");
                                }

                                // Hoisted once because every user action below uses the same
                                // argument.
                                String value = cmd[4];

                                // After each change, the sender gets a green reply, and the target
                                // gets a notice only while isConnected reports true.
                                if (cmd[3].toLowerCase().equals("add") && this.plugin.hasPermission(player, "permissionmanager.users.permissions.add")) {
                                    pem = true;
                                    this.plugin.api_2.Users.addPermission(p2, value);
                                    player.sendTextMessage(this.Grün + "Added permission to the player '" + cmd[2] + "'!");
                                    // Guards the notice, because the found player object is not
                                    // checked for a live connection before this point.
                                    if (p2.isConnected()) {
                                        p2.sendTextMessage(this.Orange + "Your permissions has changed!");
                                    }
                                }//End of <playername> add <permission>
                                if (cmd[3].toLowerCase().equals("remove") && this.plugin.hasPermission(player, "permissionmanager.users.permissions.remove")) {
                                    pem = true;
                                    this.plugin.api_2.Users.removePermission(p2, value);
                                    player.sendTextMessage(this.Grün + "Removed permission from the player '" + cmd[2] + "'!");
                                    if (p2.isConnected()) {
                                        p2.sendTextMessage(this.Orange + "Your permissions has changed!");
                                    }
                                } //End of <playername> remove <permission>
                                // setgroup can also change the game's own permission group. That
                                // happens only when Change_Servergroup_with_Group is enabled and
                                // the chosen group names a non-null, non-empty server group, so a
                                // group without one leaves the game permission group as it is.
                                if (cmd[3].toLowerCase().equals("setgroup") && this.plugin.hasPermission(player, "permissionmanager.users.group.set")) {
                                    pem = true;
                                    this.plugin.api_2.Users.setGroups(p2, value);
                                    player.sendTextMessage(this.Grün + "Set the group of the player '" + cmd[2] + "'!");
                                    // Servergroup(value) is called again for the null test, the
                                    // empty test and the assignment. All three calls go to storage
                                    // with the same group name.
                                    if (this.plugin.Config.getChange_Servergroup_with_Group() && (this.plugin.api_2.Groups.get.Servergroup(value) != null && !this.plugin.api_2.Groups.get.Servergroup(value).equals(""))) {
                                        p2.setPermissionGroup(this.plugin.api_2.Groups.get.Servergroup(value));
                                    }
                                    if (p2.isConnected()) {
                                        p2.sendTextMessage(this.Orange + "Your permissions has changed!");
                                    }
                                } //End of <playername> setgroup <group>
                                if (cmd[3].toLowerCase().equals("addgroup") && this.plugin.hasPermission(player, "permissionmanager.users.group.add")) {
                                    pem = true;
                                    this.plugin.api_2.Users.addGroups(p2, value);
                                    player.sendTextMessage(this.Grün + "Added the group of the player '" + cmd[2] + "'!");
                                    if (p2.isConnected()) {
                                        p2.sendTextMessage(this.Orange + "Your permissions has changed!");
                                    }
                                } //End of <playername> addgroup <group>
                                if (cmd[3].toLowerCase().equals("removegroup") && this.plugin.hasPermission(player, "permissionmanager.users.group.remove")) {
                                    pem = true;
                                    this.plugin.api_2.Users.removeGroups(p2, value);
                                    player.sendTextMessage(this.Grün + "Removed the group of the player '" + cmd[2] + "'!");
                                    if (p2.isConnected()) {
                                        p2.sendTextMessage(this.Orange + "Your permissions has changed!");
                                    }
                                } //End of <playername> removegroup <group>
                            }
                        }
                    }
                } //End of group and user commands

                // pem stays false when the words matched no branch, or matched one the sender
                // lacks the permission for. Both cases get this status message for five seconds.
                if (pem == false) {
                    player.showStatusMessage("You have not anouth permission to do that!", 5);
                }
            }
        } catch (GroupAlreadyExistException ex) {
            // Raised by group creation on a duplicate name. Nothing was created, and no permission
            // message follows.
            player.sendTextMessage(this.Rot + "Group already exist!");
        } catch (GroupNotFoundException ex) {
            // Raised by group getters and setters for a name that does not exist. The text names
            // permissions.yml as where groups are looked up.
            player.sendTextMessage(this.Rot + "Group not found in the permissions.yml");
        } catch (UserNotFoundException ex) {
            player.sendTextMessage(this.Rot + "Player not found in the permissions.yml");
        } catch (NumberFormatException ex) {
            // The only parseInt in this handler is in the rank branch, and that branch runs only
            // with five words, so cmd[2] is always present when this reply is built.
            player.sendTextMessage(this.Rot + "Rank from group '" + cmd[2] + "' can not be changed!");
        }
    }

    /**
     * Handles "pm" text lines from the event input and prints every result to standard output,
     * never to players. No permission checks apply, and each form is matched by exact word count.
     */
    @EventMethod
    public void onInputEvent(InputEvent event) {
        String input = event.getInput();
        // Same single-space splitting as the player command, but the first word has no slash.
        String[] in = input.split(" ");
        if (in.length >= 2) {
            // Input with fewer than two words, or a first word other than "pm" in any case, is
            // ignored.
            if (in[0].toLowerCase().equals("pm")) {
                if (in.length == 2) {
                    if (in[1].toLowerCase().equals("groups")) {
                        // Lists every stored group name, then a separator line. "users" does the
                        // same for stored users.
                        this.plugin.api_2.Groups.getAllGroups().forEach(g -> {
                            System.out.println("- " + g);
                        });
                        System.out.println("--------------");
                    } //End of pm groups
                    if (in[1].toLowerCase().equals("users")) {
                        this.plugin.api_2.Users.getAllUsers().forEach(u -> {
                            System.out.println("- " + u);
                        });
                        System.out.println("--------------");
                    } //End of pm users
                } //End of 2 args 

                // Three-word forms take a player name in in[2] and look it up among players on the
                // server.
                if (in.length == 3) {
                    // setadmin uses the literal group name "Admin", not the admin group from
                    // Config used by the bare "/pm" command.
                    if (in[1].toLowerCase().equals("setadmin")) {
                        Player player = this.plugin.getServer().getPlayer(in[2]);
                        if (player != null) {
                            // addUser runs first so a stored entry exists before setGroups. An
                            // unknown player name does nothing at all.
                            this.plugin.api_2.Users.addUser(player);
                            try {
                                this.plugin.api_2.Users.setGroups(player, "Admin");
                            } catch (UserNotFoundException ex) {
                                System.out.println("User was not found!");
                            }
                        }
                    } //End of pm setadmin <playername>
                    // The lookup result is passed straight on without a null check. Any missing
                    // user or group is reported as a single combined line.
                    if (in[1].toLowerCase().equals("getprefix")) {
                        Player player = this.plugin.getServer().getPlayer(in[2]);
                        try {
                            System.out.println(this.plugin.api_2.Users.getPlayerPrefix(player));
                        } catch (UserNotFoundException | GroupNotFoundException ex) {
                            System.out.println("Player / Group not found!");
                        }
                    } //End of pm getprefix <playername>
                } //End of 3 args

                // "pm group <name> info" mirrors the player-facing group info on standard output,
                // with the same getters and the same order of fields.
                if (in.length == 4) {
                    if (in[1].toLowerCase().equals("group")) {
                        // Other four-word forms are not handled and produce no output.
                        if (in[3].toLowerCase().equals("info")) {

                            String g = in[2];
                            try {
                                System.out.println("Name: " + in[2]);
                                System.out.println("Rank: " + this.plugin.api_2.Groups.get.Rank(g));
                                System.out.println("Default: " + this.plugin.api_2.Groups.get.Default(g));
                                System.out.println("Prefix: " + this.plugin.api_2.Groups.get.Prefix(g));
                                System.out.println("Sufix: " + this.plugin.api_2.Groups.get.Sufix(g));
                                System.out.println("Inheritance:");
                                this.plugin.api_2.Groups.get.Inheritance(g).forEach(i -> {
                                    System.out.println("- " + i);
                                });
                                System.out.println("Permissions:");
                                this.plugin.api_2.Groups.get.GroupPermissions(g).forEach(p -> {
                                    System.out.println("- " + p);
                                });
                                System.out.println("--------------");
                            } catch (GroupNotFoundException ex) {
                                System.out.println("Group was not found!");
                            }
                        }
                    } //End of pm group <groupname> info
                } //End of 4 args
            } //end of first command check
        }// end of if >= 2 
    } //end of InputEvent

    /**
     * Completes a pending getid request when the player interacts with an NPC. Without a pending
     * request the interaction is left alone.
     */
    @EventMethod
    public void onPlayerNpcInteractionEvent(PlayerNpcInteractionEvent event) {
        Player player = event.getPlayer();

        // The cast relies on the attribute written at connect. It holds true only after "/pm
        // getid" with empty hands.
        if ((boolean) player.getAttribute(this.AttGetID)) {
            Npc npc = event.getNpc();
            player.sendTextMessage("---------NPC Info----------");
            player.sendTextMessage("  Type-ID = " + npc.getTypeID());
            player.sendTextMessage("Type-Name = " + npc.getType().toString());
            player.sendTextMessage("Global-ID = " + npc.getGlobalID());
            player.sendTextMessage("     Name = " + npc.getName());
            player.sendTextMessage("------------End-----------");
            // Cleared after the report, so only the first NPC interaction after the command is
            // reported.
            player.setAttribute(this.AttGetID, false);
        }
    }

    /**
     * Completes a pending getid request for objects. Signs and chests also report their object
     * info ID, while other objects report only type and variation.
     */
    @EventMethod
    public void onPlayerObjectInteractionEvent(PlayerObjectInteractionEvent event) {
        Player player = event.getPlayer();

        // Same flag as the NPC handler. Whichever interaction fires first consumes it.
        if ((boolean) player.getAttribute(this.AttGetID)) {
            net.risingworld.api.utils.Definitions.ObjectDefinition def = event.getObjectDefinition();
            // Cleared before the report, so the request ends even if a later step fails.
            player.setAttribute(this.AttGetID, false);
            // The object definition supplies the sign and chest tests. Signs are checked first,
            // and anything that is neither gets the shorter report.
            if (def.isSign()) {
                player.sendTextMessage("------------Sign Info-------------");
                player.sendTextMessage("            Sign-ID = " + event.getObjectInfoID());
                player.sendTextMessage("     Obejct-Type-ID = " + event.getObjectTypeID());
                player.sendTextMessage("Objekt-Variation-ID = " + event.getObjectVariation());
                player.sendTextMessage("---------------End-----------------");
            } else if (def.isChest()) {
                player.sendTextMessage("------------NPC Info-------------");
                player.sendTextMessage("           Chest-ID = " + event.getObjectInfoID());
                player.sendTextMessage("     Obejct-Type-ID = " + event.getObjectTypeID());
                player.sendTextMessage("Objekt-Variation-ID = " + event.getObjectVariation());
                player.sendTextMessage("---------------End-----------------");
            } else {
                // The shorter report leaves out getObjectInfoID, which appears only in the sign
                // and chest branches above.
                player.sendTextMessage("------------Objekt Info-------------");
                player.sendTextMessage("     Obejct-Type-ID = " + event.getObjectTypeID());
                player.sendTextMessage("Objekt-Variation-ID = " + event.getObjectVariation());
                player.sendTextMessage("---------------End-----------------");
            }
        }
    }

}

package de.melririo.java.permissionmanager;

import de.chaoswg.ToolsAPI;
import de.melririo.java.permissionmanager.ClassPermissionFile.ClassGroupDetail;
import de.melririo.java.permissionmanager.ClassPermissionFile.ClassGroupDetail.ClassGroupOptionDetail;
import de.melririo.java.permissionmanager.ClassPermissionFile.ClassUserDetail;
import de.melririo.java.permissionmanager.exception.GroupAlreadyExistException;
import de.melririo.java.permissionmanager.exception.GroupNotFoundException;
import de.melririo.java.permissionmanager.exception.UserNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.risingworld.api.objects.Player;

import org.yaml.snakeyaml.DumperOptions;

public class FileManager {
	
	/**
	 * This FileManager handles the PermissionFile

	 * To Read and Write in the PermissionFile use these methods,
	 * For Groups use {@link #Groups}, for Users use {@link #Users}
	 */
PermissionManager plugin ;
	
    /**
     * Leaves plugin null, so any group or user method called on an instance built this way throws
     * NullPointerException.
     */
    public FileManager() {};

	/**
	 * Both inner managers read plugin when they are used, so plugin must be set before any of
	 * their methods are called.
	 */
	public FileManager(PermissionManager plugin) {
		Groups = new Groups();
		Users = new Users();
		this.plugin = plugin;
	}

	Groups Groups;
    Users Users;
	
	// ****************************************
	// *************** Groups *****************
	// ****************************************
	/**
	 * Groups - Group Manager
	 * <br>
	 */
	public class Groups {
		// get
		public get get = new get();
		// set
		public set set = new set();
		public Groups() {};
		// get
		/**
	     * @return Returns the List of Groups
	     */
	    public List<String> getAllGroups() {
	    	List<String> groups = new ArrayList<String>();
	    	plugin.YAML.getGroups().keySet().forEach((key) -> {
	            groups.add(key);
	        });
	    	return groups;
	    }
	    
		/**
	     * @return Returns {@code String} of the Default Group
	     */
		public String getDefaultGroup() {
			// Returns the first group whose default flag is set, in the map's key order. If
			// several groups are marked default, which one wins depends on that order. It returns
			// null when none is default.
			for (String group : getAllGroups()) if (plugin.YAML.getGroups().get(group).getOptions().getDefault()) return group;
			return null;
		}
		
	    /**
		 * @return if it has the Group
		 * @param group is a {@code String} it will be check
		 * @return is a {@code boolean}: true if the group exists - false if it does not exist
		 * 
		 */
		public boolean hasGroup(String group) {
			if (plugin.debug > 0) {
				System.out.println(plugin.PluginName + "[DEBUG]: getAllGroups");
				getAllGroups().forEach((g) -> {
					System.out.println("- " + g);
				});
				System.out.println(plugin.PluginName + "[DEBUG]: hasGroup = " + getAllGroups().contains(group));
			}
			// Builds a fresh list of all group names on every call, so every get and set does a
			// linear scan before reaching the map.
			return getAllGroups().contains(group);
		}
		/**
		 * Create a new Group
		 * @param GroupName is the Name of the New Group
		 * @throws GroupAlreadyExistException throws if the Group Already exist
		 */
		public void addNewGroup(String GroupName) throws GroupAlreadyExistException  {
			addNewGroup(GroupName, false);
		}
		
		/**
		 * Create a new Group
		 * @param GroupName is the Name of the New Group
		 * @param def is the Default Value of the New Group
		 * @throws GroupAlreadyExistException throws if the Group Already exist
		 */
		public void addNewGroup(String GroupName, boolean def) throws GroupAlreadyExistException  {
			// check if the group exist
			if (hasGroup(GroupName) != true) {
				// A new group starts with rank -1, an upper-cased name as prefix, and empty
				// inheritance and permission lists. The lists must be non-null because the add and
				// remove methods use them directly.
				ClassGroupDetail gDetails = new ClassGroupDetail();
				// create a class of Options
				ClassGroupOptionDetail cl = new ClassGroupOptionDetail();
				// set the values
				cl.setDefault(def);
				// For example, "admin" gets the prefix "ADMIN". A null GroupName would throw
				// NullPointerException here, after the existence check.
				cl.setPrefix(GroupName.toUpperCase());
				cl.setRank(-1);
				
				// add the cl to the gDetails
				gDetails.setOptions(cl);

				// set the inheritance
				List<String> inheritance = new ArrayList<String>();
				gDetails.setInheritance(inheritance);
				
				// add the permissions
				List<String> permissions = new ArrayList<String>();
				gDetails.setPermissions(permissions);
				
				// add the map
				plugin.YAML.getGroups().put(GroupName, gDetails);
				// Saved only after the group is fully built and put in the map.
				YamlÜberschreiben();
			} else throw new GroupAlreadyExistException();
		}
		
		public void removeGroup(String GroupName) throws GroupNotFoundException {
			// check if the group exist
			if (hasGroup(GroupName))  {
				// Users that still list this group keep the name, so a later getPlayerPrefix on
				// such a user throws GroupNotFoundException.
				plugin.YAML.getGroups().remove(GroupName);
				YamlÜberschreiben();
			} else throw new GroupNotFoundException();
		}
		
		public boolean addGroupPermission(String group, String permission) throws GroupNotFoundException {
			if (hasGroup(group)) {
				// Permissions are a list, so adding an existing permission appends a duplicate
				// instead of returning false.
				boolean changed = plugin.YAML.getGroups().get(group).getPermissions().add(permission);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new GroupNotFoundException();
		}
		
		public boolean removeGroupPermission(String group, String permission) throws GroupNotFoundException {
			if (hasGroup(group)) {
				// List.remove(Object) removes only the first matching entry, so duplicates added
				// earlier stay behind.
				boolean changed = plugin.YAML.getGroups().get(group).getPermissions().remove(permission);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new GroupNotFoundException();
		}
		public class get {
			public String Prefix(String group) throws GroupNotFoundException {
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getOptions().getPrefix();
				else throw new GroupNotFoundException();
			}
		
			public String Sufix(String group) throws GroupNotFoundException {
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getOptions().getSufix();
				else throw new GroupNotFoundException();
			}
			
			public String ChatColor(String group) throws GroupNotFoundException {
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getOptions().getChatColor();
				else throw new GroupNotFoundException();
			}
			
			public String Servergroup(String group) throws GroupNotFoundException {
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getOptions().getServergroup();
				else throw new GroupNotFoundException();
			}
		
			/**
			 * @return Returns all GroupPermissions
			 * @param group is a {@code String} to identify the group
			 * @return List of {@code String}
			 */
			public List<String> GroupPermissions(String group) throws GroupNotFoundException {
				// Returns the stored list itself, not a copy. Edits through it change the live
				// data but are not written to the file.
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getPermissions();
				else throw new GroupNotFoundException();
			}
			
			public int Rank(String group) throws GroupNotFoundException {
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getOptions().getRank();
				else throw new GroupNotFoundException();
			}
			
			public boolean Default(String group) throws GroupNotFoundException {
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getOptions().getDefault();
				else throw new GroupNotFoundException();
			}
			
			public List<String> Inheritance(String group) throws GroupNotFoundException {
				// Also the live list. Changes made through it skip the save.
				if (hasGroup(group)) return plugin.YAML.getGroups().get(group).getInheritance();
				else throw new GroupNotFoundException();
			}
		}
		
		public class set {
			public boolean Prefix(String group, String prefix) throws GroupNotFoundException {
				if (hasGroup(group)) {
					plugin.YAML.getGroups().get(group).getOptions().setPrefix(prefix);
					YamlÜberschreiben();
					return true;
				} else throw new GroupNotFoundException();
			}
		
			public boolean Sufix(String group, String sufix) throws GroupNotFoundException {
				if (hasGroup(group)) { 
					plugin.YAML.getGroups().get(group).getOptions().setSufix(sufix);
					YamlÜberschreiben();
					return true;
				} else throw new GroupNotFoundException();
			}
			
			public boolean ChatColor(String group, String ChatColor) throws GroupNotFoundException {
				if (hasGroup(group)) { 
					plugin.YAML.getGroups().get(group).getOptions().setChatColor(ChatColor);
					YamlÜberschreiben();
					return true;
				} else throw new GroupNotFoundException();
			}
			
			public boolean Servergroup(String group, String Servergroup )throws GroupNotFoundException {
				if (hasGroup(group)) { 
					plugin.YAML.getGroups().get(group).getOptions().setServergroup(Servergroup);
					YamlÜberschreiben();
					return true;
				} else throw new GroupNotFoundException();
			}
		
			public void Rank(String group, int rank) throws GroupNotFoundException {
				if (hasGroup(group)) {
					plugin.YAML.getGroups().get(group).getOptions().setRank(rank);
					YamlÜberschreiben();
				} else throw new GroupNotFoundException();
			}
			
			public void Default(String group, boolean Default) throws GroupNotFoundException {
				if (hasGroup(group)) {
					if (plugin.debug > 0) {
						System.out.println(plugin.PluginName + "[DEBUG]: ---------------------");
						System.out.println(plugin.PluginName + "[DEBUG]: DEFAULT");
						System.out.println(plugin.PluginName + "[DEBUG]: ---------------------");
						System.out.println(plugin.PluginName + "[DEBUG]: YAML = " + plugin.YAML);
						System.out.println(plugin.PluginName + "[DEBUG]: YAML.getGroups() = " + plugin.YAML.getGroups());
						System.out.println(plugin.PluginName + "[DEBUG]: YAML.getGroups().get(group) = " + plugin.YAML.getGroups().get(group));
						System.out.println(plugin.PluginName + "[DEBUG]: YAML.getGroups().get(group).getOptions() = " + plugin.YAML.getGroups().get(group).getOptions());
						System.out.println(plugin.PluginName + "[DEBUG]: ---------------------");
					}
					// Setting one group as default does not clear the flag on other groups, so
					// getDefaultGroup may then pick a different one.
					plugin.YAML.getGroups().get(group).getOptions().setDefault(Default);
					YamlÜberschreiben();
				} 
				else throw new GroupNotFoundException();
			}
			
			public boolean addInheritance(String group, String inheritance) throws GroupNotFoundException {
				if (hasGroup(group)) {
					// Inheritance is a list: duplicates are appended, and the inherited name is
					// not checked to exist as a group.
					boolean changed = plugin.YAML.getGroups().get(group).getInheritance().add(inheritance);
					if (changed) YamlÜberschreiben();
					return changed;
				} else throw new GroupNotFoundException();
			}
			
			public boolean removeInheritance(String group, String inheritance) throws GroupNotFoundException {
				if (hasGroup(group)) {
					boolean changed = plugin.YAML.getGroups().get(group).getInheritance().remove(inheritance);
					if (changed) YamlÜberschreiben();
					return changed;
				} else throw new GroupNotFoundException();
			}
		}
	}
	
	// ****************************************
	// ***************** User *****************
	// ****************************************
	
	/**
	 * Users - User Manager
	 * <br>
	 */
	public class Users {
		void addUser(Player player) {
			addUser(player.getUID());
		}
		/**
		 * Any existing entry for this uid is overwritten with empty permissions and groups, and
		 * the file is saved.
		 */
		void addUser(long uid) {
			ClassUserDetail uDetails = new ClassUserDetail();
			// add the permissions
			List<String> permissions = new ArrayList<String>();
			// Both lists must be non-null, because the getters and add/remove methods use them
			// without checks.
			uDetails.setPermissions(permissions);
			// add the Group
			List<String> groups = new ArrayList<String>();
			uDetails.setGroup(groups);
			// add the map
			plugin.YAML.getUsers().put(uid, uDetails);
			YamlÜberschreiben();
		}
		
		boolean hasUser(long uid) {
			// Copies all uids to a list and searches linearly, and the long is boxed for the
			// lookup.
			return getAllUsers().contains(uid);
		}
		
		/**
	     * @return Returns the List of Users
	     */
	    public List<Long> getAllUsers() {
	    	List<Long> users = new ArrayList<Long>();
	    	plugin.YAML.getUsers().keySet().forEach((user) -> {
	            users.add(user);
	        });
	    	return users;
	    }
		
		/**
		 * @examples {@code List<String> Groups = api.Users.getGroups(uid);<br>
		 * 						  Groups.forEach((Group) -{<br>
		 * 						      System.out.println(Player.getName() + " are in the group: " + Group);<br>
		 * 						  });}
		 * @param player is the player
		 * @return The Groups as a {@code List<String>} are saved in the PermissionFile
		 * @throws UserNotFoundException throws if the UID is not found
		 */
		public List<String> getGroups(Player player) throws UserNotFoundException {
			return getGroups(player.getUID());
		}
		
		/**
		 * @param uid is the uid AKA the UID of the Player
		 * @examples {@code List<String> Groups = api.Users.getGroups(uid);<br>
		 * 						  Groups.forEach((Group) -{<br>
		 * 						  	  System.out.println(PlayerName + " are in the group: " + Group);<br>
		 * 						  });}
		 * @return The Groups as a {@code List<String>} are saved in the PermissionFile
		 * @throws UserNotFoundException throws if the UID is not found
		 */
		public List<String> getGroups(long uid) throws UserNotFoundException {
			// Returns the live list. Callers that modify it bypass the save.
			if (hasUser(uid)) return plugin.YAML.getUsers().get(uid).getGroup();
			else throw new UserNotFoundException();
		}
	     
		/**
	     * <br>
		 * Adds a player to the group<br>
	     * @param player is the {@code Player} to identify the player
	     * @param group is a {@code String} to identify the group
	     * @return is a {@code boolean}: true if the group does not exist and is successfully added - false if the group only exists
		 * @throws UserNotFoundException throws if the UID is not found
	     */
		public boolean addGroups(Player player, String group) throws UserNotFoundException {
			return addGroups(player.getUID(), group);
		}
		/**
	     * <br>
		 * Adds a player to the group<br>
	     * @param uid is a {@code long} to identify the player
	     * @param group is a {@code String} to identify the group
	     * @return is a {@code boolean}: true if the group does not exist and is successfully added - false if the group only exists
		 * @throws UserNotFoundException throws if the UID is not found
	     */
		public boolean addGroups(long uid, String group) throws UserNotFoundException {
			if (hasUser(uid)) {
				// The group name is not checked against the existing groups, and on a list a
				// duplicate is appended rather than rejected.
				boolean changed = plugin.YAML.getUsers().get(uid).getGroup().add(group);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new UserNotFoundException();
	     }
	     
		/**
	     * <br>
		 * Removes a player from the group<br>
	     * @param player is the {@code Player} to identify the player
	     * @param group is a {@code String} to identify the group
	     * @return is a {@code boolean}: true if the group was in the list and is successfully removed - false otherwise
		 * @throws UserNotFoundException throws if the UID is not found
	     */
		public boolean removeGroups(Player player, String group) throws UserNotFoundException {
			return removeGroups(player.getUID(), group);
		}
	     
		/**
	     * <br>
		 * Removes a player from the group<br>
	     * @param uid is a {@code long} to identify the player
	     * @param group is a {@code String} to identify the group
	     * @return is a {@code boolean}: true if the group was in the list and is successfully removed - false otherwise
		 * @throws UserNotFoundException throws if the UID is not found
	     */
		public boolean removeGroups(long uid, String group) throws UserNotFoundException {
			if (hasUser(uid)) {
				boolean changed = plugin.YAML.getUsers().get(uid).getGroup().remove(group);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new UserNotFoundException();
	     }
	     
		/**
	     * <br>
		 * Sets a player from the group<br>
	     * @param player is the {@code Player} to identify the player
	     * @param group is a {@code String} to identify the group
	     * @return is a {@code boolean}: true if the group is successfully set - false otherwise
		 * @throws UserNotFoundException throws if the UID is not found
	     */
		public boolean setGroups(Player player, String group) throws UserNotFoundException {
			return setGroups(player.getUID(), group);
		}
	     
		/**
	     * <br>
		 * Sets a player from the group<br>
	     * @param uid is a {@code long} to identify the player
	     * @param group is a {@code String} to identify the group
	     * @return is a {@code boolean}: true if the group is successfully set - false otherwise
		 * @throws UserNotFoundException throws if the UID is not found
	     */
		public boolean setGroups(long uid, String group) throws UserNotFoundException {
			// Replaces all groups with exactly one. The clear runs before the add, so the list
			// holds only the new group afterwards.
			if (hasUser(uid)) {
				// If the add below did not report a change, the cleared list would stay in memory
				// and not be written.
				plugin.YAML.getUsers().get(uid).getGroup().clear();
				// On an ArrayList add always returns true, so the file is always rewritten here,
				// even when the group was already the only one.
				boolean changed = plugin.YAML.getUsers().get(uid).getGroup().add(group);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new UserNotFoundException();
	     }
	    
	    /**
	     * <br>
	     * 
	     * @param player is the {@code Player } to identify the player <br>
	     * @return Returns the PlayerPermission as a {@code List} of {@code String}<br>
	     * @throws UserNotFoundException throws if the UID is not found
	     */
	    public List<String> getPermissions(Player player) throws UserNotFoundException {
	    	return getPermissions(player.getUID());
	    }
	    
	    /**
	     * <br>
	     * 
	     * @param uid is the {@code long } to identify the player <br>
	     * @return Returns the PlayerPermission as a {@code List} of {@code String}<br>
	     * @throws UserNotFoundException throws if the UID is not found
	     */
	    public List<String> getPermissions(long uid) throws UserNotFoundException {
	    	// Returns the live list. Changes made through it are not persisted.
	    	if (hasUser(uid)) return plugin.YAML.getUsers().get(uid).getPermissions();
			else throw new UserNotFoundException();
	    }

	    public boolean addPermission(Player player, String permission) throws UserNotFoundException {
	    	return addPermission(player.getUID(), permission);
	    }
	    
	    public boolean addPermission(long uid, String permission) throws UserNotFoundException {
	    	if (hasUser(uid)) {
				boolean changed = plugin.YAML.getUsers().get(uid).getPermissions().add(permission);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new UserNotFoundException();
	    }

	    public boolean removePermission(Player player, String permission) throws UserNotFoundException {
	    	return removePermission(player.getUID(), permission);
	    }
	    
	    public boolean removePermission(long uid, String permission) throws UserNotFoundException {
	    	if (hasUser(uid)) {
				boolean changed = plugin.YAML.getUsers().get(uid).getPermissions().remove(permission);
				if (changed) YamlÜberschreiben();
				return changed;
			} else throw new UserNotFoundException();
	    }
	    
	    /**
	     * <br>
	     * Does the user have a Group?
	     * @param player is a <b>Player</b> to identify the player
	     * @return is a <u>{@code boolean}</u>: true if this player have a group - false if he has not a group
	     * @throws UserNotFoundException throws if the UID is not found
	     */
	    public boolean hasGroup(Player player) throws UserNotFoundException  {
	    	return hasGroup(player.getUID());
	    }
	    
	    /**
	     * <br>
	     * Does the user have a Group?<br>
	     * @param uid is a <i><u>{@code @long}</u> to identify the player
	     * @return is a <u>{@code boolean}</u>: true if this player have a group - false if he has not a group
	     * @throws UserNotFoundException throws if the UID is not found
	     */
	    public boolean hasGroup(long uid)  throws UserNotFoundException  {
	    	// Throws UserNotFoundException through getGroups rather than returning false for an
	    	// unknown uid.
	    	return !getGroups(uid).isEmpty();
	    }

	    /**
	     * <br>
	     * What is the Player Prefix?<br>
	     * @param player is a <b>Player</b> to identify the player
	     * @return the Prefix of the from the User
	     * @throws UserNotFoundException throws if the UID is not found
	     * @throws GroupNotFoundException throws if the first Group of the UID is not found
	     */
	    public String getPlayerPrefix(Player player) throws UserNotFoundException, GroupNotFoundException {
	    	return getPlayerPrefix(player.getUID());
	    }
	    
	    /**
	     * <br>
	     * What is the Player Prefix?<br>
	     * @param uid is a <i><u>{@code @long}</u> to identify the player
	     * @return the Prefix of the from the User
	     * @throws UserNotFoundException throws if the UID is not found
	     * @throws GroupNotFoundException throws if the first Group of the UID is not found
	     */
	    public String getPlayerPrefix(long uid) throws UserNotFoundException, GroupNotFoundException {
	    	if (hasUser(uid)) {
	    		if (!hasGroup(uid)) return null;
				if (plugin.debug > 0) {
					System.out.println(plugin.PluginName + "[DEBUG]: hasUser = true");
					System.out.println(plugin.PluginName + "[DEBUG]: FirstGroup: " + getGroups(uid).get(0));
				}
	    		// Only the user's first group is consulted. A user with an empty group list has no
	    		// prefix.
	    		String group = getGroups(uid).get(0);
				// A null or empty prefix both fall through to the null return. A first group that
				// no longer exists makes Prefix throw GroupNotFoundException.
				if ((plugin.api_2.Groups.get.Prefix(group)) != null) if (!(plugin.api_2.Groups.get.Prefix(group).equals(""))) return plugin.api_2.Groups.get.Prefix(group);
	    		return null;
			} else throw new UserNotFoundException();
	    }
	    
	    /**
	     * <br>
	     * What is the Player Sufix?<br>
	     * @param player is a <b>Player</b> to identify the player
	     * @return the Sufix of the from the User
	     * @throws UserNotFoundException throws if the UID is not found
	     * @throws GroupNotFoundException throws if the first Group of the UID is not found
	     */
	    public String getPlayerSufix(Player player) throws UserNotFoundException, GroupNotFoundException {
	    	return getPlayerSufix(player.getUID());
	    }
	    
	    /**
	     * <br>
	     * What is the Player Sufix?<br>
	     * @param uid is a <i><u>{@code @long}</u> to identify the player
	     * @return the Sufix of the from the User
	     * @throws UserNotFoundException throws if the UID is not found
	     * @throws GroupNotFoundException throws if the first Group of the UID is not found
	     */
	    public String getPlayerSufix(long uid) throws UserNotFoundException, GroupNotFoundException{
	    	if (hasUser(uid)) {
	    		if (!hasGroup(uid)) return null;
				if (plugin.debug > 0) {
					System.out.println(plugin.PluginName + "[DEBUG]: hasUser = true");
					System.out.println(plugin.PluginName + "[DEBUG]: FirstGroup: " + getGroups(uid).get(0));
				}
	    		// Only the user's first group is consulted. An empty group list has no suffix.
	    		String group = getGroups(uid).get(0);
				// A null or empty suffix both fall through to the null return.
				if ((plugin.api_2.Groups.get.Sufix(group)) != null) if (!(plugin.api_2.Groups.get.Sufix(group).equals(""))) return plugin.api_2.Groups.get.Sufix(group);
	    		return null;
			} else throw new UserNotFoundException();
	    }
	    
	    /**
	     * <br>
	     * What is the Player ChatColor?<br>
	     * @param player is a <b>Player</b> to identify the player
	     * @return the ChatColor of the from the User
	     * @throws UserNotFoundException throws if the UID is not found
	     * @throws GroupNotFoundException throws if the first Group of the UID is not found
	     */
	    public String getPlayerChatColor(Player player) throws UserNotFoundException, GroupNotFoundException {
	    	return getPlayerChatColor(player.getUID());
	    }
	    
	    /**
	     * <br>
	     * What is the Player ChatColor?<br>
	     * @param uid is a <i><u>{@code @long}</u> to identify the player
	     * @return the ChatColor of the from the User
	     * @throws UserNotFoundException throws if the UID is not found
	     * @throws GroupNotFoundException throws if the first Group of the UID is not found
	     */
	    public String getPlayerChatColor(long uid) throws UserNotFoundException, GroupNotFoundException{
	    	if (hasUser(uid)) {
	    		if (!hasGroup(uid)) return "[#ffffff]";
				if (plugin.debug > 0) {
					System.out.println(plugin.PluginName + "[DEBUG]: hasUser = true");
					System.out.println(plugin.PluginName + "[DEBUG]: FirstGroup: " + getGroups(uid).get(0));
				}
	    		// Only the user's first group is consulted. An empty group list gets the
	    		// "[#ffffff]" fallback.
	    		String group = getGroups(uid).get(0);
				// A null or empty chat color falls through to the "[#ffffff]" fallback, so this
				// method never returns null for a known user.
				if ((plugin.api_2.Groups.get.ChatColor(group)) != null) if (!(plugin.api_2.Groups.get.ChatColor(group).equals(""))) return plugin.api_2.Groups.get.ChatColor(group);
	    		return "[#ffffff]";
			} else throw new UserNotFoundException();
	    }
	    
	    
	    
	    
	    
	}
	
	
	// ****************************************
	// *************** Technical **************
	// ****************************************
	
	//*** Get Access to the variables****
	class YAML {
		Map<String, ClassGroupDetail>groups;
		ClassGroupDetail gDetails;
		ClassGroupDetail.ClassGroupOptionDetail options;
		Map<Long, ClassUserDetail>users;
		ClassUserDetail uDetails;
		
		YAML () {
			// Captures the maps held by plugin.YAML at construction. If plugin.YAML is replaced
			// later, this class keeps referring to the old maps.
			groups = plugin.YAML.getGroups();
			gDetails = plugin.gDetails;
			options = plugin.cl;
			users = plugin.YAML.getUsers();
			uDetails = plugin.uDetails;
		}
		
		ClassGroupDetail.ClassGroupOptionDetail getOptions () {
			return options;
		}
		Map<String, ClassGroupDetail> getGroups() {
			return groups;
		}
		Map<Long, ClassUserDetail> getUsers() {
			return users;
		}
	}
	//*** Overwritte the Yaml File ****
	void YamlÜberschreiben() {
		// Writes the whole in-memory permission data, so every caller must finish changing
		// plugin.YAML before calling this.
		ClassPermissionFile daten = plugin.YAML;
    	DumperOptions options = new DumperOptions();
        // Block style with indent 2 and width 80 keeps the file readable as nested lists and maps
        // rather than inline flow syntax.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(80);

        String yamlName = "permissions";

        File dirYamlPhat = new File(plugin.getPath());
        // Builds "<plugin path>/permissions.yml" using the platform file separator.
        String fileCongigFile = dirYamlPhat + System.getProperty("file.separator") + yamlName + ".yml";
        File configFile = new File(fileCongigFile);
        
        // The file is only rewritten when it already exists. If permissions.yml is missing, every
        // change stays in memory and is silently not saved.
        if (configFile.exists()) ToolsAPI.writeYAMAL(configFile, daten, options);
	}
}

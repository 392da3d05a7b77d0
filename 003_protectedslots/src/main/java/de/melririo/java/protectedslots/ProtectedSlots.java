/*
 * Reserves a configurable number of player slots for admins, listed UIDs and, when the
 * PermissionManager plugin is loaded, holders of the protectedslots.login permission. On enable it
 * loads settings through psConfig into the inner Config object and copies the slot count into PS.
 * On each player connect it counts privileged players already online. When the free slots no
 * longer exceed the unused reserve, it kicks the joining player unless they qualify.
 */
package de.melririo.java.protectedslots;

import de.melririo.java.permissionmanager.PermissionManager;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Player;

public class ProtectedSlots extends Plugin implements Listener{

	private psConfig config;
    private Server server;
    private PermissionManager pm;
    /**
     * True only when a plugin named PermissionManager is loaded; pm is assigned only then, so
     * every pm call is guarded by this flag.
     */
    private boolean Per;
    
    int PS;
	//config
	public Config Config;
	/**
	 * Set when a config number fails to parse; the connect handler then skips all checks.
	 */
	private boolean PluginStop = false;
	
	@Override
	public void onEnable() {
		System.out.println("[ProtectedSlots (Java)] Enabled");
		
		System.out.println("[ProtectedSlots (Java)] Load config...");
		String[][] sysConfigArray = { { "Debug", "0" }, 
									  { "SlotAmounth"  , "1"},
									  { "NoAdminPlayersUID", ""}};
        
		config = new psConfig("System", sysConfigArray, this, 0);
		Config = new Config();
		Config.setValues();
		
		this.Per = (this.getPluginByName("PermissionManager") != null);
		if(this.Per) this.pm  = (PermissionManager) this.getPluginByName("PermissionManager");
		
		// PS is copied once here, so later changes to Config values do not affect it.
		PS = Config.get.SlotAmounth();
		
		this.server = this.getServer();
		
		this.registerEventListener(this);
    }

    @Override
    public void onDisable() {
    	System.out.println("[ProtectedSlots (Java)] Desabled");
    }
    
    public class Config{
		int Debug; String NoAdminPlayersUID; int SlotAmounth;
		
		public get get = new get();
		
		/**
		 * Parses in field order, so a bad Debug value leaves NoAdminPlayersUID null and
		 * SlotAmounth at 0.
		 */
		public void setValues() {
			 try {
				 this.Debug = Integer.parseInt(config.getValue("Debug"));
				 this.NoAdminPlayersUID = config.getValue("NoAdminPlayersUID");
				 this.SlotAmounth = Integer.parseInt(config.getValue("SlotAmounth"));
			 } catch (NumberFormatException ex)  {
		            PluginStop = true;
		            System.err.println("[ProtectedSlots (Java)]  ERR: The Config has an Error!");
		            System.err.println("[ProtectedSlots (Java)]  ERR: A number cannot be text!");
		            System.err.println("[ProtectedSlots (Java)]  ERR: --------------------------");
		            System.err.println("[ProtectedSlots (Java)]  ERR: Debug = number (0-9)");
		            System.err.println("[ProtectedSlots (Java)]  ERR: SlotAmounth = number (0-9999)");
		            System.err.println("[ProtectedSlots (Java)]  ERR: NoAdminPlayerUID = text");
		            System.err.println("[ProtectedSlots (Java)]  ERR: --------------------------");
		            System.err.println("[ProtectedSlots (Java)] INFO: Plugin is stopped!");
		            System.out.println("[ProtectedSlots (Java)] Desabled");
		        }
		}
		
		public class get{
			
			public int Debug() {
				return Config.this.Debug; 
			}
			
			public String  NoAdminPlayersUID() {
				return Config.this.NoAdminPlayersUID; 
			}
			
			public int SlotAmounth() {
				return Config.this.SlotAmounth; 
			}

		}
		
	}
    
    /**
     * Matches when the decimal UID appears anywhere in the configured text.
     */
    public boolean inConfig(long uid) {
    	String stUID = String.valueOf(uid);
    	return Config.get.NoAdminPlayersUID().contains(stUID);
    }
	
	////////////////////////////////////////////////////////////////////////////////////
	@EventMethod
	public void onPlayerConnectEvent( PlayerConnectEvent event ) {
		Player player = event.getPlayer();
		
	    int PlayerMax = server.getMaxPlayerCount();
	    int PlayerAmounth = server.getPlayerCount();
	    int AdminPlayers = 0;
	    
	    if (!PluginStop) {
		    for (Player p : server.getAllPlayers()) {
		    	
		    	// Admins, listed UIDs and permission holders each take one reserved slot; a
		    	// failing permission lookup counts the player as unprivileged.
		    	if(p.isAdmin() || this.inConfig(p.getUID())) {
		    		AdminPlayers++;
		    	} else {
		    		if(this.Per) {
		    			try {
							if(this.pm.hasPermission(p, "protectedslots.login")) AdminPlayers++;
						} catch (Exception e) {}
		    		}
		    	}
		    }
		    
		    // Capped at PS so the remaining reserve never goes negative.
		    if(AdminPlayers > PS) AdminPlayers = PS;
		    
		    int FreeSlots = PlayerMax - PlayerAmounth;
		    // Example: max 20, 18 online, PS 3 and 1 privileged player online give 2 free slots
		    // against a reserve of 2, so the joiner must qualify.
		    if(FreeSlots <= PS - AdminPlayers) {
		    	if(!player.isAdmin()) {
		    		try {
					if(this.Per) {
						// With the permission plugin, a listed UID always passes; otherwise the
						// joiner passes only if not new and holding protectedslots.login.
						if(!this.inConfig(player.getUID()) && (event.isNewPlayer() || !this.pm.hasPermission(player, "protectedslots.login")) ) {
							player.kick("Sorry, but the last slots are reserved for certain players.");
						} else {
							event.setCancelled(false);
						}
					} else {
						// Without the plugin, only listed UIDs may take reserved slots.
						if(!this.inConfig(player.getUID())) player.kick("Sorry, but the last slots are reserved for certain players.");
					}
					} catch (Exception e) {}
				}
		    }
	    }
	}
}

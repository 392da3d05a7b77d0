/*
 * Runs a Rising World server plugin that keeps groups and per-player permissions in a YAML file
 * and answers permission checks with dot-separated wildcard rules. onEnable seeds an in-memory
 * model with an Admin group holding "*" and loads the config for the debug level. It then merges
 * or creates permissions.yml, makes sure a default group exists, and either registers the event
 * listener or shuts the server down. The inner FileManager, reached through api_2, is the access
 * layer: its Groups and Users parts read and change the shared model in the YAML field, and each
 * successful change is written back to the file. hasPermission gathers a player's permissions
 * through getAllPermissions and tests negative wildcards before positive ones.
 */
package de.melririo.java.permissionmanager;

import de.chaoswg.ClassPluginConfig;
import de.chaoswg.ToolsAPI;
import de.melririo.java.permissionmanager.exception.GroupAlreadyExistException;
import de.melririo.java.permissionmanager.exception.GroupNotFoundException;
import de.melririo.java.permissionmanager.exception.UserNotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.Plugin;
import net.risingworld.api.objects.Player;

import org.yaml.snakeyaml.DumperOptions;

/**
 * Plugin entry point; it holds the shared permission model and the debug level, which the inner
 * FileManager reads through its plugin reference.
 */
public class PermissionManager extends Plugin {
    
    /**
     * In-memory model of permissions.yml. It starts as the built-in defaults and is replaced by
     * loadYaml with the merged file contents. Every Groups and Users method reads and changes it
     * through plugin.YAML.
     */
    ClassPermissionFile YAML;
    /**
     * Debug level; 0 keeps quiet and any value above 0 turns on the [DEBUG] console traces. It
     * stays 0 until onEnable copies it from the config.
     */
    int debug = 0;
    /**
     * Plugin configuration; only its debug value is read here, after loadConfig has run.
     */
    ClassConfigFile Config;
    
    /**
     * Access layer for groups and users. It is created before YAML is assigned, which works
     * because its methods look up plugin.YAML on each call instead of holding the model.
     */
    public FileManager api_2;
    
    /**
     * Group entry built in onEnable as the built-in Admin group with the wildcard permission; cl
     * below holds its options.
     */
    ClassPermissionFile.ClassGroupDetail gDetails;
    ClassPermissionFile.ClassGroupDetail.ClassGroupOptionDetail cl;
    ClassPermissionFile.ClassUserDetail uDetails;
    
    /**
     * Color tag put in front of the chat messages that reloadPermissions sends to a player.
     */
    private final String Orange = "[#ffa500]";
    
    /**
     * Log prefix in the form "[name] ". It is set first thing in onEnable and is also used by
     * FileManager's debug output.
     */
    String PluginName ;
    private Object plugin;

    @Override
    public void onEnable() {
        PluginName = "[" + getDescription("name") + "] ";
        System.out.println(PluginName + "Enabled");
        
        api_2 = new PermissionManager.FileManager(this);
        
        // The defaults built below must be in YAML before loadYaml runs. They are written out when
        // permissions.yml does not exist and are passed as the base when it does.
        YAML = new ClassPermissionFile(this);
        Config = new ClassConfigFile(this);
               
        Map<String,ClassPermissionFile.ClassGroupDetail> groups = new HashMap<String,ClassPermissionFile.ClassGroupDetail>();
        
        gDetails = new ClassPermissionFile.ClassGroupDetail();
        
        uDetails = new ClassPermissionFile.ClassUserDetail();
        
            // Standardwerte: Admin-Gruppe mit allen Rechten
            List<String> inheritance = new ArrayList<String>();
            gDetails.setInheritance(inheritance);
            List<String> permissions = new ArrayList<String>();
            // The single entry "*" makes hasPermission grant every check to members of this group
            // unless a negative wildcard matches.
            permissions.add("*");
            gDetails.setPermissions(permissions);
            
            
            cl = new ClassPermissionFile.ClassGroupDetail.ClassGroupOptionDetail();
                cl.setPrefix("ADMIN");
                cl.setSufix("");
                // Rank 1 here, whereas groups created through addNewGroup start at -1.
                cl.setRank(1);
            gDetails.setOptions(cl);
        
            groups.put("Admin", gDetails);
            
            // Makes the Admin group the only group in the defaults.
            YAML.setGroups(groups);
                
        System.out.println(PluginName + "Load Config....");
        // The config is loaded before the permission file so that the debug level is known when
        // loadYaml passes it on to ToolsAPI.
        Config.loadConfig();
        System.out.println(PluginName + "Done!");
        
        debug = Config.getDebug();
        System.out.println(PluginName + "Debug = " + debug);
        
        System.out.println(PluginName + "Load Permissions....");
        loadYaml();
        System.out.println(PluginName + "Done!");
        
        // A group named exactly "default" is created if missing. It is saved as a regular group
        // first and then flagged default and given the prefix "New", and each of these steps
        // writes the file.
        if(!api_2.Groups.hasGroup("default")){
            System.out.println(PluginName + "Create default group....");
            // If addNewGroup or a setter throws, the exception is dropped silently and the
            // default-group check below decides what happens.
            try {
                System.out.println(PluginName + "[DEBUG]: FileManager = " + api_2);
                System.out.println(PluginName + "[DEBUG]: FileManager.Groups = " + api_2.Groups);
                System.out.println(PluginName + "[DEBUG]: FileManager.Groups.set = " + api_2.Groups.set);
                System.out.println(PluginName + "[DEBUG]: plugin.YAML.getGroups() = " + YAML.getGroups());
                api_2.Groups.addNewGroup("default");
                api_2.Groups.set.Default("default", true);
                api_2.Groups.set.Prefix("default", "New");
            } catch (GroupAlreadyExistException | GroupNotFoundException ex) {
            }
        }
        System.out.println(PluginName + "Is an default Group set?");
        // Any group with the default flag counts here, not only the one named "default"; the first
        // one in the group map's iteration order is reported. Without one, no event listener is
        // registered and the server is shut down.
        if(api_2.Groups.getDefaultGroup() != null){
            System.out.println(PluginName + "YES!");
            System.out.println("Default Group: " +api_2.Groups.getDefaultGroup());
            System.out.println(PluginName + "Load events....");
            registerEventListener(new EventManager(this));
            System.out.println(PluginName + "Done!");
        }else{
            System.out.println(PluginName + "NO!");
            System.out.println(PluginName + "WARNING: NO DEFAULT GROUP IS SET!");
            System.out.println(PluginName + "WARNING: PLEASE SET AN DEFAULT GROUP!");
            
            System.out.println(PluginName + "WARNING: SERVER WILL STOPPED!");
            getServer().shutdown();
        }
    }

    @Override
    public void onDisable() {
        System.out.println(PluginName + "Disabled");
    }
    
    /**
     * Checks one dot-separated permission for a player by testing wildcard forms of each prefix of
     * the name. A UID without a user entry raises UserNotFoundException from getAllPermissions.
     */
    public boolean hasPermission(Player player, String permission) throws UserNotFoundException, GroupNotFoundException{        
        if(debug > 0){
            System.out.println(PluginName + "[DEBUG]: -----------------------------");
            System.out.println(PluginName + "[DEBUG]: Suche Permission: "+permission);
            System.out.println(PluginName + "[DEBUG]: -----------------------------");
        }
        // Splitting "build.place.stone" gives [build, place, stone]. A string made only of dots
        // splits to an empty array, so the length check below fails and the result is false.
        String[] perm = permission.split("\\.");
        List<String> ListPerm = getAllPermissions(player);
        
        // b records a positive match; stopp records a negative one and, once set, blocks every
        // later positive match.
        boolean b= false;
        boolean stopp= false;
        if(ListPerm != null){        
            if(debug > 0){
                System.out.println(PluginName + "[DEBUG]: perm.length = " + perm.length);
            }
            if(perm.length >= 1){

                // Negativ-Permissions beginnen mit "-" und sperren alle Unter-Permissions
                String perm2 = "-" + perm[0];
                // For [build, place, stone] this tests "-build.*", and the loop then tests
                // "-build.place.*" and "-build.place.stone.*". Only these wildcard forms count as
                // negative; a plain "-build.place.stone" entry is never looked at.
                String permNew = perm2 + ".*";
                if(debug > 0){
                    System.out.println(PluginName + "[DEBUG]: 1. perm2 = " + perm2);
                    System.out.println(PluginName + "[DEBUG]: 1. permNew = " + permNew);
                }
                    
                if(ListPerm.contains(permNew)){
                    if(debug > 0){
                        System.out.println(PluginName + "[DEBUG]: Negativ-Permission gefunden!");
                    }
                    stopp = true;
                }else{

                    // The loop runs only when the first negative form did not match. It keeps
                    // going after a match, which changes nothing, since stopp only goes from false
                    // to true.
                    for ( int i = 1 ; i <= perm.length-1 ; i++ ){
                        perm2 = perm2 + "." + perm[i];
                        permNew = perm2 + ".*";
                        if(debug > 0){
                            System.out.println(PluginName + "[DEBUG]: " + i + " perm2 = " + perm2);
                            System.out.println(PluginName + "[DEBUG]: " + i + " permNew = " + permNew);
                        }
                        if(ListPerm.contains(permNew)){
                            if(debug > 0){
                                System.out.println(PluginName + "[DEBUG]: Negativ-Permission gefunden!");
                            }
                            stopp = true;
                        }
                    }
                }
                if(debug > 0){
                    System.out.println(PluginName + "[DEBUG]: Suche nach Positiv-Permission...");
                }
                // perm2 restarts from the bare first segment for the positive pass, so the same
                // prefixes are rebuilt without the minus sign. A wildcard also grants its own
                // stem: for "build", the form "build.*" matches.
                perm2 = perm[0];
                permNew = perm2 + ".*";
                if(debug > 0){
                    System.out.println(PluginName + "[DEBUG]: 1. perm2 = " + perm2);
                    System.out.println(PluginName + "[DEBUG]: 1. permNew = " + permNew);
                }
                // A negative match makes this first check fail and falls into the loop below,
                // which does not grant either.
                if(!stopp && ListPerm.contains(permNew)){
                    if(debug > 0){
                        System.out.println(PluginName + "[DEBUG]: Positiv-Permission gefunden!");
                    }
                    b = true;
                }else{


                    // Builds "a.b.*" and "a.b.c.*" for "a.b.c". A positive wildcard found here
                    // sets b only when no negative wildcard matched above.
                    for ( int i = 1 ; i <= perm.length-1 ; i++ ){
                        perm2 = perm2 + "." + perm[i];
                        permNew = perm2 + ".*";
                        if(debug > 0){
                            System.out.println(PluginName + "[DEBUG]: " + i + " perm2 = " + perm2);
                            System.out.println(PluginName + "[DEBUG]: " + i + " permNew = " + permNew);
                        }    
                        if(!stopp && ListPerm.contains(permNew)){
                            if(debug > 0){
                                System.out.println(PluginName + "[DEBUG]: Positiv-Permission gefunden!");
                            }
                            b = true;
                        }
                    }
                }

                // The global "*" grants everything but still loses to any negative wildcard. With
                // ["*", "-build.*"], "build.place" is denied because "-build.*" sets stopp, while
                // "chat.send" finds no negative form and is granted here.
                if(!stopp && ListPerm.contains("*")){
                    if(debug > 0){
                        System.out.println(PluginName + "[DEBUG]: Positiv-Permission (*) gefunden!");
                    }
                    b = true;
                }        

                // An exact entry grants that one name only. "build.place.stone" in the list does
                // not cover "build.place.stone.x", which needs "build.place.stone.*" or a shorter
                // wildcard.
                if(!stopp && ListPerm.contains(permission)){
                    b = true;
                }
            }        
        }
        // Returns false when getAllPermissions gives null, that is when the player belongs to no
        // group; the user's own permissions count only for a player with a group.
        return b;
    }
    
    /**
     * Collects the permissions of every group of the player, plus those of each directly inherited
     * group and the user's own permission list, without removing duplicates. Inheritance is
     * resolved one level deep only.
     */
    List<String> getAllPermissions(Player player) throws UserNotFoundException, GroupNotFoundException{
         List<String> PermissionsAll = new ArrayList<String>();
         if(debug > 0){
            System.out.println(PluginName + "[DEBUG]: User has Group = " + api_2.Users.hasGroup(player));
         }
         // Users.hasGroup throws UserNotFoundException for a UID with no user entry, so unknown
         // players end the call here; a known user with an empty group list gets null.
         if(api_2.Users.hasGroup(player)){
             api_2.Users.getGroups(player).forEach(group -> {
                 
                 try {
                     // A missing inherited group is logged and skipped. If the player's group
                     // itself is missing, Inheritance throws, and the outer catch skips both its
                     // inherited and its own permissions.
                     api_2.Groups.get.Inheritance(group).forEach(in -> {
                         try {
                             PermissionsAll.addAll(api_2.Groups.get.GroupPermissions(in));
                         } catch (GroupNotFoundException ex) {
                             System.out.println(ex.toString());
                         }
                     });
                     PermissionsAll.addAll(api_2.Groups.get.GroupPermissions(group));                     
                 } catch (GroupNotFoundException ex) {
                     System.out.println(ex.toString());
                 }
             });
             // The user's own list is added last. The order does not affect hasPermission, which
             // only uses contains.
             PermissionsAll.addAll(api_2.Users.getPermissions(player));

             if(debug > 0){
                 System.out.println(PluginName + "[DEBUG]: Alle Permissions (PermissionsAll):");
                 PermissionsAll.forEach(p -> {System.out.println(PluginName + "[DEBUG]: - "+p);});
             }
             return PermissionsAll;
         }else{
             return null;
         }
     }
    
    /**
     * Console-only reload; uid 0 means no player is told.
     */
    public void reloadPermissions(){
        reloadPermissions(0);
    }
    
    /**
     * A uid above 0 names the player to notify. The messages go out only if getServer().getPlayer
     * finds that player, and the reload runs even when the lookup fails.
     */
    public void reloadPermissions(long uid){
        Player player = null;
        if(uid > 0){
            player = getServer().getPlayer(uid);
            if(player != null){
                player.sendTextMessage(Orange+PluginName + "Reloading all permissions...");
            }
        }        
        System.out.println(PluginName + "Reloading all permissions...");
        loadYaml();
        System.out.println(PluginName + "Done!");
        if(uid > 0 && player != null){
            player.sendTextMessage(Orange+PluginName + "Done!");
        }
    }
             
    /**
     * Reads permissions.yml from the plugin folder into YAML, or writes the current YAML there
     * when the file is absent.
     */
    private void loadYaml() {
        
        // Block style, indent 2 and width 80 are also the options YamlÜberschreiben writes with,
        // so loading and saving share one layout.
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);        
        options.setIndent(2);
        options.setWidth(80);
        options.setExplicitStart(false);
        
        String YamlName = "permissions";
        
        File dirYamlPhat = new File(getPath());
        // The path is getPath() plus the separator plus "permissions.yml". YamlÜberschreiben
        // builds the same path and has to stay in step with it.
        String fileCongigFile = dirYamlPhat + System.getProperty("file.separator") + YamlName + ".yml";
        File configFile = new File(fileCongigFile);
        
        if(configFile.exists()){
            System.out.println("[" + getDescription("name") +"] Lade: "+configFile.getAbsolutePath());
            ClassPermissionFile daten = null;
            try {
                
                daten = ToolsAPI.loadYAML(configFile, ClassPermissionFile.class, options);
                
                // The file is read and handed to ToolsAPI.loadConfigByDefault together with the
                // current YAML, the model class and a ClassPluginConfig carrying the debug level
                // and plugin name. The result becomes the new model, so on a reload the model
                // loaded before acts as the base.
                YAML = ToolsAPI.loadConfigByDefault(
                            YAML, 
                            ToolsAPI.loadYAML(configFile, ClassPermissionFile.class, options), 
                            ClassPermissionFile.class, 
                            new ClassPluginConfig(debug, getDescription("name"))
                        );
                          

            } catch (FileNotFoundException ex) {
                // If the file cannot be opened after the exists check, the error is printed and
                // YAML keeps its previous content.
                System.err.println("[" + getDescription("name") +"] ERR load configDaten[] "+ ex.getMessage());
            }
            
        }else{
            System.out.println("[" + getDescription("name") +"] Create: "+configFile.getAbsolutePath());
            
            // Creating the file here matters: YamlÜberschreiben only writes to a file that already
            // exists, so without it later changes would stay in memory.
            ToolsAPI.writeYAMAL(configFile, YAML, options);
        }
        
    }

    /**
     * Access layer over plugin.YAML, split into Groups and Users. Every change that succeeds ends
     * in YamlÜberschreiben.
     */
    public class FileManager{
        
        public PermissionManager plugin;
        
        public Groups Groups = new Groups();
        public Users Users = new Users();
        
        public FileManager(PermissionManager plugin){
            this.plugin = plugin;
        }
        
        
        
        /**
         * Group operations keyed by group name. Methods that get a missing name throw
         * GroupNotFoundException after checking through hasGroup.
         */
        public class Groups{
            public Groups(){}
            
            /**
             * get and set hold the per-field readers and writers, so calls read as
             * Groups.get.Prefix(name) or Groups.set.Rank(name, 3).
             */
            public get get = new get();
            public set set = new set();
            
                        
            /**
            * Gibt alle Gruppen wieder
            * 
            * @return List<String> all Groups
            */
            public List<String> getAllGroups(){
                // Copies the map's keys into a new list, so callers can change the result without
                // touching the model.
                List<String> groups = new ArrayList<String>();
                                
                plugin.YAML.getGroups().keySet().forEach(key -> {groups.add(key);});
                return groups;
            }
            
            /**
            * Sucht die Gruppe, die als default gesetzt ist
            * 
            * @return String Der Name der Default-Gruppe oder null
            */
            public String getDefaultGroup(){                
                // Returns the first flagged group in the order getAllGroups yields. set.Default
                // does not unflag other groups, so several can be flagged at once.
                for(String group : getAllGroups()){
                    if(plugin.YAML.getGroups().get(group).getOptions().getDefault()){
                        return group;
                    }
                }
                
                return null;
            }
           
            /**
            * Prüft ob eine Gruppe existiert
            * 
            * @param group Der Gruppenname
            * @return boolean
            */
            public boolean hasGroup(String group){ 
                if(plugin.debug > 0){
                    System.out.println(plugin.PluginName + "[DEBUG]: getAllGroups");
                    getAllGroups().forEach( g -> {System.out.println("- " +g);});
                    System.out.println(plugin.PluginName + "[DEBUG]: hasGroup = "+getAllGroups().contains(group));
                }
                // Names are compared exactly, so "Default" and "default" are different groups.
                // Each call builds a fresh key list and walks it.
                return getAllGroups().contains(group);
            }
            
            /**
            * Fügt eine neue Gruppe hinzu
            * 
            * @param GroupName Der Gruppenname
            * @throws GroupAlreadyExistException Wenn die Gruppe bereits existiert
            */
            public void addNewGroup(String GroupName)throws GroupAlreadyExistException{
                addNewGroup(GroupName, false);
            }
            
            /**
            * Fügt eine neue Gruppe hinzu
            * 
            * @param GroupName Der Gruppenname
            * @param def Ist die Gruppe default Gruppe
            * @throws GroupAlreadyExistException Wenn die Gruppe bereits existiert
            */
            public void addNewGroup(String GroupName, boolean def) throws GroupAlreadyExistException{
                // A new group gets its name in upper case as prefix and rank -1, with empty
                // inheritance and permission lists; suffix, chat color and server group are not
                // set here. For example, addNewGroup("vip") gives the prefix "VIP".
                if(!hasGroup(GroupName)){
                    ClassPermissionFile.ClassGroupDetail gDetails = new ClassPermissionFile.ClassGroupDetail();
                    ClassPermissionFile.ClassGroupDetail.ClassGroupOptionDetail cl = new ClassPermissionFile.ClassGroupDetail.ClassGroupOptionDetail();
                    cl.setDefault(def);
                    cl.setPrefix(GroupName.toUpperCase());
                    cl.setRank(-1);
                    gDetails.setOptions(cl);
                    List<String> inheritance = new ArrayList<String>();
                    gDetails.setInheritance(inheritance);
                    List<String> permissions = new ArrayList<String>();
                    gDetails.setPermissions(permissions);
                    plugin.YAML.getGroups().put(GroupName, gDetails);
                    YamlÜberschreiben();               
                }else{
                    throw new GroupAlreadyExistException();
                }                
            }
            
            /**
            * Entfernt eine Gruppe
            * 
            * @param GroupName Der Gruppenname
            * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
            */
            public void removeGroup(String GroupName) throws GroupNotFoundException{
                // Only the map entry is removed. User group lists and other groups' inheritance
                // lists still name the group, and getAllPermissions then logs
                // GroupNotFoundException for those names.
                if(hasGroup(GroupName)){
                    plugin.YAML.getGroups().remove(GroupName);
                    YamlÜberschreiben();
                }else{
                    throw new GroupNotFoundException();
                }
            }
            
            /**
            * Fügt einer Gruppe eine Permission hinzu
            * 
            * @param group Der Gruppenname
            * @param permission Die Permission
            * @return true wenn es geklappt hat
            * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
            */
            public boolean addGroupPermission(String group, String permission) throws GroupNotFoundException{
                if(hasGroup(group)){
                    // The file is written only when the list reports a change. Duplicates are not
                    // checked before adding.
                    boolean b = plugin.YAML.getGroups().get(group).getPermissions().add(permission);
                    if(b){YamlÜberschreiben();}
                    return b;
                }else{
                    throw new GroupNotFoundException();
                }
            }
            
            /**
            * Entfernt eine Permission von einer Gruppe
            * 
            * @param group Der Gruppenname
            * @param permission Die Permission
            * @return true wenn es geklappt hat
            * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
            */
            public boolean removeGroupPermission(String group, String permission) throws GroupNotFoundException{
                if(hasGroup(group)){
                    // remove takes out the first equal entry only; if a permission was added
                    // twice, one copy stays.
                    boolean b = plugin.YAML.getGroups().get(group).getPermissions().remove(permission);
                    if(b){YamlÜberschreiben();}
                    return b;
                }else{
                    throw new GroupNotFoundException();
                }
                
            }
            
            /**
             * Readers for one group's settings; each confirms that the group exists and then reads
             * it from plugin.YAML.
             */
            public class get{
                public get(){}
                
                /**
                * Gibt das Prefix einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return String Das Prefix der Gruppe
                * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
                */
                public String Prefix(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getOptions().getPrefix();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt das Sufix einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return String Das Sufix der Gruppe
                * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
                */
                public String Sufix(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getOptions().getSufix();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt die Chat-Farbe einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return String Die Chat-Farbe der Gruppe
                * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
                */
                public String ChatColor(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getOptions().getChatColor();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt die Servergruppe einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return String Die Servergruppe der Spielergruppe
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public String Servergroup(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getOptions().getServergroup();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt die Permissions einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return List<String> Alle Permissions der Spielergruppe
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public List<String> GroupPermissions(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        // This is the list that getAllPermissions copies entries from with addAll,
                        // both for a player's groups and for the groups they inherit.
                        return plugin.YAML.getGroups().get(group).getPermissions();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt den Rang einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return Integer Der Rang der Spielergruppe
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public int Rank(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getOptions().getRank();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt wieder ob die Spielergruppe als Default gesetzt ist
                * 
                * @param group Der Gruppenname
                * @return boolean
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public boolean Default(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getOptions().getDefault();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Gibt die Vererbungen einer Gruppe wieder
                * 
                * @param group Der Gruppenname
                * @return List<String> Alle Vererbungen der Spielergruppe
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public List<String> Inheritance(String group) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        return plugin.YAML.getGroups().get(group).getInheritance();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
            }
            
            /**
             * Writers for one group's settings; each confirms that the group exists, changes the
             * model and writes the file.
             */
            public class set{
                public set(){}
                
                /**
                * Setzt das Prefix einer Gruppe
                * 
                * @param group Der Gruppenname
                * @param prefix Das Prefix der Spielergruppe
                * @return boolean ob es geklappt hat
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public boolean Prefix(String group, String prefix) throws GroupNotFoundException{
                    // Returns true whenever the group exists. The new value is not compared with
                    // the old one, so the file is written even if nothing changed.
                    if(hasGroup(group)){
                        plugin.YAML.getGroups().get(group).getOptions().setPrefix(prefix);
                        YamlÜberschreiben();
                        return true;
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Setzt das Sufix einer Gruppe
                * 
                * @param group Der Gruppenname
                * @param sufix Das Sufix der Spielergruppe
                * @return boolean ob es geklappt hat
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public boolean Sufix(String group, String sufix) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        plugin.YAML.getGroups().get(group).getOptions().setSufix(sufix);
                        YamlÜberschreiben();
                        return true;
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Setzt die Chat-Farbe einer Gruppe
                * 
                * @param group Der Gruppenname
                * @param ChatColor Chat-Farbe der Spielergruppe
                * @return boolean ob es geklappt hat
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public boolean ChatColor(String group, String ChatColor) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        plugin.YAML.getGroups().get(group).getOptions().setChatColor(ChatColor);
                        YamlÜberschreiben();
                        return true;
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Setzt die Servergruppe einer Gruppe
                * 
                * @param group Der Gruppenname
                * @param Servergroup Die Servergruppe der Spielergruppe
                * @return boolean ob es geklappt hat
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public boolean Servergroup(String group, String Servergroup) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        plugin.YAML.getGroups().get(group).getOptions().setServergroup(Servergroup);
                        YamlÜberschreiben();
                        return true;
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Setzt den Rang einer Gruppe
                * 
                * @param group Der Gruppenname
                * @param rank Der Rang der Spielergruppe
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public void Rank(String group, int rank) throws GroupNotFoundException{
                    // Any int is accepted; the value is not checked against other groups' ranks.
                    if(hasGroup(group)){
                        plugin.YAML.getGroups().get(group).getOptions().setRank(rank);
                        YamlÜberschreiben();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Setzt ob eine Gruppe als Default gesetzt ist
                * 
                * @param group Der Gruppenname
                * @param def true or false
                * @exception GroupNotFoundException Wenn die Spielergruppe nicht existiert
                */
                public void Default(String group, boolean def) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        if(plugin.debug > 0){
                            System.out.println(plugin.PluginName + "[DEBUG]: ---------------------");
                            System.out.println(plugin.PluginName + "[DEBUG]: DEFAULT");
                            System.out.println(plugin.PluginName + "[DEBUG]: ---------------------");
                            System.out.println(plugin.PluginName + "[DEBUG]: YAML = " + plugin.YAML);
                            System.out.println(plugin.PluginName + "[DEBUG]: YAML.getGroups() = " + plugin.YAML.getGroups());
                            System.out.println(plugin.PluginName + "[DEBUG]: YAML.getGroups().get(group) = " + plugin.YAML.getGroups().get(group));
                            System.out.println(plugin.PluginName + "[DEBUG]: YAML.getGroups().get(group).getOptions() = " + plugin.YAML.getGroups().get(group).getOptions());
                            System.out.println(plugin.PluginName + "[DEBUG]: ---------------------");
                        }
                        // Sets only this group's flag. A group flagged before keeps its flag, and
                        // getDefaultGroup picks the first flagged one.
                        plugin.YAML.getGroups().get(group).getOptions().setDefault(def);
                        YamlÜberschreiben();
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                
                /**
                * Fügt einer Gruppe eine Vererbung hinzu
                * 
                * @param group Der Gruppenname
                * @param inheritance Die Vererbung
                * @return true wenn es geklappt hat
                * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
                */
                public boolean addInheritance(String group, String inheritance) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        // The name is not checked against existing groups. A missing inherited
                        // group shows up only as a logged GroupNotFoundException in
                        // getAllPermissions, which resolves inheritance one level deep.
                        boolean b = plugin.YAML.getGroups().get(group).getInheritance().add(inheritance);
                        if(b){YamlÜberschreiben();}
                        return b;
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
                
                /**
                * Entfernt eine Vererbung von einer Gruppe
                * 
                * @param group Der Gruppenname
                * @param inheritance Die Vererbung
                * @return true wenn es geklappt hat
                * @exception GroupNotFoundException Wenn die Gruppe nicht existiert
                */
                public boolean removeInheritance(String group, String inheritance) throws GroupNotFoundException{
                    if(hasGroup(group)){
                        boolean b = plugin.YAML.getGroups().get(group).getInheritance().remove(inheritance);
                        if(b){YamlÜberschreiben();}
                        return b;
                    }else{
                        throw new GroupNotFoundException();
                    }
                }
            }
        }
         
        /**
         * User operations keyed by the player UID; the Player overloads only pass getUID() on.
         * Every method except addUser, hasUser and getAllUsers throws UserNotFoundException for a
         * UID without an entry.
         */
        public class Users{
            public Users(){}
            
            void addUser(Player player){addUser(player.getUID());}
            
            /**
             * Creates an entry with empty permission and group lists and saves it. An existing
             * entry for the same UID is replaced, which drops its groups and permissions.
             */
            void addUser(long uid){
                ClassPermissionFile.ClassUserDetail uDetails = new ClassPermissionFile.ClassUserDetail();

                List<String> permissions = new ArrayList<String>();
                uDetails.setPermissions(permissions);

                List<String> groups = new ArrayList<String>();
                uDetails.setGroup(groups);

                plugin.YAML.getUsers().put(uid, uDetails);
                YamlÜberschreiben();
            }
            
            /**
             * Looks the UID up in a fresh copy of the key set, so each call walks every user.
             */
            boolean hasUser(long uid){
                return getAllUsers().contains(uid);
            }
            
            public List<Long> getAllUsers(){
                List<Long> users = new ArrayList<Long>();
                
                plugin.YAML.getUsers().keySet().forEach( user -> {
                    users.add(user);
                });
                                
                return users;
            }
            
            public List<String> getGroups(Player player) throws UserNotFoundException{
                return getGroups(player.getUID());
            }

            /**
             * Returns the user's group list as stored. Its order matters, because the first entry
             * decides prefix, suffix and chat color.
             */
            public List<String> getGroups(long uid) throws UserNotFoundException{
                if(hasUser(uid)){
                        return plugin.YAML.getUsers().get(uid).getGroup();
                    }else{
                        throw new UserNotFoundException();
                    }
            }

            public boolean addGroups(Player player, String group) throws UserNotFoundException{
                return addGroups(player.getUID(), group);
            }

            /**
             * The group name is not checked against existing groups; a missing one is only logged
             * later when permissions are gathered.
             */
            public boolean addGroups(long uid, String group) throws UserNotFoundException{
                if(hasUser(uid)){   
                    boolean b = plugin.YAML.getUsers().get(uid).getGroup().add(group);
                    if(b){
                        YamlÜberschreiben();
                    }
                    return b;
                }else{
                    throw new UserNotFoundException();
                }            
            }
            
            public boolean removeGroups(Player player, String group) throws UserNotFoundException{
                return removeGroups(player.getUID(), group);
            }

            public boolean removeGroups(long uid, String group) throws UserNotFoundException{
                if(hasUser(uid)){   
                    boolean b = plugin.YAML.getUsers().get(uid).getGroup().remove(group);
                    if(b){
                        YamlÜberschreiben();
                    }
                    return b;
                }else{
                    throw new UserNotFoundException();
                }            
            }
            
            public boolean setGroups(Player player, String group) throws UserNotFoundException{
                return setGroups(player.getUID(), group);
            }

            /**
             * Clears the list first, so the user ends with exactly one group. The file is written
             * only if the add reports a change.
             */
            public boolean setGroups(long uid, String group) throws UserNotFoundException{
                if(hasUser(uid)){   
                    plugin.YAML.getUsers().get(uid).getGroup().clear();
                    boolean b = plugin.YAML.getUsers().get(uid).getGroup().add(group);
                    if(b){
                        YamlÜberschreiben();
                    }
                    return b;
                }else{
                    throw new UserNotFoundException();
                }            
            }

            public List<String> getPermissions(Player player) throws UserNotFoundException{
                return getPermissions(player.getUID());
            }

            public List<String> getPermissions(long uid) throws UserNotFoundException{
                if(hasUser(uid)){
                    return plugin.YAML.getUsers().get(uid).getPermissions();
                }else{
                    throw new UserNotFoundException();
                }
            }

            public boolean addPermission(Player player, String permission) throws UserNotFoundException{
                return addPermission(player.getUID(), permission);
            }

            /**
             * To have an effect in hasPermission, a negative entry added here needs the form
             * "-a.b.*".
             */
            public boolean addPermission(long uid, String permission) throws UserNotFoundException{
                if(hasUser(uid)){
                    boolean b = plugin.YAML.getUsers().get(uid).getPermissions().add(permission);
                    if(b){
                        YamlÜberschreiben();
                    }
                    return b;
                }else{
                    throw new UserNotFoundException();
                }
            }

            public boolean removePermission(Player player, String permission) throws UserNotFoundException{
                return removePermission(player.getUID(), permission);
            }

            public boolean removePermission(long uid, String permission) throws UserNotFoundException{
                if(hasUser(uid)){
                    boolean b = plugin.YAML.getUsers().get(uid).getPermissions().remove(permission);
                    if(b){
                        YamlÜberschreiben();
                    }
                    return b;
                }else{
                    throw new UserNotFoundException();
                }
            }

            public boolean hasGroup(Player player) throws UserNotFoundException{
                return hasGroup(player.getUID());
            }

            public boolean hasGroup(long uid) throws UserNotFoundException{
                // True when the user's group list is not empty; unknown UIDs throw through
                // getGroups instead of returning false.
                return !getGroups(uid).isEmpty();
            }

            public String getPlayerPrefix(Player player) throws UserNotFoundException, GroupNotFoundException{
                return getPlayerPrefix(player.getUID());
            }

            /**
             * Returns null for a user without groups, or when the first group's prefix is null or
             * empty. If that first group no longer exists, get.Prefix throws
             * GroupNotFoundException.
             */
            public String getPlayerPrefix(long uid) throws UserNotFoundException, GroupNotFoundException{
                if(hasUser(uid)){
                    if(!hasGroup(uid)) return null;
                    if(plugin.debug > 0){
                        System.out.println(plugin.PluginName + "[DEBUG]: hasUser = true");
                        System.out.println(plugin.PluginName + "[DEBUG]: FirstGroup: "+getGroups(uid).get(0));
                    }
                    // Only the first group in the user's list decides the prefix; a user with an
                    // empty group list has none.
                    String group = getGroups(uid).get(0);
                    if(plugin.api_2.Groups.get.Prefix(group) != null && !plugin.api_2.Groups.get.Prefix(group).equals("")){
                        return plugin.api_2.Groups.get.Prefix(group);
                    }else{
                        return null;
                    }
                }else{
                    throw new UserNotFoundException();
                }

            }

            public String getPlayerSufix(Player player) throws UserNotFoundException, GroupNotFoundException{
                return getPlayerSufix(player.getUID());
            }

            /**
             * Same rules as getPlayerPrefix: null without groups or with a null or empty suffix,
             * and an exception when the first group is gone.
             */
            public String getPlayerSufix(long uid) throws UserNotFoundException, GroupNotFoundException{
                if(hasUser(uid)){
                    if(!hasGroup(uid)) return null;
                    if(plugin.debug > 0){
                        System.out.println(plugin.PluginName + "[DEBUG]: hasUser = true");
                        System.out.println(plugin.PluginName + "[DEBUG]: FirstGroup: "+getGroups(uid).get(0));
                    }
                    String group = getGroups(uid).get(0);
                    if(plugin.api_2.Groups.get.Sufix(group) != null && !plugin.api_2.Groups.get.Sufix(group).equals("")){
                        return plugin.api_2.Groups.get.Sufix(group);
                    }else{
                        return null;
                    }
                }else{
                    throw new UserNotFoundException();
                }
            }

            public String getPlayerChatColor(Player player) throws UserNotFoundException, GroupNotFoundException{
                return getPlayerChatColor(player.getUID());
            }

            /**
             * Unknown users still throw UserNotFoundException; only known users get the white
             * fallback.
             */
            public String getPlayerChatColor(long uid) throws UserNotFoundException, GroupNotFoundException{
                if(hasUser(uid)){
                    if(!hasGroup(uid)) return "[#ffffff]";
                    if(plugin.debug > 0){
                        System.out.println(plugin.PluginName + "[DEBUG]: hasUser = true");
                        System.out.println(plugin.PluginName + "[DEBUG]: FirstGroup: "+getGroups(uid).get(0));
                    }
                    String group = getGroups(uid).get(0);
                    // A missing or empty chat color, like a missing group, falls back to the
                    // white tag "[#ffffff]" instead of null.
                    if(plugin.api_2.Groups.get.ChatColor(group) != null && !plugin.api_2.Groups.get.ChatColor(group).equals("")){
                        return plugin.api_2.Groups.get.ChatColor(group);
                    }else{
                        return "[#ffffff]";
                    }
                }else{
                    throw new UserNotFoundException();
                }
            }        
        }
        
        /**
         * Writes the whole model to permissions.yml with block style, indent 2 and width 80. When
         * the file does not exist, nothing is written and the change stays in memory until
         * loadYaml creates the file.
         */
        void YamlÜberschreiben(){
            ClassPermissionFile daten = plugin.YAML;
            
            DumperOptions options = new DumperOptions();
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);        
            options.setIndent(2);
            options.setWidth(80);
            
            String YamlName = "permissions";
            
            File dirYamlPhat = new File(plugin.getPath());
            String fileCongigFile = dirYamlPhat + System.getProperty("file.separator") + YamlName + ".yml";
            File configFile = new File(fileCongigFile);
            if(configFile.exists()){
                ToolsAPI.writeYAMAL(configFile, daten, options);
            }
        }
        
        public class Group{
            public boolean hasGroup(Player player, String group){
                return false;
            }
        }
    }
    
}

/*
 * Gates player world-change events by asking the PermissionManager whether the player holds
 * certain permission strings, then setting each event's cancelled flag to match. Each handler
 * checks a broad node, and for many actions also narrower nodes built by adding a type ID and
 * sometimes a texture or variation. These are ORed with a fallback: "modifyworld.build" for place
 * and edit, "modifyworld.loot" for destroy and remove, and "modifyworld.interaction" for object
 * use. The creative, blueprint and sign-text handlers check one node only. A
 * GroupNotFoundException or UserNotFoundException from any lookup cancels the event, so players
 * without permission data are denied.
 */
package de.melririo.java.modifyworld;

import de.melririo.java.permissionmanager.PermissionManager;
import de.melririo.java.permissionmanager.exception.GroupNotFoundException;
import de.melririo.java.permissionmanager.exception.UserNotFoundException;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerObjectInteractionEvent;
import net.risingworld.api.events.player.PlayerSetSignTextEvent;
import net.risingworld.api.events.player.world.PlayerCreateBlueprintEvent;
import net.risingworld.api.events.player.world.PlayerCreativePlaceBlockEvent;
import net.risingworld.api.events.player.world.PlayerCreativePlaceVegetationEvent;
import net.risingworld.api.events.player.world.PlayerCreativeRemoveConstructionEvent;
import net.risingworld.api.events.player.world.PlayerCreativeRemoveObjectEvent;
import net.risingworld.api.events.player.world.PlayerCreativeRemoveVegetationEvent;
import net.risingworld.api.events.player.world.PlayerCreativeTerrainEditEvent;
import net.risingworld.api.events.player.world.PlayerDestroyBlockEvent;
import net.risingworld.api.events.player.world.PlayerDestroyConstructionEvent;
import net.risingworld.api.events.player.world.PlayerDestroyObjectEvent;
import net.risingworld.api.events.player.world.PlayerDestroyTerrainEvent;
import net.risingworld.api.events.player.world.PlayerDestroyVegetationEvent;
import net.risingworld.api.events.player.world.PlayerEditConstructionEvent;
import net.risingworld.api.events.player.world.PlayerPlaceBlockEvent;
import net.risingworld.api.events.player.world.PlayerPlaceBlueprintEvent;
import net.risingworld.api.events.player.world.PlayerPlaceConstructionEvent;
import net.risingworld.api.events.player.world.PlayerPlaceGrassEvent;
import net.risingworld.api.events.player.world.PlayerPlaceObjectEvent;
import net.risingworld.api.events.player.world.PlayerPlaceTerrainEvent;
import net.risingworld.api.events.player.world.PlayerPlaceVegetationEvent;
import net.risingworld.api.events.player.world.PlayerPlaceWaterEvent;
import net.risingworld.api.events.player.world.PlayerRemoveConstructionEvent;
import net.risingworld.api.events.player.world.PlayerRemoveGrassEvent;
import net.risingworld.api.events.player.world.PlayerRemoveObjectEvent;
import net.risingworld.api.events.player.world.PlayerRemoveVegetationEvent;
import net.risingworld.api.events.player.world.PlayerRemoveWaterEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.Sign;
import net.risingworld.api.utils.Definitions;

public class PlayerWorldEvents implements Listener {

    /**
     * Used only to reach the world for sign lookups, in the object-interaction and remove-object
     * handlers.
     */
    private final Modifyworld plugin;
    /**
     * Answers every permission question in this listener; its hasPermission can throw
     * GroupNotFoundException or UserNotFoundException, which every handler catches and treats as a
     * denial.
     */
    private final PermissionManager pm;

    /**
     * Both references are stored as given and the handlers dereference them without null checks,
     * so both must be non-null before the listener receives events.
     */
    public PlayerWorldEvents(Modifyworld plugin, PermissionManager pm) {
        this.plugin = plugin;
        this.pm = pm;
    }

    /**
     * Exactly one branch runs, chosen by the first category that matches in the order furnace,
     * door, sign, pickupable, other. A definition reporting more than one category is judged by
     * the earliest. Every branch also accepts the catch-all "modifyworld.interaction". The
     * interaction nodes are spelled with "objects" in the plural, while the place, destroy and
     * remove handlers use "object".
     */
    @EventMethod
    public void onPlayerObjectInteractionEvent(PlayerObjectInteractionEvent event) {
        Definitions.ObjectDefinition def = event.getObjectDefinition();
        Player player = event.getPlayer();

        try {
            if (def.isFurnace()) {
                if (pm.hasPermission(player, "modifyworld.objects.interaction.furnace") || pm.hasPermission(player, "modifyworld.interaction")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isDoor()) {
                if (pm.hasPermission(player, "modifyworld.objects.interaction.door") || pm.hasPermission(player, "modifyworld.interaction")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isSign()) {
                // Looked up by the event's object info ID, while the node built below uses the ID
                // the Sign object itself reports through getID().
                Sign sign = plugin.getWorld().getSign(event.getObjectInfoID());
                // The sign-specific key uses the sign's own ID rather than its object type.
                // For sign 42 it is "modifyworld.sign.interaction.42", so a single sign can be
                // opened up without granting all of them. A sign the world does not know has no
                // such key.
                if (pm.hasPermission(player, "modifyworld.sign.interaction") || (sign != null && pm.hasPermission(player, "modifyworld.sign.interaction." + sign.getID())) || pm.hasPermission(player, "modifyworld.interaction")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isPickupable()) {
                if (pm.hasPermission(player, "modifyworld.objects.interaction.pickupable") || pm.hasPermission(player, "modifyworld.interaction")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                // Objects outside the four categories fall back to one general interaction node;
                // no per-type node is built for them.
                if (pm.hasPermission(player, "modifyworld.objects.interaction") || pm.hasPermission(player, "modifyworld.interaction")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            // Missing user or group data denies the interaction instead of letting the exception
            // reach the event system.
            event.setCancelled(true);
        }
    }

    /**
     * Creating a blueprint needs exactly "modifyworld.blueprint.create"; neither
     * "modifyworld.build" nor any other catch-all grants it.
     */
    @EventMethod
    public void onPlayerCreateBlueprintEvent(PlayerCreateBlueprintEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.blueprint.create")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Creative block placement is decided by its own node only. "modifyworld.block.place", its
     * per-block variants and "modifyworld.build" have no effect here.
     */
    @EventMethod
    public void onPlayerCreativePlaceBlockEvent(PlayerCreativePlaceBlockEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.creative.block.place")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Like the other creative handlers, one node decides, and no node with the plant type appended
     * is checked.
     */
    @EventMethod
    public void onPlayerCreativePlaceVegetationEvent(PlayerCreativePlaceVegetationEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.creative.vegetation.place")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Only the creative-prefixed node is asked; the "modifyworld.loot" fallback that governs
     * ordinary construction removal is not consulted.
     */
    @EventMethod
    public void onPlayerCreativeRemoveConstructionEvent(PlayerCreativeRemoveConstructionEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.creative.construction.remove")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Creative object removal has no per-type or per-variation node, unlike the ordinary
     * remove-object handler.
     */
    @EventMethod
    public void onPlayerCreativeRemoveObjectEvent(PlayerCreativeRemoveObjectEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.creative.object.remove")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * The single creative node covers every plant; the event's plant type is not examined.
     */
    @EventMethod
    public void onPlayerCreativeRemoveVegetationEvent(PlayerCreativeRemoveVegetationEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.creative.vegetation.remove")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * One node covers every creative terrain edit, whatever kind of edit the event describes.
     */
    @EventMethod
    public void onPlayerCreativeTerrainEditEvent(PlayerCreativeTerrainEditEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.creative.terrain")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * The block ID is appended to form a per-block node, so an event with block ID 7 also checks
     * "modifyworld.block.destroy.7". Because || short-circuits, the specific node is asked only
     * when the general one fails, and "modifyworld.loot" is asked last.
     */
    @EventMethod
    public void onPlayerDestroyBlockEvent(PlayerDestroyBlockEvent event) {
        Player player = event.getPlayer();
        int id = event.getBlockID();

        try {
            if (pm.hasPermission(player, "modifyworld.block.destroy") || pm.hasPermission(player, "modifyworld.block.destroy." + id) || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            // An exception from any of the three lookups cancels the event, even when a node later
            // in the chain would have granted it.
            event.setCancelled(true);
        }
    }

    /**
     * Glass and posters are tested before the generic branch, so the per-type nodes never match
     * them. A player holding only "modifyworld.construction.destroy" cannot destroy glass or
     * posters; that needs "modifyworld.construction.destroy.glass" or
     * "modifyworld.customimage.destroy" respectively, or "modifyworld.loot".
     */
    @EventMethod
    public void onPlayerDestroyConstructionEvent(PlayerDestroyConstructionEvent event) {
        Player player = event.getPlayer();
        Definitions.ConstructionDefinition def = event.getConstructionDefinition();

        try {
            if (def.isGlass()) {
                if (pm.hasPermission(player, "modifyworld.construction.destroy.glass") || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isPoster()) {
                if (pm.hasPermission(player, "modifyworld.customimage.destroy") || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                // Three levels, broadest first: any construction, one type, then one type with one
                // texture. For type ID 5 and texture ID 12 the nodes are
                // "modifyworld.construction.destroy", "modifyworld.construction.destroy.5" and
                // "modifyworld.construction.destroy.5.12", followed by "modifyworld.loot".
                if (pm.hasPermission(player, "modifyworld.construction.destroy") || pm.hasPermission(player, "modifyworld.construction.destroy." + event.getConstructionTypeID()) || pm.hasPermission(player, "modifyworld.construction.destroy." + event.getConstructionTypeID() + "." + event.getConstructionTextureID()) || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    @EventMethod
    public void onPlayerDestroyObjectEvent(PlayerDestroyObjectEvent event) {
        Player player = event.getPlayer();
        Definitions.ObjectDefinition def = event.getObjectDefinition();

        try {
            if (def.isSign()) {
                if (!pm.hasPermission(player, "modifyworld.sign.destroy")){
                    if (pm.hasPermission(player, "modifyworld.loot")){
                    }
                }
            }

            // Same three levels for objects, with the variation as the third part: type ID 30 and
            // variation 2 check "modifyworld.object.destroy.30" and then
            // "modifyworld.object.destroy.30.2", with loot last.
            if (pm.hasPermission(player, "modifyworld.object.destroy") || pm.hasPermission(player, "modifyworld.object.destroy." + event.getObjectTypeID()) || pm.hasPermission(player, "modifyworld.object.destroy." + event.getObjectTypeID() + "." + event.getObjectVariation()) || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            }else{
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Setting sign text needs exactly "modifyworld.sign.settext"; unlike sign interaction and
     * removal, no per-sign node and no catch-all apply.
     */
    @EventMethod
    public void onPlayerSetSignTextEvent(PlayerSetSignTextEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.sign.settext")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the event's terrain ID, so terrain ID 4 also checks "modifyworld.terrain.destroy.4";
     * "modifyworld.loot" is the fallback.
     */
    @EventMethod
    public void onPlayerDestroyTerrainEvent(PlayerDestroyTerrainEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.terrain.destroy") || pm.hasPermission(player, "modifyworld.terrain.destroy." + event.getTerrainID()) || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the plant type ID, so plant type 9 also checks "modifyworld.vegetation.destroy.9",
     * with "modifyworld.loot" last.
     */
    @EventMethod
    public void onPlayerDestroyVegetationEvent(PlayerDestroyVegetationEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.vegetation.destroy") || pm.hasPermission(player, "modifyworld.vegetation.destroy." + event.getPlantTypeID()) || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Follows the destroy-construction handler's branch order and node levels with "edit" in place
     * of "destroy", but falls back to "modifyworld.build" instead of "modifyworld.loot". A player
     * with loot rights alone cannot edit.
     */
    @EventMethod
    public void onPlayerEditConstructionEvent(PlayerEditConstructionEvent event) {
        Player player = event.getPlayer();
        Definitions.ConstructionDefinition def = event.getConstructionDefinition();

        try {
            if (def.isGlass()) {
                if (pm.hasPermission(player, "modifyworld.construction.edit.glass") || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isPoster()) {
                if (pm.hasPermission(player, "modifyworld.customimage.edit") || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                if (pm.hasPermission(player, "modifyworld.construction.edit") || pm.hasPermission(player, "modifyworld.construction.edit." + event.getConstructionTypeID()) || pm.hasPermission(player, "modifyworld.construction.edit." + event.getConstructionTypeID() + "." + event.getConstructionTextureID()) || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Per-block node as in destruction, so block ID 7 also checks "modifyworld.block.place.7";
     * "modifyworld.build" is the fallback.
     */
    @EventMethod
    public void onPlayerPlaceBlockEvent(PlayerPlaceBlockEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.block.place") || pm.hasPermission(player, "modifyworld.block.place." + event.getBlockID()) || pm.hasPermission(player, "modifyworld.build")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Placing a blueprint needs "modifyworld.blueprint.place" alone; "modifyworld.build" does not
     * grant it, so builders need this node too before they can place blueprints.
     */
    @EventMethod
    public void onPlayerPlaceBlueprintEvent(PlayerPlaceBlueprintEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.blueprint.place")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Same glass-then-poster-then-generic order as editing and destroying, so glass and posters
     * are never matched by "modifyworld.construction.place" or its per-type forms;
     * "modifyworld.build" covers every branch.
     */
    @EventMethod
    public void onPlayerPlaceConstructionEvent(PlayerPlaceConstructionEvent event) {
        Player player = event.getPlayer();
        Definitions.ConstructionDefinition def = event.getConstructionDefinition();

        try {
            if (def.isGlass()) {
                if (pm.hasPermission(player, "modifyworld.construction.place.glass") || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isPoster()) {
                if (pm.hasPermission(player, "modifyworld.customimage.place") || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                if (pm.hasPermission(player, "modifyworld.construction.place") || pm.hasPermission(player, "modifyworld.construction.place." + event.getConstructionTypeID()) || pm.hasPermission(player, "modifyworld.construction.place." + event.getConstructionTypeID() + "." + event.getConstructionTextureID()) || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Grass has no per-type node; the specific grass node or "modifyworld.build" decides.
     */
    @EventMethod
    public void onPlayerPlaceGrassEvent(PlayerPlaceGrassEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.grass.place") || pm.hasPermission(player, "modifyworld.build")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Signs take their own branch with only "modifyworld.sign.place" and the build fallback, so
     * general and per-type object nodes never grant sign placement.
     */
    @EventMethod
    public void onPlayerPlaceObjectEvent(PlayerPlaceObjectEvent event) {
        Player player = event.getPlayer();
        Definitions.ObjectDefinition def = event.getObjectDefinition();

        try {
            if (def.isSign()) {
                if (pm.hasPermission(player, "modifyworld.sign.place") || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                // For type ID 30 and variation 2 the chain is "modifyworld.object.place",
                // "modifyworld.object.place.30", "modifyworld.object.place.30.2", then
                // "modifyworld.build".
                if (pm.hasPermission(player, "modifyworld.object.place") || pm.hasPermission(player, "modifyworld.object.place." + event.getObjectTypeID()) || pm.hasPermission(player, "modifyworld.object.place." + event.getObjectTypeID() + "." + event.getObjectVariation()) || pm.hasPermission(player, "modifyworld.build")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the terrain ID, e.g. "modifyworld.terrain.place.4" for terrain ID 4, with
     * "modifyworld.build" as fallback.
     */
    @EventMethod
    public void onPlayerPlaceTerrainEvent(PlayerPlaceTerrainEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.terrain.place") || pm.hasPermission(player, "modifyworld.terrain.place." + event.getTerrainID()) || pm.hasPermission(player, "modifyworld.build")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the plant type ID as in vegetation destruction, but falls back to
     * "modifyworld.build".
     */
    @EventMethod
    public void onPlayerPlaceVegetationEvent(PlayerPlaceVegetationEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.vegetation.place") || pm.hasPermission(player, "modifyworld.vegetation.place." + event.getPlantTypeID()) || pm.hasPermission(player, "modifyworld.build")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the event's water ID, so water ID 1 also checks "modifyworld.water.place.1";
     * "modifyworld.build" is the fallback.
     */
    @EventMethod
    public void onPlayerPlaceWaterEvent(PlayerPlaceWaterEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.water.place") || pm.hasPermission(player, "modifyworld.water.place." + event.getWaterID()) || pm.hasPermission(player, "modifyworld.build")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Same structure as construction destruction, using "remove" nodes and the loot fallback.
     * Remove and destroy are separate nodes, so granting one does not grant the other.
     */
    @EventMethod
    public void onPlayerRemoveConstructionEvent(PlayerRemoveConstructionEvent event) {
        Player player = event.getPlayer();
        Definitions.ConstructionDefinition def = event.getConstructionDefinition();

        try {
            if (def.isGlass()) {
                if (pm.hasPermission(player, "modifyworld.construction.remove.glass") || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else if (def.isPoster()) {
                if (pm.hasPermission(player, "modifyworld.customimage.remove") || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                if (pm.hasPermission(player, "modifyworld.construction.remove") || pm.hasPermission(player, "modifyworld.construction.remove." + event.getConstructionTypeID()) || pm.hasPermission(player, "modifyworld.construction.remove." + event.getConstructionTypeID() + "." + event.getConstructionTextureID()) || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Grass removal has no per-type node; the grass node or "modifyworld.loot" decides.
     */
    @EventMethod
    public void onPlayerRemoveGrassEvent(PlayerRemoveGrassEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.grass.remove") || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Signs are split off before the object nodes, so general, per-type and per-variation object
     * nodes never grant sign removal. Only the sign nodes or loot can.
     */
    @EventMethod
    public void onPlayerRemoveObjectEvent(PlayerRemoveObjectEvent event) {
        Player player = event.getPlayer();
        Definitions.ObjectDefinition def = event.getObjectDefinition();

        try {
            if (def.isSign()) {
                Sign sign = plugin.getWorld().getSign(event.getObjectInfoID());
                // For a sign reporting ID 42 the specific node is "modifyworld.sign.remove.42".
                // When getSign returns null, && short-circuits, so the per-sign lookup is skipped
                // and getID is never called.
                if (pm.hasPermission(player, "modifyworld.sign.remove") || (sign != null && pm.hasPermission(player, "modifyworld.sign.remove." + sign.getID())) || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            } else {
                // Non-sign objects use the three-level chain, e.g.
                // "modifyworld.object.remove.30.2" for type 30, variation 2, before falling back
                // to loot.
                if (pm.hasPermission(player, "modifyworld.object.remove") || pm.hasPermission(player, "modifyworld.object.remove." + event.getObjectTypeID()) || pm.hasPermission(player, "modifyworld.object.remove." + event.getObjectTypeID() + "." + event.getObjectVariation()) || pm.hasPermission(player, "modifyworld.loot")) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(true);
                }
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the plant type ID, e.g. "modifyworld.vegetation.remove.9", with "modifyworld.loot"
     * last.
     */
    @EventMethod
    public void onPlayerRemoveVegetationEvent(PlayerRemoveVegetationEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.vegetation.remove") || pm.hasPermission(player, "modifyworld.vegetation.remove." + event.getPlantTypeID()) || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }

    /**
     * Appends the water ID as placement does, but falls back to "modifyworld.loot" instead of
     * "modifyworld.build".
     */
    @EventMethod
    public void onPlayerRemoveWaterEvent(PlayerRemoveWaterEvent event) {
        Player player = event.getPlayer();

        try {
            if (pm.hasPermission(player, "modifyworld.water.remove") || pm.hasPermission(player, "modifyworld.water.remove." + event.getWaterID()) || pm.hasPermission(player, "modifyworld.loot")) {
                event.setCancelled(false);
            } else {
                event.setCancelled(true);
            }
        } catch (GroupNotFoundException | UserNotFoundException e) {
            event.setCancelled(true);
        }
    }
}

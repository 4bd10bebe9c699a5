/* Stand-in for the Spigot API, not the real one: only what DontKillFriends, bStats and the tests call. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** The online player with this UUID, or null. */
    Player getPlayer(UUID id);

    /** The online player with this name, ignoring case, or null. */
    Player getPlayerExact(String name);
}

/* Stand-in for the Spigot API, not the real one: only what DontKillFriends, bStats and the tests call. */
package org.bukkit;

import org.bukkit.entity.AnimalTamer;

public interface OfflinePlayer extends AnimalTamer {
    boolean isOnline();
}

/* Stand-in for the Spigot API, not the real one: only what DontKillFriends, bStats and the tests call. */
package org.bukkit.command;

public abstract class Command {
}

/* Stand-in for the Spigot API, not the real one: only what DontKillFriends, bStats and the tests call. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARROW, WOLF, CAT, PARROT, HORSE, DONKEY, MULE, LLAMA, CAMEL, ZOMBIE, SKELETON, CREEPER, SPIDER
}

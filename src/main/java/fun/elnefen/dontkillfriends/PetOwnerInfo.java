/*
 * Captures a pet tamer's name, UUID and, if connected, their Player object at the moment from()
 * runs. isOwnerOnline later rechecks whether that stored Player is still online.
 */
package fun.elnefen.dontkillfriends;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Player;

public final class PetOwnerInfo {
    private final String ownerName;
    private final UUID ownerUuid;
    private final Player onlineOwner;

    private PetOwnerInfo(String ownerName, UUID ownerUuid, Player onlineOwner) {
        this.ownerName = ownerName;
        this.ownerUuid = ownerUuid;
        this.onlineOwner = onlineOwner;
    }

    /**
     * Returns null for a null tamer, and also for a non-player tamer without a name. A non-player
     * tamer gets no UUID, so its online lookup goes by exact name.
     */
    public static PetOwnerInfo from(AnimalTamer tamer) {
        if (tamer == null) {
            return null;
        }
        UUID ownerUuid = null;
        String ownerName;
        if (tamer instanceof OfflinePlayer offline) {
            ownerName = offline.getName();
            ownerUuid = offline.getUniqueId();
        } else if (tamer instanceof Player player) {
            ownerName = player.getName();
            ownerUuid = player.getUniqueId();
        } else {
            ownerName = tamer.getName();
            if (ownerName == null) {
                return null;
            }
        }
        // Looks up by UUID when one is known and by exact name otherwise; either lookup yields
        // null when the owner is not connected.
        Player onlineOwner = ownerUuid != null ? Bukkit.getPlayer(ownerUuid) : Bukkit.getPlayerExact(ownerName);
        return new PetOwnerInfo(ownerName, ownerUuid, onlineOwner);
    }

    public String getOwnerName() {
        return ownerName;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public Player getOnlineOwner() {
        return onlineOwner;
    }

    /**
     * The stored Player may have logged out since from() ran, so isOnline is checked again on each
     * call.
     */
    public boolean isOwnerOnline() {
        return onlineOwner != null && onlineOwner.isOnline();
    }
}

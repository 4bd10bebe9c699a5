package fun.elnefen.dontkillfriends.listener;

import fun.elnefen.dontkillfriends.DontKillFriends;
import fun.elnefen.dontkillfriends.NotificationManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Tells a joining owner who tried to hurt their pets while they were away. It sends within the
 * event, on the player's own thread, so no scheduler is needed, which keeps it working on Folia.
 */
public final class PlayerJoinListener implements Listener {

    private final NotificationManager notificationManager;

    public PlayerJoinListener(DontKillFriends plugin, NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        notificationManager.sendNotifications(event.getPlayer());
    }
}

/*
 * Watches the commands players type. For /kill or /minecraft:kill whose first argument starts with
 * @e, it sends a warning. The event is never cancelled.
 */
package fun.elnefen.dontkillfriends.listener;

import java.util.Locale;

import fun.elnefen.dontkillfriends.MessageService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Tells a player whose /kill targets all entities that tamed pets are protected from it. The
 * command itself still runs.
 */
public final class KillCommandListener implements Listener {

    private final MessageService messageService;

    public KillCommandListener(MessageService messageService) {
        this.messageService = messageService;
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // The split is on single spaces, so "/kill  @e" with two spaces gives an empty second part
        // and no warning.
        String[] parts = event.getMessage().split(" ");
        // Only the label is lowercased, so "/KILL" matches while the arguments keep their case.
        String label = parts[0].toLowerCase(Locale.ROOT);
        if ((label.equals("/kill") || label.equals("/minecraft:kill")) && parts.length > 1 && parts[1].startsWith("@e")) {
            messageService.sendRawMessage(event.getPlayer(), "kill-command-warning",
                    " &#ff5e1a🛡 &eTamed pets are protected and will survive this command.");
        }
    }
}

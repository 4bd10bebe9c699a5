/*
 * Turns language keys into colored chat text and sends it to players or command senders, skipping
 * any message that LanguageManager resolves to null or blank. Each method looks up a template with
 * a built-in default, translates hex color codes through ColorUtil, and then sends it.
 */
package fun.elnefen.dontkillfriends;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class MessageService {
    
    private final LanguageManager languageManager;

    public MessageService(LanguageManager languageManager) {
        this.languageManager = languageManager;
    }

    /**
     * Builds the hit warning, then appends the owner-status suffix with {online-offline} replaced
     * by the localized online or offline word; with the defaults and an offline owner, the suffix
     * reads " &7(Owner Offline)" before coloring.
     */
    public void sendHitMessage(Player player, boolean ownerOnline) {
        String hitMessage = languageManager.getMessage("hit-message", " &#ff5e1a🛡 &fYou hit a tamed animal!");
        
        if (hitMessage == null || hitMessage.trim().isEmpty()) {
            return;
        }

        String offlineSuffix = languageManager.getMessage("offline-owner-suffix", " &7(Owner {online-offline})");
        // The base text is colored on its own, so a blank suffix or blank status word drops only
        // the suffix and the hit message is still sent.
        String message = ColorUtil.translateHexColorCodes(hitMessage);

        if (offlineSuffix != null && !offlineSuffix.trim().isEmpty()) {
            String statusKey = ownerOnline ? "online" : "offline";
            String defaultStatus = ownerOnline ? "Online" : "Offline";
            String onlineStatus = languageManager.getMessage(statusKey, defaultStatus);
            
            if (onlineStatus != null && !onlineStatus.trim().isEmpty()) {
                message += ColorUtil.translateHexColorCodes(
                    offlineSuffix.replace("{online-offline}", onlineStatus)
                );
            }
        }

        player.sendMessage(message);
    }

    public void sendRawMessage(Player player, String messageKey, String defaultValue) {
        String message = languageManager.getMessage(messageKey, defaultValue);
        if (message != null && !message.trim().isEmpty()) {
            player.sendMessage(ColorUtil.translateHexColorCodes(message));
        }
    }

    public void sendToSender(CommandSender sender, String messageKey, String defaultValue) {
        String message = languageManager.getMessage(messageKey, defaultValue);
        if (message != null && !message.trim().isEmpty()) {
            sender.sendMessage(ColorUtil.translateHexColorCodes(message));
        }
    }

    public void sendToSender(CommandSender sender, String messageKey, String defaultValue, String placeholder, String value) {
        String message = languageManager.getMessage(messageKey, defaultValue);
        if (message != null && !message.trim().isEmpty()) {
            // The placeholder is substituted before color translation, so color codes inside the
            // inserted value are translated too.
            sender.sendMessage(ColorUtil.translateHexColorCodes(message.replace(placeholder, value)));
        }
    }
}

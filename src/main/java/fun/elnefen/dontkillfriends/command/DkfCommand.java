/*
 * Routes the plug-in's command. A first argument of reload, matched without regard to case,
 * reloads the settings for senders who hold the reload permission; anything else prints a usage
 * line. Tab completion offers reload only to senders with that permission, and only while the
 * current settings allow it. Every reply goes through the message service as a language key plus
 * an English default.
 */
package fun.elnefen.dontkillfriends.command;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import fun.elnefen.dontkillfriends.DontKillFriends;
import fun.elnefen.dontkillfriends.LanguageManager;
import fun.elnefen.dontkillfriends.MessageService;
import fun.elnefen.dontkillfriends.PluginSettings;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /dontkillfriends and /dkf. Its only subcommand is reload.
 */
public final class DkfCommand implements CommandExecutor, TabCompleter {

    private static final String RELOAD_PERMISSION = "dontkillfriends.reload";

    private final DontKillFriends plugin;
    private final MessageService messageService;

    /**
     * The settings and language manager handed in at start are not kept: a reload replaces the
     * settings, so they are read through plugin.getSettings() when needed.
     */
    public DkfCommand(DontKillFriends plugin, PluginSettings settings, LanguageManager languageManager,
            MessageService messageService) {
        this.plugin = plugin;
        this.messageService = messageService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any arguments after reload are ignored, so "/dkf reload now" still reloads.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission(RELOAD_PERMISSION)) {
                messageService.sendToSender(sender, "no-permission", " &#ff5e1a🛡 &cYou don't have permission to do that.");
                return true;
            }
            // The reload runs before the reply is sent, so the success message comes out in the
            // language the reloaded config names, as the German reply in CommandTest shows.
            plugin.reloadPluginSettings();
            messageService.sendToSender(sender, "reload-success", " &#ff5e1a🛡 &aDontKillFriends reloaded.");
            return true;
        }
        // The label is the alias that was typed, so /dkf and /dontkillfriends each see their own
        // name in place of {command}.
        messageService.sendToSender(sender, "usage", " &#ff5e1a🛡 &7Usage: &f/{command} reload", "{command}", label);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument matches because every string starts with "", so "dkf " offers reload;
        // "RE" matches after lowercasing.
        if (args.length == 1 && "reload".startsWith(args[0].toLowerCase(Locale.ROOT))
                && sender.hasPermission(RELOAD_PERMISSION) && plugin.getSettings().isCommandTabComplete()) {
            return Collections.singletonList("reload");
        }
        return Collections.emptyList();
    }
}

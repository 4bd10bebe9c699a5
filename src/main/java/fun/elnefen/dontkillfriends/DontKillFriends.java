/*
 * Plugin entry point that builds the config, language, messaging and notification services and
 * hands them to the command handler and the three event listeners. onEnable creates them in
 * dependency order: the default config is written, settings are read, the language named by the
 * settings is loaded, and then MessageService and NotificationManager are built on that
 * LanguageManager. reloadPluginSettings swaps in a new settings object, which getSettings then
 * returns.
 */
package fun.elnefen.dontkillfriends;

import fun.elnefen.dontkillfriends.command.DkfCommand;
import fun.elnefen.dontkillfriends.listener.KillCommandListener;
import fun.elnefen.dontkillfriends.listener.PetProtectionListener;
import fun.elnefen.dontkillfriends.listener.PlayerJoinListener;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

public final class DontKillFriends extends JavaPlugin {
    
    private static final int BSTATS_PLUGIN_ID = 31947;
    private static final String MODRINTH_PROJECT_ID = "YOUR_MODRINTH_PROJECT_ID";
    
    private PluginSettings settings;
    private LanguageManager languageManager;
    private NotificationManager notificationManager;
    private MessageService messageService;
    
    @Override
    public void onEnable() {
        // Runs before getConfig is read, so a fresh data folder gets the bundled config.yml that
        // PluginSettings is built from.
        saveDefaultConfig();
        languageManager = new LanguageManager(this);
        settings = new PluginSettings(getConfig());
        // The language can only be loaded once settings exist, because the file name comes from
        // the config.
        languageManager.loadLanguage(settings.getLanguageFile());
        messageService = new MessageService(languageManager);
        notificationManager = new NotificationManager(this, languageManager);
        
        // One handler instance serves both the full command name and the short alias, for
        // execution and tab completion alike.
        DkfCommand commandHandler = new DkfCommand(this, settings, languageManager, messageService);
        getCommand("dontkillfriends").setExecutor(commandHandler);
        getCommand("dontkillfriends").setTabCompleter(commandHandler);
        getCommand("dkf").setExecutor(commandHandler);
        getCommand("dkf").setTabCompleter(commandHandler);
        
        getServer().getPluginManager().registerEvents(
            new PetProtectionListener(this, settings, messageService, notificationManager), this);
        getServer().getPluginManager().registerEvents(new KillCommandListener(messageService), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this, notificationManager), this);
        
        logStartupInfo();
        enableMetrics();
        checkForUpdates();
    }
    
    @Override
    public void onDisable() {
        // The null check covers an onEnable that failed before the manager was built.
        if (notificationManager != null) {
            notificationManager.clearAll();
        }
        getLogger().info("DontKillFriends disabled!");
    }
    
    public void reloadPluginSettings() {
        // reloadConfig re-reads config.yml from disk, and the new PluginSettings may name a
        // different language file, which is then loaded.
        reloadConfig();
        settings = new PluginSettings(getConfig());
        languageManager.loadLanguage(settings.getLanguageFile());
    }
    
    public PluginSettings getSettings() {
        return settings;
    }
    
    private void logStartupInfo() {
        getLogger().info("DontKillFriends v" + getDescription().getVersion() + " enabled!");
        getLogger().info("Detected platform: " + ServerPlatform.getPlatform().name());
        if (ServerPlatform.isFolia()) {
            getLogger().info("Folia support enabled!");
        }
        
        if (settings.isDebugLogs()) {
            getLogger().info("Debug mode enabled - configuration loaded:");
            getLogger().info("protect-offline-pets: " + settings.isProtectOfflinePets());
            getLogger().info("debug-logs: " + settings.isDebugLogs());
            getLogger().info("prevent-tamed-pets-attack: " + settings.isPreventTamedPetsAttack());
            getLogger().info("prevent-mobs-attack-pets: " + settings.isPreventMobsAttackPets());
            getLogger().info("language: " + settings.getLanguageFile());
            getLogger().info("bstats: " + settings.isBStats());
        }
    }
    
    private void enableMetrics() {
        // With bstats off, no Metrics object is created, so nothing is sent.
        if (!settings.isBStats()) {
            getLogger().info("bStats metrics disabled in config.");
            return;
        }
        
        new Metrics(this, BSTATS_PLUGIN_ID);
    }
    
    private void checkForUpdates() {
        // The update check is skipped entirely when the settings disable it.
        if (!settings.isCheckUpdates()) {
            return;
        }
        
        UpdateChecker updateChecker = new UpdateChecker(this, MODRINTH_PROJECT_ID, getDescription().getVersion());
        updateChecker.checkForUpdates();
    }
}

/*
 * Holds the plugin's configuration switches. Most booleans and the language file name are read
 * once in the constructor, so later config edits only take effect through a new instance.
 * isImmortalFromCause and isImmortalFromCampfire instead query the stored FileConfiguration on
 * every call.
 */
package fun.elnefen.dontkillfriends;

import org.bukkit.configuration.file.FileConfiguration;

public final class PluginSettings {
    private final boolean protectOfflinePets;
    private final boolean debugLogs;
    private final boolean immortalFromHost;
    private final boolean preventTamedPetsAttack;
    private final boolean preventMobsAttackPets;
    private final boolean checkUpdates;
    private final boolean bStats;
    private final boolean commandTabComplete;
    private final String languageFile;
    private final FileConfiguration config;

    /**
     * Defaults apply when a key is absent: every switch defaults to true except debug-logs, which
     * is false, and the language file defaults to en_US.yml. The tab-completion key is camelCase,
     * unlike the hyphenated keys.
     */
    public PluginSettings(FileConfiguration config) {
        this.config = config;
        protectOfflinePets = config.getBoolean("protect-offline-pets", true);
        debugLogs = config.getBoolean("debug-logs", false);
        immortalFromHost = config.getBoolean("immortal-from-host", true);
        preventTamedPetsAttack = config.getBoolean("prevent-tamed-pets-attack", true);
        preventMobsAttackPets = config.getBoolean("prevent-mobs-attack-pets", true);
        checkUpdates = config.getBoolean("check-updates", true);
        bStats = config.getBoolean("bstats", true);
        commandTabComplete = config.getBoolean("commandTabComplete", true);
        languageFile = config.getString("language", "en_US.yml");
    }

    public boolean isProtectOfflinePets() {
        return protectOfflinePets;
    }

    public boolean isDebugLogs() {
        return debugLogs;
    }

    public boolean isImmortalFromHost() {
        return immortalFromHost;
    }

    public boolean isPreventTamedPetsAttack() {
        return preventTamedPetsAttack;
    }

    public boolean isPreventMobsAttackPets() {
        return preventMobsAttackPets;
    }

    public boolean isCheckUpdates() {
        return checkUpdates;
    }

    public boolean isBStats() {
        return bStats;
    }

    public boolean isCommandTabComplete() {
        return commandTabComplete;
    }

    public String getLanguageFile() {
        return languageFile;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Maps a damage cause name to its config key and reads that key live, defaulting to true.
     * Several causes share one key; for example "LAVA", "FIRE", "FIRE_TICK" and "HOT_FLOOR" all
     * read immortal-from-fire. Any unlisted name returns false, and a null name throws
     * NullPointerException from the string switch.
     */
    public boolean isImmortalFromCause(String causeName) {
        return switch (causeName) {
            case "ENTITY_EXPLOSION", "BLOCK_EXPLOSION" -> config.getBoolean("immortal-from-explosion", true);
            case "DROWNING" -> config.getBoolean("immortal-from-drowning", true);
            case "SUFFOCATION" -> config.getBoolean("immortal-from-suffocation", true);
            case "FIRE", "FIRE_TICK", "LAVA", "HOT_FLOOR" -> config.getBoolean("immortal-from-fire", true);
            // CONTACT reads the same immortal-from-campfire key that isImmortalFromCampfire reads.
            case "CONTACT" -> config.getBoolean("immortal-from-campfire", true);
            case "LIGHTNING" -> config.getBoolean("immortal-from-lightning", true);
            case "FALL" -> config.getBoolean("immortal-from-fall", true);
            case "DRAGON_BREATH" -> config.getBoolean("immortal-from-dragon", true);
            case "PROJECTILE" -> config.getBoolean("immortal-from-projectile", true);
            case "MAGIC", "POISON", "WITHER" -> config.getBoolean("immortal-from-magic", true);
            case "VOID", "KILL" -> config.getBoolean("immortal-from-void", true);
            case "CRAMMING" -> config.getBoolean("immortal-from-cramming", true);
            case "SONIC_BOOM" -> config.getBoolean("immortal-from-sonic-boom", true);
            default -> false;
        };
    }

    /**
     * Reads the config live on each call rather than using a value cached in the constructor.
     */
    public boolean isImmortalFromCampfire() {
        return config.getBoolean("immortal-from-campfire", true);
    }
}

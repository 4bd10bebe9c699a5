/*
 * Loads message templates from YAML files in the plugin's messages folder and answers key lookups
 * for the configured language. loadLanguage must run before getMessage can return anything but the
 * caller's default. It copies any missing bundled file into the folder, loads en_US.yml as the
 * fallback, and stores the chosen language under its file name. getMessage then resolves a key
 * through the chosen language, the fallback and the default in turn.
 */
package fun.elnefen.dontkillfriends;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LanguageManager {
    
    /**
     * Bundled resource names, copied out on each load; files already on disk are left alone, so
     * edits to them survive.
     */
    private static final String[] DEFAULT_LANGUAGES = {
        "en_US.yml", "ru_RU.yml", "es_ES.yml", "de_DE.yml",
        "fr_FR.yml", "pt_BR.yml", "zh_CN.yml", "ja_JP.yml"
    };
    
    private final JavaPlugin plugin;
    private final Map<String, FileConfiguration> languages;
    private FileConfiguration fallbackConfig;
    private String currentLanguage;
    
    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.languages = new HashMap<>();
    }
    
    public void loadLanguage(String languageFile) {
        currentLanguage = languageFile;
        // Cleared first so that only one language is held, keyed by the current file name.
        languages.clear();
        
        // Create messages directory if it doesn't exist
        File messagesFolder = new File(plugin.getDataFolder(), "messages");
        if (!messagesFolder.exists()) {
            messagesFolder.mkdirs();
        }
        
        // Save default language files
        for (String fileName : DEFAULT_LANGUAGES) {
            saveDefaultLanguage(fileName);
        }
        
        // Always load fallback language (en_US) first
        fallbackConfig = loadConfigFile(new File(messagesFolder, "en_US.yml"));
        
        // Load current language
        File languageFileObj = new File(messagesFolder, languageFile);
        FileConfiguration langConfig = loadConfigFile(languageFileObj);
        
        if (langConfig == null) {
            // A missing language file falls back to en_US, or to an empty configuration if that is
            // missing too, so getMessage still finds an entry for currentLanguage.
            langConfig = fallbackConfig != null ? fallbackConfig : new YamlConfiguration();
        }
        
        languages.put(languageFile, langConfig);
    }
    
    private FileConfiguration loadConfigFile(File file) {
        if (file.exists()) {
            return YamlConfiguration.loadConfiguration(file);
        }
        return null;
    }
    
    private void saveDefaultLanguage(String fileName) {
        File file = new File(plugin.getDataFolder(), "messages/" + fileName);
        if (!file.exists()) {
            plugin.saveResource("messages/" + fileName, false);
        }
    }
    
    /**
     * Lookup order is current language, then en_US, then defaultValue, for a key that is missing.
     * A blank value gives null, and a null result means "send nothing".
     */
    public String getMessage(String key, String defaultValue) {
        // Before the first loadLanguage, currentLanguage is null, so only defaults come back.
        if (currentLanguage == null || !languages.containsKey(currentLanguage)) {
            return emptyToNull(defaultValue);
        }
        
        FileConfiguration langConfig = languages.get(currentLanguage);
        String message = langConfig.getString(key);
        
        if (message == null) {
            // Try fallback language if current language doesn't have the key
            if (fallbackConfig != null) {
                message = fallbackConfig.getString(key);
            }
            if (message == null) {
                return emptyToNull(defaultValue);
            }
        }
        
        // A key set to whitespace, such as "  ", yields null, which silences the message without
        // the en_US or default text taking over.
        return message.trim().isEmpty() ? null : message;
    }
    
    private String emptyToNull(String value) {
        return (value == null || value.trim().isEmpty()) ? null : value;
    }
    
    public void reload() {
        // Does nothing until a language has been loaded once.
        if (currentLanguage != null) {
            loadLanguage(currentLanguage);
        }
    }
}

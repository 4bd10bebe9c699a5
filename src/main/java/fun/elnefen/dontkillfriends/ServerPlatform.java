package fun.elnefen.dontkillfriends;

/**
 * The server software, told apart by the classes that only it has. Found once, at class load.
 */
public enum ServerPlatform {
    FOLIA, PAPER, SPIGOT, BUKKIT;

    private static final ServerPlatform PLATFORM = detect();

    public static ServerPlatform getPlatform() {
        return PLATFORM;
    }

    public static boolean isFolia() {
        return PLATFORM == FOLIA;
    }

    private static ServerPlatform detect() {
        // Folia is a Paper fork and Paper a Spigot fork, so the most specific check comes first.
        if (hasClass("io.papermc.paper.threadedregions.RegionizedServer")) {
            return FOLIA;
        }
        if (hasClass("com.destroystokyo.paper.PaperConfig") || hasClass("io.papermc.paper.configuration.Configuration")) {
            return PAPER;
        }
        if (hasClass("org.spigotmc.SpigotConfig")) {
            return SPIGOT;
        }
        return BUKKIT;
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

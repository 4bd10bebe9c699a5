package fun.elnefen.dontkillfriends;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the Modrinth API for the project's versions and warns when the newest differs from the
 * running one. The request runs on the HTTP client's own threads, not through the BukkitScheduler,
 * which Folia lacks.
 */
public final class UpdateChecker {
    /**
     * Set this JVM system property to ask another API base, such as a server on this machine.
     */
    private static final String API_PROPERTY = "dontkillfriends.modrinth-api";
    private static final String DEFAULT_API = "https://api.modrinth.com/v2";

    private final JavaPlugin plugin;
    private final String projectId;
    private final String currentVersion;

    public UpdateChecker(JavaPlugin plugin, String projectId, String currentVersion) {
        this.plugin = plugin;
        this.projectId = projectId;
        this.currentVersion = currentVersion;
    }

    /**
     * Returns at once. A failed request is logged as a warning and changes nothing else.
     */
    public void checkForUpdates() {
        String url = System.getProperty(API_PROPERTY, DEFAULT_API) + "/project/" + projectId + "/version";
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("User-Agent", "DontKillFriends/" + currentVersion)
                .build();
        HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    if (response.statusCode() != 200) {
                        throw new IllegalStateException("HTTP " + response.statusCode() + " from " + url);
                    }
                    // Modrinth lists the newest version first.
                    JsonArray versions = JsonParser.parseString(response.body()).getAsJsonArray();
                    if (versions.size() == 0) {
                        return;
                    }
                    String latest = versions.get(0).getAsJsonObject().get("version_number").getAsString();
                    if (!latest.equals(currentVersion)) {
                        plugin.getLogger().warning("A new version of DontKillFriends is available: " + latest
                                + " (running " + currentVersion + ")");
                    }
                })
                .exceptionally(error -> {
                    plugin.getLogger().warning("Could not check for updates: " + error.getMessage());
                    return null;
                });
    }
}

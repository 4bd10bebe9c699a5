package fun.elnefen.dontkillfriends;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * The plug-in enabled on the stand-in server with its plugins folder in the given folder, keeping
 * all that the server prints.
 */
final class TestServer {
    final Path dataFolder;
    final StandInServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * With config lines, config.yml is written first, with the update check and bStats off unless
     * the lines say otherwise; without, the bundled config.yml is used.
     */
    TestServer(Path pluginsFolder, String... config) throws Exception {
        dataFolder = pluginsFolder.resolve("DontKillFriends");
        if (config.length > 0) {
            writeConfig(config);
        }
        server = new StandInServer(pluginsFolder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.enable(getClass().getClassLoader());
    }

    void writeConfig(String... lines) throws Exception {
        Files.createDirectories(dataFolder);
        Files.writeString(dataFolder.resolve("config.yml"), "check-updates: false\nbstats: false\n" + String.join("\n", lines));
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        int start = printed().length();
        for (String line : lines) {
            server.run(line);
        }
        return printed().substring(start);
    }

    String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Waits up to ten seconds for text printed from another thread. */
    boolean awaitPrinted(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !printed().contains(text); i++) {
            Thread.sleep(100);
        }
        return printed().contains(text);
    }
}

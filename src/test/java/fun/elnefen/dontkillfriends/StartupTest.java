/*
 * Checks start-up and shutdown effects: the files written on first start, log lines, the bStats
 * switch, language choice with English fallback, the update check against a local HTTP server, and
 * colour-code conversion.
 */
package fun.elnefen.dontkillfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {
    @TempDir
    Path dir;

    @Test
    void firstStartWritesConfigAndLanguagesButKeepsEditedOnes() throws Exception {
        Path messages = dir.resolve("DontKillFriends/messages");
        Files.createDirectories(messages);
        // An edited language file is put in place before start, to show that the bundled copy does
        // not overwrite it.
        Files.writeString(messages.resolve("de_DE.yml"), "hit-message: \"edited\"\n");

        TestServer server = new TestServer(dir);

        assertTrue(Files.isRegularFile(dir.resolve("DontKillFriends/config.yml")));
        // Eight language files end up in the folder, the edited de_DE.yml among them.
        assertEquals(8, messages.toFile().list().length);
        assertEquals("hit-message: \"edited\"\n", Files.readString(messages.resolve("de_DE.yml")));
        assertTrue(server.printed().contains("INFO DontKillFriends v1.0.0 enabled!\n[DontKillFriends] INFO Detected platform: BUKKIT"));
        server.server.disable();
        assertTrue(server.printed().endsWith("INFO DontKillFriends disabled!\n"));
    }

    @Test
    void bStatsAndSettingsDumpFollowTheConfig() throws Exception {
        // The config that TestServer writes keeps bstats false, while debug-logs dumps each
        // setting to the log.
        TestServer off = new TestServer(dir, "debug-logs: true");
        assertTrue(off.printed().contains("INFO protect-offline-pets: true"));
        assertTrue(off.printed().contains("INFO bStats metrics disabled in config."));
        assertFalse(Files.exists(dir.resolve("bStats")));

        // In the same folder with bstats on, metrics writes bStats/config.yml holding a server
        // UUID.
        new TestServer(dir, "bstats: true");
        assertTrue(Files.readString(dir.resolve("bStats/config.yml")).contains("serverUuid:"));
    }

    @Test
    void languageFromConfigWithEnglishForMissingKeysAndBlankSendingNothing() throws Exception {
        TestServer server = new TestServer(dir, "language: ru_RU.yml");
        String out = server.run("join bob", "pet alice WOLF Rex", "hit bob Rex", "console dkf");
        assertTrue(out.contains("[to bob]  🛡 Вы ударили приручённое животное! (Владелец не в сети)"));
        assertTrue(out.contains("[to CONSOLE]  🛡 Использование: /dkf reload"));

        Path russian = server.dataFolder.resolve("messages/ru_RU.yml");
        // After the reload, the removed usage key falls back to English, while the blank
        // hit-message sends nothing but still cancels the hit.
        String edited = Files.readString(russian).replaceAll("(?m)^usage:.*\n", "").replaceAll("(?m)^hit-message:.*", "hit-message: \"\"");
        Files.writeString(russian, edited);
        out = server.run("console dkf reload", "console dkf", "hit bob Rex");
        // The reload leaves the edited file as it is.
        assertEquals(edited, Files.readString(russian));
        assertTrue(out.contains("[to CONSOLE]  🛡 Usage: /dkf reload"));
        assertFalse(out.contains("[to bob]"));
        assertTrue(out.contains("Rex: cancelled"));
    }

    @Test
    void updateCheckWarnsOfNewerVersionAndOfFailure() throws Exception {
        AtomicInteger status = new AtomicInteger(200);
        // Port 0 lets the system choose a free port, which is read back below to build the API
        // base.
        HttpServer api = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The status comes from a shared counter, so the second server gets a 500 from the same
        // handler.
        api.createContext("/v2/project/YOUR_MODRINTH_PROJECT_ID/version", exchange -> {
            byte[] body = "[{\"version_number\":\"9.9.9\"},{\"version_number\":\"1.0.0\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status.get(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        String before = System.getProperty("dontkillfriends.modrinth-api");
        System.setProperty("dontkillfriends.modrinth-api", "http://localhost:" + api.getAddress().getPort() + "/v2");
        try {
            TestServer newer = new TestServer(dir.resolve("newer"), "check-updates: true");
            // The check runs on the HTTP client's threads, so the warning is awaited rather than
            // read at once.
            assertTrue(newer.awaitPrinted("WARNING A new version of DontKillFriends is available: 9.9.9 (running 1.0.0)"));

            status.set(500);
            TestServer failed = new TestServer(dir.resolve("failed"), "check-updates: true");
            assertTrue(failed.awaitPrinted("WARNING Could not check for updates"));
            // A failed check leaves protection working.
            assertTrue(failed.run("join bob", "pet alice WOLF Rex", "hit bob Rex").contains("Rex: cancelled"));
        } finally {
            System.setProperty("dontkillfriends.modrinth-api", before);
            api.stop(0);
        }
    }

    @Test
    void colorUtilConvertsHexAndLegacyCodes() {
        // "&z" is not a colour code, so it is kept; the hex becomes §x followed by six digit
        // codes, and &f becomes §f.
        assertEquals("§x§f§f§5§e§1§a🛡 §fHi &z", ColorUtil.translateHexColorCodes("&#ff5e1a🛡 &fHi &z"));
    }
}

/*
 * Drives the command through the test server with console lines and compares the printed
 * transcript. The cases cover reload after a config edit, refusal without permission, the usage
 * text for each label, tab completion and the /kill warning.
 */
package fun.elnefen.dontkillfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    @TempDir
    java.nio.file.Path dir;

    @Test
    void opsReloadPutsTheEditedConfigInForce() throws Exception {
        TestServer server = new TestServer(dir, "");
        server.run("op alice", "join alice", "pet alice WOLF Rex");
        // The rewritten config turns off immortal-from-host, switches to German and disables tab
        // completion; none of this applies until the reload below.
        server.writeConfig("immortal-from-host: false", "language: de_DE.yml", "commandTabComplete: false");
        // After the reload, the owner's own hit is allowed and tab completion is empty even for an
        // op.
        assertEquals("[event] PlayerCommandPreprocessEvent /dkf reload: allowed\n[to alice]  🛡 DontKillFriends neu geladen.\n"
                + "[event] EntityDamageByEntityEvent Rex: allowed\n[tab alice] []\n",
                server.run("cmd alice /dkf reload", "hit alice Rex", "tab alice dkf "));
    }

    @Test
    void reloadWithoutPermissionIsRefused() throws Exception {
        TestServer server = new TestServer(dir, "");
        server.run("join bob", "pet alice WOLF Rex");
        // The French config is never reloaded, so bob's refusal and hit message stay in English.
        server.writeConfig("language: fr_FR.yml");
        assertTrue(server.run("cmd bob /dontkillfriends reload", "hit bob Rex").contains(
                "[to bob]  🛡 You don't have permission to do that.\n[to bob]  🛡 You hit a tamed animal!"));
    }

    @Test
    void usageNamesTheLabelTyped() throws Exception {
        TestServer server = new TestServer(dir, "");
        // "help" is not reload, so it also gets usage; the typed DontKillFriends comes back
        // lowercased.
        assertEquals("[to CONSOLE]  🛡 Usage: /dkf reload\n[to CONSOLE]  🛡 Usage: /dontkillfriends reload\n",
                server.run("console dkf", "console DontKillFriends help"));
    }

    @Test
    void tabCompletionOffersReloadOnlyToThoseWhoMayAndWhenMatching() throws Exception {
        TestServer server = new TestServer(dir, "");
        // "x" is not a prefix of reload, and bob lacks the permission that the op alice has, so
        // both get empty lists.
        assertEquals("[tab alice] [reload]\n[tab alice] [reload]\n[tab alice] []\n[tab bob] []\n",
                server.run("op alice", "join alice", "join bob", "tab alice dkf ", "tab alice dontkillfriends RE", "tab alice dkf x",
                        "tab bob dkf "));
    }

    @Test
    void killOfAllEntitiesWarnsAndStillRuns() throws Exception {
        TestServer server = new TestServer(dir, "");
        String out = server.run("join bob", "cmd bob /kill @e[type=wolf]", "cmd bob /minecraft:kill @e", "cmd bob /kill @p",
                "cmd bob /kill");
        // Only the two @e targets warn; "@p" and a bare /kill do not. A split limit of -1 keeps
        // trailing empty pieces, so the piece count minus one counts every occurrence, including
        // one at the end.
        assertEquals(2, out.split("Tamed pets are protected and will survive this command.", -1).length - 1);
        assertTrue(out.contains("[event] PlayerCommandPreprocessEvent /kill @e[type=wolf]: allowed"));
        assertTrue(out.endsWith("[event] PlayerCommandPreprocessEvent /kill: allowed\n"
                + "[server] /kill is not the plug-in's command; the stand-in runs no other\n"));
    }
}

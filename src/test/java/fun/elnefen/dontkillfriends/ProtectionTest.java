/*
 * Checks pet protection through the test server. It covers hits and arrows on other players' pets,
 * the owner's own hit, damage causes, mobs and other pets, offline owners, and join notifications
 * with their counts and caps. Each test reads the printed lines to see which messages were sent
 * and whether each event was cancelled.
 */
package fun.elnefen.dontkillfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectionTest {
    @TempDir
    java.nio.file.Path dir;

    @Test
    void hitOnAnothersPetIsCancelledAndTheOfflineOwnerToldOnJoining() throws Exception {
        TestServer server = new TestServer(dir, "");
        // alice has not joined, so the hit reports her as offline and her notice waits in the
        // queue.
        assertEquals("[to bob]  🛡 You hit a tamed animal! (Owner Offline)\n[event] EntityDamageByEntityEvent Rex: cancelled\n",
                server.run("join bob", "pet alice WOLF Rex", "hit bob Rex"));
        assertEquals("[to alice]  🔔 bob attempted to attack your pets ℹ [hover: Player: bob (Online) → Pet: Rex]\n",
                server.run("join alice"));
        // The queue is emptied once sent, so rejoining prints nothing.
        assertEquals("", server.run("quit alice", "join alice"));
    }

    @Test
    void onlineOwnerIsToldAtOnceOfAnArrow() throws Exception {
        TestServer server = new TestServer(dir, "");
        // bob shoots the arrow, so it counts as his hit, and alice, who is online, is told at
        // once.
        String out = server.run("join alice", "join bob", "pet alice CAT Tom", "shoot bob Tom");
        assertTrue(out.contains("[to bob]  🛡 You hit a tamed animal! (Owner Online)\n"
                + "[to alice]  🔔 bob attempted to attack your pets ℹ [hover: Player: bob (Online) → Pet: Tom]\n"));
        assertTrue(out.endsWith("Tom: cancelled\n"));
    }

    @Test
    void ownersOwnHitFollowsImmortalFromHost() throws Exception {
        String[] lines = {"join alice", "pet alice WOLF Rex", "hit alice Rex"};
        // Separate subfolders give each server its own config. With no override, the owner's own
        // hit stays cancelled.
        assertEquals("[event] EntityDamageByEntityEvent Rex: cancelled\n", new TestServer(dir.resolve("on"), "").run(lines));
        assertEquals("[event] EntityDamageByEntityEvent Rex: allowed\n",
                new TestServer(dir.resolve("off"), "immortal-from-host: false").run(lines));
    }

    @Test
    void damageCausesFollowTheConfig() throws Exception {
        TestServer server = new TestServer(dir, "immortal-from-fall: false");
        // This config turns off FALL only, and CAMPFIRE has its own setting. With no line for them
        // here, DROWNING is cancelled and STARVATION is allowed.
        assertEquals("[event] EntityDamageEvent Rex: cancelled\n[event] EntityDamageEvent Rex: allowed\n"
                + "[event] EntityDamageEvent Rex: cancelled\n[event] EntityDamageEvent Rex: allowed\n",
                server.run("pet alice WOLF Rex", "damage Rex DROWNING", "damage Rex FALL", "damage Rex CAMPFIRE", "damage Rex STARVATION"));
    }

    @Test
    void mobsAndOtherPetsFollowTheirSettings() throws Exception {
        String[] lines = {"pet alice WOLF Rex", "pet carol CAT Tom", "mob ZOMBIE Rex", "pethit Tom Rex"};
        // Each run turns off one setting; the zombie's hit comes first and the other pet's hit
        // second.
        assertEquals("[event] EntityDamageByEntityEvent Rex: cancelled\n[event] EntityDamageByEntityEvent Rex: allowed\n",
                new TestServer(dir.resolve("a"), "prevent-tamed-pets-attack: false").run(lines));
        assertEquals("[event] EntityDamageByEntityEvent Rex: allowed\n[event] EntityDamageByEntityEvent Rex: cancelled\n",
                new TestServer(dir.resolve("b"), "prevent-mobs-attack-pets: false").run(lines));
    }

    @Test
    void offlineOwnersPetsAreLeftAloneWhenProtectOfflinePetsIsOff() throws Exception {
        TestServer server = new TestServer(dir, "protect-offline-pets: false");
        // Both the hit and the fall pass while alice is offline. Once she joins, the same hit
        // reports her as online.
        assertEquals("[event] EntityDamageByEntityEvent Rex: allowed\n[event] EntityDamageEvent Rex: allowed\n",
                server.run("join bob", "pet alice WOLF Rex", "hit bob Rex", "damage Rex FALL", "join alice"));
        assertTrue(server.run("hit bob Rex").contains("(Owner Online)"));
    }

    @Test
    void notificationsCountRepeatsCapTheTooltipAndTheQueue() throws Exception {
        TestServer server = new TestServer(dir, "");
        List<String> lines = new ArrayList<>(List.of("join bob", "join carol"));
        // 70 pets hit by bob, then one pet hit thrice by carol: the queue keeps the newest 64.
        for (int i = 101; i <= 170; i++) {
            lines.add("pet alice WOLF Pet" + i);
            lines.add("hit bob Pet" + i);
        }
        lines.addAll(List.of("pet alice CAT Tom", "hit carol Tom", "hit carol Tom", "hit carol Tom", "join alice"));
        List<String> toAlice = server.run(lines.toArray(String[]::new)).lines().filter(line -> line.startsWith("[to alice]")).toList();
        assertEquals(2, toAlice.size());
        String bob = toAlice.get(0);
        assertTrue(bob.contains("bob attempted to attack your pets ℹ [hover: Player: bob (Online) → Pet: Pet110 | "));
        assertTrue(bob.endsWith("Pet: Pet119 | And 51 more attempt(s)]"));
        // The 73 attempts, 70 by bob and 3 by carol, are cut to the newest 64. That drops Pet101
        // to Pet109 and leaves 61 of bob's hits from Pet110. The tooltip lists ten, Pet110 to
        // Pet119, and counts the other 51. Split on the separator, that gives eleven pieces.
        assertEquals(11, bob.split(" \\| ").length);
        // carol's three hits on Tom merge into one entry marked x3.
        assertTrue(toAlice.get(1).endsWith("[hover: Player: carol (Online) → Pet: Tom (x3)]"));
    }
}

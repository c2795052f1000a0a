/*
 * Drives the plug-in through StandInServer console lines and compares the exact text the server
 * prints. start writes the test's config.yml into a temporary plugins/FenvoRia folder before
 * building the server. run clears the captured output first, so each assertion sees only the
 * output of its own lines. The claim tests take the eight-character token out of the click prompt
 * and feed it back through /ck claim.
 */
package com.fenvoria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.StandInServer;

class FenvoRiaTest {

    /**
     * Ends at the expiry key so that a number can be appended: CLAIM_CHAT + 10 gives ten-minute
     * tokens.
     */
    private static final String CLAIM_CHAT = "reward-delivery-mode: CLAIM_CHAT\nclaim-token-expiry-minutes: ";
    private static final String GIVEN = "[Steve] §aStarter reward received!\n";
    private static final String NOT_FOUND = "[Steve] §cUnknown claim token.\n";

    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    private void start(String config, boolean griefPrevention) throws Exception {
        Files.createDirectories(dir.resolve("plugins/FenvoRia"));
        Files.writeString(dir.resolve("plugins/FenvoRia/config.yml"), config);
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, UTF_8), griefPrevention);
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(UTF_8);
    }

    private String token(String prompt) {
        // The greedy (?s).* reaches the last click line, so only its eight word characters remain;
        // any text after that line's newline would be kept as well.
        return prompt.replaceAll("(?s).*\\(click: /ck claim (\\w{8})\\)\n", "$1");
    }

    @Test
    void firstChestGivesTheShovelOnceEvenAfterARestart() throws Exception {
        start("", false);
        assertEquals(GIVEN + "Steve holds [GOLDEN_SHOVEL x 1], on the ground []\n",
                run("place Steve DIRT", "place Steve TRAPPED_CHEST", "place Steve CHEST", "inv Steve"));
        server.stop();
        // A new server over the same folder must recognise Steve from what the first server left
        // on disk, so his next chest prints nothing.
        start("", false);
        assertEquals("", run("place Steve CHEST"));
    }

    @Test
    void fullInventoryGetsTheRewardAtTheFeetAndACancelledPlacementNothing() throws Exception {
        start("", false);
        run("fill Alex");
        assertEquals("[Alex] §aStarter reward received!\n[Alex] §eInventory full: dropped at your feet.\n"
                + "[GOLDEN_SHOVEL x 1]\n",
                run("place Alex CHEST", "inv Alex").replaceAll("Alex holds .*ground ", ""));
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancel(BlockPlaceEvent event) {
                event.setCancelled(true);
            }
        }, server.getPlugin("FenvoRia"));
        // With every placement cancelled, Steve's chest yields neither a message nor an item.
        assertEquals("Steve holds [], on the ground []\n", run("place Steve CHEST", "inv Steve"));
    }

    @Test
    void claimChatRewardsOnceWithTheNewestToken() throws Exception {
        start(CLAIM_CHAT + 10, false);
        String first = token(run("place Steve CHEST"));
        String second = token(run("place Steve CHEST"));
        // Placing twice issues two tokens: the first is then not found, the second rewards, and
        // reusing the second hits the rewarded check before any token check.
        assertEquals(NOT_FOUND + GIVEN + "[Steve] §cYou already had your starter reward.\n"
                + "Steve holds [GOLDEN_SHOVEL x 1], on the ground []\n",
                run("as Steve ck claim " + first, "as Steve ck claim " + second, "as Steve ck claim " + second,
                        "place Steve CHEST", "inv Steve"));
    }

    @Test
    void claimErrorPathsAndThePurgeTimer() throws Exception {
        // With an expiry of 0 minutes the token is stale after 5 ms, yet Alex still gets
        // wrong-player first. Usage messages echo the label typed, and the console gets
        // players-only.
        start(CLAIM_CHAT + 0, false);
        String token = token(run("place Steve CHEST"));
        Thread.sleep(5);
        assertEquals("[Alex] §cThat token is not yours.\n"
                + "[Steve] §cThat token has expired.\n"
                + "[Steve] §eUsage: /ck claim <token>\n"
                + "[Steve] §eUsage: /fenvoria claim <token>\n"
                + "§cOnly players can claim.\n",
                run("as Alex ck claim " + token, "as Steve ck claim " + token, "as Steve ck claim",
                        "as Steve fenvoria", "ck claim " + token));
        token = token(run("place Steve CHEST"));
        Thread.sleep(5);
        // Five minutes of ticks purge the expired token, which is then not found.
        assertEquals(NOT_FOUND, run("tick 6000", "as Steve ck claim " + token));
    }

    @Test
    void tabCompletesClaimOnly() throws Exception {
        start("", false);
        // ck claim with a trailing space passes [claim, ""], so nothing completes.
        assertEquals("[claim]\n[]\n[]\n", run("tab Steve ck cl", "tab Steve fenvoria x", "tab Steve ck claim "));
    }

    @Test
    void griefPreventionClaimOwnerIsPassedOver() throws Exception {
        start("", true);
        assertEquals("[Alex] §aStarter reward received!\n",
                run("gpclaim Steve", "place Steve CHEST", "place Alex CHEST"));
    }
}

/*
 * Runs the server tracker through Game and checks what each player gets: overlay packets for a
 * client that sent the ready packet, action-bar lines for others. The tests cover when a clash
 * counts, how opponent, names, colours and time left are chosen, the single clear at the end and
 * what logout forgets.
 */
package com.evtenor.domainclashdisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.domainclashdisplay.network.ClashOverlayS2CPacket;

import cursedfate.network.CursedfateModVariables;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class DomainClashTrackerTest {
    @Test
    void clientWithoutTheModGetsTheActionBarLine() {
        Game game = new Game();
        ServerPlayer alex = game.vanilla("Alex", 5.0D, 1.0D, "unlimited-void");
        game.vanilla("Steve", -5.0D, 3.0D, "Malevolent_Shrine");
        game.ticks(5);
        // Alex's side comes first: his 1 point against Steve's 3 fills about a quarter of the bar
        // with '<', both ids lose case and separators, and 320 - (10 × 20 + 5) = 115 ticks left
        // shows as 6s.
        assertEquals(List.of("Unlimited Void 1 [<<<<<>>>>>>>>>>>>>] Malevolent Shrine 3  6s"), alex.actionBar);
    }

    @Test
    void endOfAClashSendsExactlyOneClear() {
        Game game = new Game().clash("unlimited_void", "malevolent_shrine");
        game.ticks(5);
        game.end();
        game.ticks(10);

        // One update, then one inactive clear; the ten later ticks add nothing, and Alex's text
        // clear is an empty line.
        List<Object> received = Game.received(game.steve);
        assertEquals(2, received.size());
        assertFalse(((ClashOverlayS2CPacket) received.get(1)).active);
        assertEquals(2, game.alex.actionBar.size());
        assertEquals("", Game.lastLine(game.alex));
    }

    @Test
    void knownIdsIgnoreCaseAndSeparatorsAndBlankIdsTakeTheCaster() {
        Game game = new Game().clash("MALEVOLENT-shrine", " ");
        CursedfateModVariables.PlayerVariables variables = new CursedfateModVariables.PlayerVariables();
        variables.CursedEnergyColour = "\u00A7cPink";
        game.alex.attach(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, variables);
        game.ticks(5);

        // The known id ignores case and the hyphen and has its own colour; the blank id falls back
        // to Alex's name, coloured by the word Pink, not by the section-sign code before it.
        ClashOverlayS2CPacket packet = Game.lastOverlay(game.steve);
        assertEquals("Malevolent Shrine", packet.selfDomainName);
        assertEquals(0xE82935, packet.selfColor);
        assertEquals("Alex", packet.opponentDomainName);
        assertEquals(0xFF66B3, packet.opponentColor);
    }

    /** Whether the player at selfX gets a line, with clashers at 10 and otherX around the domain. */
    private static boolean updated(double selfX, boolean selfClashing, boolean domainClashing, double otherX) {
        Game game = new Game();
        ServerPlayer self = game.vanilla("Self", selfX, 1.0D, "");
        self.getPersistentData().putBoolean("DomainClashing", selfClashing);
        game.domain.getPersistentData().putBoolean("DomainClashing", domainClashing);
        game.vanilla("Near", 10.0D, 1.0D, "");
        game.vanilla("Other", otherX, 1.0D, "");
        game.ticks(5);
        return !self.actionBar.isEmpty();
    }

    @Test
    void clashNeedsTheFlagADomainWithin60AndTwoClashersWithin30OfIt() {
        // The domain sits at 0 with Near at 10 and Other at -10 as its two clashers within 30;
        // Self need only be within 60, so 59 passes, 61 fails, either missing flag fails, and
        // Other at -31 leaves one clasher.
        assertTrue(updated(59.0D, true, true, -10.0D));
        assertFalse(updated(61.0D, true, true, -10.0D));
        assertFalse(updated(5.0D, false, true, -10.0D));
        assertFalse(updated(5.0D, true, false, -10.0D));
        assertFalse(updated(59.0D, true, true, -31.0D));
    }

    @Test
    void opponentIsTheTopScorerAndTheNearerOnEqualScores() {
        Game game = new Game();
        ServerPlayer self = game.vanilla("Self", 1.0D, 1.0D, "");
        ServerPlayer far = game.vanilla("Far", 20.0D, 2.0D, "soul_shrine");
        game.vanilla("Near", 5.0D, 2.0D, "idle_death_gamble");
        game.ticks(5);
        // Far and Near tie at 2, so the nearer one wins; at 3, Far wins despite the distance.
        assertTrue(Game.lastLine(self).contains("Idle Death Gamble"), Game.lastLine(self));

        far.getPersistentData().putDouble("DomainDamage", 3.0D);
        game.ticks(5);
        assertTrue(Game.lastLine(self).contains("Soul Shrine"), Game.lastLine(self));
    }

    @Test
    void timeLeftCountsDownFrom16SecondsAndStopsAt0() {
        Game game = new Game().clash("", "");
        game.ticks(5);
        // 16 s is 320 ticks; 10 s and 5 ticks are 205 elapsed, leaving 115, while 17 s gives 345
        // elapsed and the count stays at 0.
        assertEquals(115, Game.lastOverlay(game.steve).remainingTicks);

        game.domain.getPersistentData().putDouble("DomainClashingTick", 17.0D);
        game.ticks(5);
        assertEquals(0, Game.lastOverlay(game.steve).remainingTicks);
    }

    /** The name that Steve's own custom domain shows, from the data cursedfate wrote. */
    private static String customName(String id, String... keysAndValues) {
        Game game = new Game().clash(id, "");
        CompoundTag data = game.steve.getPersistentData();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        game.ticks(5);
        ClashOverlayS2CPacket packet = Game.lastOverlay(game.steve);
        return packet.selfDomainName + " #" + Integer.toHexString(packet.selfColor);
    }

    @Test
    void customAndUnknownIdsFindTheBestName() {
        // An addon wall block names and colours the domain; DomainName is shown without its
        // quotes; generic texture and music paths fall back to the player's name; a texture path
        // as the id yields words from its file name; cases without the addon get #5db7ff.
        assertEquals("The Forbidden Library #c7924d",
                customName("custom_domain_id", "DomainWall", "bookworm_cursed_fate_addon:block/shelf", "DomainMusic", "modid:music"));
        assertEquals("Custom Domain #5db7ff",
                customName("CustomDomainID", "DomainFloor", "modid:block/moon_tiles", "DomainName", "\"Custom Domain\""));
        assertEquals("Steve #5db7ff",
                customName("custom_domain_id", "DomainFloor", "modid:textures/block/domain_floor.png", "DomainMusic", "modid:domain_music"));
        assertEquals("Black Rose CE #5db7ff", customName("modid:textures/block/blackRose_ce.png"));
    }

    @Test
    void loggingOutForgetsThePlayerAndSendsNoClear() {
        Game game = new Game().clash("", "");
        game.ticks(5);
        game.server.logout(game.steve);
        game.ticks(5);
        // Logout sends Steve no clear, and Alex, left as the only clasher, gets the empty clear
        // line.
        assertEquals(1, Game.received(game.steve).size());
        assertEquals("", Game.lastLine(game.alex));

        // Back with the mod, but before its ready packet: text, not the overlay.
        ServerPlayer back = game.server.join("Steve", NetworkRegistry.versions());
        // Reusing Steve's UUID shows that logout dropped his ready mark, not just that this is a
        // new player.
        back.uuid = game.steve.m_20148_();
        Game.clash(back, 5.0D, 3.0D, "");
        game.ticks(5);
        assertEquals(1, back.actionBar.size());
        assertTrue(Game.received(back).isEmpty());
    }
}

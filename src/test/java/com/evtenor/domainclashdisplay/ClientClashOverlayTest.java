/*
 * Drives a Game and reads drawn frames to check the client panel: it appears only after the first
 * server update, splits its bar by score, and hides when the clash ends, the packet goes stale,
 * the GUI is hidden or the client reconnects.
 */
package com.evtenor.domainclashdisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClientClashOverlayTest {
    @Test
    void fifthTickSendsOneUpdateThatThePanelSplitsByScore() {
        Game game = new Game().clash("unlimited_void", "malevolent_shrine");
        game.ticks(4);
        assertTrue(Game.received(game.steve).isEmpty());
        assertFalse(game.panelShown());

        game.ticks(1);
        assertEquals(1, Game.received(game.steve).size());
        int[] bar = game.bar();
        // Steve scores 3 and Alex 1, so the own blue share is 3 / (3 + 1) = 0.75, give or take
        // pixel rounding.
        assertEquals(0.75D, bar[0] / (double) (bar[0] + bar[1]), 0.03D);
    }

    @Test
    void panelHidesOnceAPacketIsInactive() {
        Game game = new Game().clash("unlimited_void", "malevolent_shrine");
        game.ticks(5);
        assertTrue(game.panelShown());
        game.end();
        game.ticks(5);
        assertFalse(game.panelShown());
    }

    @Test
    void panelHidesWhenStaleOrGuiHiddenAndIsWipedOnDisconnect() throws InterruptedException {
        Game game = new Game().clash("unlimited_void", "malevolent_shrine");
        game.ticks(5);
        game.client.f_91066_.f_92062_ = true;
        assertFalse(game.panelShown());
        game.client.f_91066_.f_92062_ = false;
        // 1.6 s without any server tick makes the last packet stale.
        Thread.sleep(1600L);
        assertFalse(game.panelShown());

        game.ticks(5);
        assertTrue(game.panelShown());
        game.client.disconnect();
        game.client.tick();
        game.client.join(game.server, "Steve");
        assertFalse(game.panelShown());
    }
}

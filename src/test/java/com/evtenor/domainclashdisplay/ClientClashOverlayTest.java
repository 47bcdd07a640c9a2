package com.evtenor.domainclashdisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ClientClashOverlayTest {
    private static Game clash() {
        Game game = new Game();
        game.modded("Steve", 5.0D, 3.0D, "unlimited_void");
        game.vanilla("Alex", -5.0D, 1.0D, "malevolent_shrine");
        return game;
    }

    @Test
    void fifthTickSendsOneUpdateThatThePanelSplitsByScore() {
        Game game = new Game();
        ServerPlayer steve = game.modded("Steve", 5.0D, 3.0D, "unlimited_void");
        game.vanilla("Alex", -5.0D, 1.0D, "malevolent_shrine");
        game.ticks(4);
        assertTrue(Game.received(steve).isEmpty());
        assertFalse(game.panelShown());

        game.ticks(1);
        assertEquals(1, Game.received(steve).size());
        int[] bar = game.bar();
        assertEquals(0.75D, bar[0] / (double) (bar[0] + bar[1]), 0.03D);
    }

    @Test
    void panelHidesOnceAPacketIsInactive() {
        Game game = clash();
        game.ticks(5);
        assertTrue(game.panelShown());
        game.end();
        game.ticks(5);
        assertFalse(game.panelShown());
    }

    @Test
    void panelHidesWhenStaleOrGuiHiddenAndIsWipedOnDisconnect() throws InterruptedException {
        Game game = clash();
        game.ticks(5);
        game.client.f_91066_.f_92062_ = true;
        assertFalse(game.panelShown());
        game.client.f_91066_.f_92062_ = false;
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

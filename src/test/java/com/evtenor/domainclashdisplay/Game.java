package com.evtenor.domainclashdisplay;

import com.evtenor.domainclashdisplay.network.ClashOverlayS2CPacket;

import cursedfate.entity.DomainExpansionEntityEntity;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A local game with the mod loaded once, as Forge loads it, and a clashing domain at the origin. */
final class Game {
    static {
        new DomainClashDisplay();
    }

    final MinecraftServer server = new MinecraftServer();
    final Minecraft client = Minecraft.m_91087_();
    final DomainExpansionEntityEntity domain = new DomainExpansionEntityEntity(server.level);
    ServerPlayer steve;
    ServerPlayer alex;

    Game() {
        // The previous game's client session ends first.
        client.disconnect();
        client.tick();
        client.f_91066_.f_92062_ = false;
        clash(domain, 0.0D, 0.0D, "");
        domain.getPersistentData().putDouble("DomainClashingTick", 10.0D);
        domain.getPersistentData().putDouble("DomainTicking", 5.0D);
    }

    /** Steve, on the local client with the mod, scores 3 at x = 5; Alex, without it, scores 1 at x = -5. */
    Game clash(String steveDomainId, String alexDomainId) {
        steve = modded("Steve", 5.0D, 3.0D, steveDomainId);
        alex = vanilla("Alex", -5.0D, 1.0D, alexDomainId);
        return this;
    }

    /** The local client, which has the mod, joins and ticks once. */
    ServerPlayer modded(String name, double x, double score, String domainId) {
        ServerPlayer player = client.join(server, name);
        clash(player, x, score, domainId);
        client.tick();
        return player;
    }

    /** A client without the mod joins. */
    ServerPlayer vanilla(String name, double x, double score, String domainId) {
        ServerPlayer player = server.join(name, Map.of());
        clash(player, x, score, domainId);
        return player;
    }

    static void clash(Entity entity, double x, double score, String domainId) {
        entity.position = new Vec3(x, 0.0D, 0.0D);
        CompoundTag data = entity.getPersistentData();
        data.putBoolean("DomainClashing", true);
        data.putDouble("DomainDamage", score);
        data.putString("DomainID", domainId);
    }

    void end() {
        domain.getPersistentData().putBoolean("DomainClashing", false);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /** What the player's client received on the channel. */
    static List<Object> received(ServerPlayer player) {
        return player.f_8906_.f_9742_.peer.received;
    }

    static ClashOverlayS2CPacket lastOverlay(ServerPlayer player) {
        List<Object> received = received(player);
        return (ClashOverlayS2CPacket) received.get(received.size() - 1);
    }

    static String lastLine(ServerPlayer player) {
        return player.actionBar.get(player.actionBar.size() - 1);
    }

    /**
     * Draws a frame and counts, on the bar's bottom row, the pixels that lean blue (the own side in
     * these tests) and red (the opponent's).
     */
    int[] bar() {
        BufferedImage frame = client.frame(480, 270, 1);
        int[] counts = new int[2];
        for (int x = 0; x < frame.getWidth(); x++) {
            int rgb = frame.getRGB(x, 56);
            int lean = (rgb & 0xFF) - (rgb >> 16 & 0xFF);
            if (Math.abs(lean) > 60) {
                counts[lean > 0 ? 0 : 1]++;
            }
        }
        return counts;
    }

    boolean panelShown() {
        int[] bar = bar();
        return bar[0] + bar[1] > 0;
    }
}

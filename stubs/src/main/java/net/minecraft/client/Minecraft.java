// Stand-in for the host (Minecraft): the game client, which joins a server, ticks and draws its HUD.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private ClientPacketListener connection;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** Joins as this client, which has every channel of the loaded mods. */
    public ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = server.join(name, NetworkRegistry.versions());
        f_91074_ = new LocalPlayer(player.m_20148_(), name);
        connection = new ClientPacketListener(player.f_8906_.f_9742_.peer);
        return player;
    }

    public void disconnect() {
        f_91074_ = null;
        connection = null;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame of the HUD, in GUI pixels times the scale, over a plain grey world. */
    public BufferedImage frame(int guiWidth, int guiHeight, int scale) {
        BufferedImage image = new BufferedImage(guiWidth * scale, guiHeight * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D world = image.createGraphics();
        world.setColor(new Color(0x808080));
        world.fillRect(0, 0, image.getWidth(), image.getHeight());
        world.dispose();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new Window(guiWidth), new GuiGraphics(image, scale)));
        return image;
    }
}

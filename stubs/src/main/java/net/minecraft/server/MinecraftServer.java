// Stand-in for the host (Minecraft): a server with one level, its players and its tick.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;

public class MinecraftServer {
    public final ServerLevel level = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public int m_129921_() {
        return tickCount;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /**
     * Both phases are posted back to back here, whereas Minecraft runs the whole server tick
     * between the START and END events.
     */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * A client that has these channels joins. Each side's acceptor is asked about the other's
     * version first, and a refusal refuses the join.
     */
    public ServerPlayer join(String name, Map<ResourceLocation, String> clientChannels) {
        Map<ResourceLocation, String> serverChannels = NetworkRegistry.versions();
        if (!NetworkRegistry.accepts(clientChannels, serverChannels)) {
            throw new IllegalStateException(name + " was refused: channel versions do not match");
        }
        ServerPlayer player = new ServerPlayer(level, name);
        Connection serverEnd = new Connection(serverChannels);
        Connection clientEnd = new Connection(clientChannels);
        serverEnd.peer = clientEnd;
        clientEnd.peer = serverEnd;
        serverEnd.player = player;
        player.f_8906_ = new ServerGamePacketListenerImpl(serverEnd);
        playerList.players.add(player);
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.players.remove(player);
        level.entities.remove(player);
    }
}

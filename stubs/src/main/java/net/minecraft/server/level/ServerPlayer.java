// Stand-in for the host (Minecraft): a player on the server, who keeps what it was shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final List<String> actionBar = new ArrayList<>();
    public final List<String> chat = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public void m_5661_(Component message, boolean overActionBar) {
        (overActionBar ? actionBar : chat).add(message.getString());
    }
}

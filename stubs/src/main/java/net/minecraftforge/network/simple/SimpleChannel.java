// Stand-in for the host (Forge): a channel that sends each message as its id and its encoder's bytes.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        void receive(FriendlyByteBuf buffer, Connection at) {
            // A message that reached the side its direction does not lead to is dropped.
            if (direction.isPresent() && (direction.get() == NetworkDirection.PLAY_TO_SERVER) != (at.player != null)) {
                return;
            }
            M message = decoder.apply(buffer);
            // Each decoded message is also recorded on the receiving connection, which Forge's
            // channel does not do.
            at.received.add(message);
            NetworkEvent.Context context = new NetworkEvent.Context(at.player);
            // The handler runs at once on the calling thread, whereas Forge calls it on the
            // network thread, where enqueueWork is needed.
            handler.accept(message, () -> context);
        }
    }

    public final ResourceLocation name;
    public final Supplier<String> version;
    public final Predicate<String> clientAcceptor;
    public final Predicate<String> serverAcceptor;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Integer> ids = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptor, Predicate<String> serverAcceptor) {
        this.name = name;
        this.version = version;
        this.clientAcceptor = clientAcceptor;
        this.serverAcceptor = serverAcceptor;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        byId.put(id, new Message<>(type, encoder, decoder, handler, direction));
        ids.put(type, id);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        sendOn(target.connection(), message);
    }

    public void sendToServer(Object message) {
        sendOn(Minecraft.m_91087_().m_91403_().m_104910_(), message);
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.peer.channels.containsKey(name);
    }

    public void receive(FriendlyByteBuf buffer, Connection at) {
        byId.get(buffer.m_130242_()).receive(buffer, at);
    }

    private void sendOn(Connection connection, Object message) {
        int id = ids.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(id);
        byId.get(id).encode(message, buffer);
        connection.send(name, buffer);
    }
}

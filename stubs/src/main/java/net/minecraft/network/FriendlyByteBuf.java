// Stand-in for the host (Minecraft): the packet buffer, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public double readDouble() {
        return source.readDouble();
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    /**
     * Only the character count is checked, with IllegalArgumentException; Minecraft also refuses
     * more than three encoded bytes per allowed character and throws EncoderException for both.
     */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too long: " + text.length() + " > " + maxLength);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        // A character takes at most three UTF-8 bytes here.
        int length = m_130242_();
        // Minecraft throws DecoderException for these checks, not IllegalStateException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("Encoded string too long: " + length + " bytes");
        }
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too long: " + text.length() + " > " + maxLength);
        }
        return text;
    }
}

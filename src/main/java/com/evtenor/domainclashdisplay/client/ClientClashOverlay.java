/*
 * Draws a clash overlay centred at the top of the GUI, showing two domain names, a countdown and a
 * split bar whose left part is the self share of the combined score. All state lives in static
 * fields: handle writes them, clear resets them, and render reads them every frame. render draws
 * only while active is true and the last handle call is newer than STALE_MS, so the overlay hides
 * itself when updates stop. The helpers below pack colours, shift brightness, shorten names and
 * format scores for the drawing code.
 */
package com.evtenor.domainclashdisplay.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.evtenor.domainclashdisplay.network.ClashOverlayS2CPacket;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;

public final class ClientClashOverlay {
    /**
     * How many milliseconds after the last handle call render keeps drawing; after 1.5 s with no
     * update the overlay hides even though active is still true.
     */
    private static final long STALE_MS = 1500L;
    private static boolean active;
    private static String selfDomainName = "";
    private static String opponentDomainName = "";
    private static double selfScore;
    private static double opponentScore;
    private static int remainingTicks;
    private static int selfColor = 0x5DB7FF;
    private static int opponentColor = 0xFF5A5A;
    private static long lastUpdateMs;

    private ClientClashOverlay() {
    }

    public static void handle(ClashOverlayS2CPacket packet) {
        active = packet.active;
        // Null or blank names fall back to fixed labels, so the header is never empty. Colours are
        // copied as given, and argb replaces their high byte when drawing.
        selfDomainName = packet.selfDomainName == null || packet.selfDomainName.isBlank() ? "Your Domain" : packet.selfDomainName;
        opponentDomainName = packet.opponentDomainName == null || packet.opponentDomainName.isBlank() ? "Enemy Domain" : packet.opponentDomainName;
        selfScore = packet.selfScore;
        opponentScore = packet.opponentScore;
        remainingTicks = packet.remainingTicks;
        selfColor = packet.selfColor;
        opponentColor = packet.opponentColor;
        // render compares this timestamp against STALE_MS.
        lastUpdateMs = System.currentTimeMillis();
    }

    /**
     * lastUpdateMs is left as it is; active becomes false, so render returns early whatever the
     * timestamp.
     */
    public static void clear() {
        active = false;
        selfDomainName = "";
        opponentDomainName = "";
        selfScore = 0.0D;
        opponentScore = 0.0D;
        remainingTicks = 0;
        selfColor = 0x5DB7FF;
        opponentColor = 0xFF5A5A;
    }

    public static void render(RenderGuiEvent.Post event) {
        // Nothing is drawn while inactive or when the newest update is older than STALE_MS.
        if (!active || System.currentTimeMillis() - lastUpdateMs > STALE_MS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Drawing is also skipped while f_91074_ is null or the f_92062_ flag is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        int screenWidth = event.getWindow().m_85445_();
        int rawNameWidth = Math.max(font.m_92895_(selfDomainName), font.m_92895_(opponentDomainName));
        // The panel is wide enough for two names plus a 78 px centre, at least 250 px. Example:
        // widest name 100 px gives 100*2+78 = 278; on a 300 px screen maxWidth is min(280, 392) =
        // 280, so the width stays 278.
        int width = Math.max(250, rawNameWidth * 2 + 78);
        // The 180 px floor applies even on screens narrower than 200 px, so there the panel can be
        // wider than the screen.
        int maxWidth = Math.max(180, Math.min(screenWidth - 20, 392));
        width = Math.min(width, maxWidth);
        int height = 58;
        int x = screenWidth / 2 - width / 2;
        int y = 16;

        int barPadding = 14;
        int barX = x + barPadding;
        int barY = y + 31;
        int barWidth = width - barPadding * 2;
        int barHeight = 10;
        // Negative scores count as zero in the split. Example: barWidth 250, self 3, opponent 1
        // gives total 4 and split round(250*3/4) = round(187.5) = 188. When both scores are zero
        // or less, the bar splits at the middle.
        double totalScore = Math.max(0.0D, selfScore) + Math.max(0.0D, opponentScore);
        int splitWidth = totalScore <= 0.0D ? barWidth / 2 : (int) Math.round(barWidth * Math.max(0.0D, selfScore) / totalScore);
        // The clamp keeps splitX between barX and the bar's end.
        splitWidth = Math.max(0, Math.min(barWidth, splitWidth));
        int splitX = barX + splitWidth;
        // Converts ticks to whole seconds, rounding up at 20 ticks per second, so 21 ticks shows
        // "2s"; negative values show 0.
        int remainingSeconds = Math.max(0, (int) Math.ceil(remainingTicks / 20.0D));

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        graphics.m_280509_(x, y, x + width, y + height, 0xD0060710);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xC5141824);
        // A two-pixel strip along the top edge, with each half in its own side's colour and the
        // split fixed at the panel midpoint.
        graphics.m_280509_(x + 2, y + 2, x + width / 2, y + 4, argb(selfColor, 210));
        graphics.m_280509_(x + width / 2, y + 2, x + width - 2, y + 4, argb(opponentColor, 210));
        graphics.m_280509_(x + 1, y + height - 1, x + width - 1, y + height, 0xDD000000);

        // Each name gets half of the width left beside the 78 px centre, with a 72 px floor.
        // Example: width 250 gives (250-78)/2 = 86 px.
        int sideNameWidth = Math.max(72, (width - 78) / 2);
        String selfName = shorten(selfDomainName, font, sideNameWidth);
        String opponentName = shorten(opponentDomainName, font, sideNameWidth);
        String versus = "VS";
        String timer = remainingSeconds + "s";

        graphics.m_280056_(font, selfName, x + 12, y + 9, argb(lighten(selfColor, 90), 255), false);
        // The opponent name is right-aligned 12 px from the panel's right edge by subtracting its
        // drawn width.
        graphics.m_280056_(font, opponentName, x + width - 12 - font.m_92895_(opponentName), y + 9, argb(lighten(opponentColor, 90), 255), false);
        graphics.m_280056_(font, versus, x + width / 2 - font.m_92895_(versus) / 2, y + 8, 0xFFEDEFF8, false);
        graphics.m_280056_(font, timer, x + width / 2 - font.m_92895_(timer) / 2, y + 19, 0xFFB9C0D0, false);

        graphics.m_280509_(barX - 2, barY - 2, barX + barWidth + 2, barY + barHeight + 2, 0xEE05060A);
        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF252A34);
        // The self fill runs from barX to splitX and the opponent fill from splitX to the bar's
        // end, over the dark track drawn just before.
        graphics.m_280509_(barX, barY, splitX, barY + barHeight, argb(selfColor, 235));
        graphics.m_280509_(splitX, barY, barX + barWidth, barY + barHeight, argb(opponentColor, 235));

        // A two-pixel lighter band along the top and a darker band along the bottom of each fill.
        graphics.m_280509_(barX, barY, splitX, barY + 2, argb(lighten(selfColor, 100), 210));
        graphics.m_280509_(splitX, barY, barX + barWidth, barY + 2, argb(lighten(opponentColor, 100), 210));
        graphics.m_280509_(barX, barY + barHeight - 2, splitX, barY + barHeight, argb(darken(selfColor, 85), 180));
        graphics.m_280509_(splitX, barY + barHeight - 2, barX + barWidth, barY + barHeight, argb(darken(opponentColor, 85), 180));
        drawBarEffects(graphics, barX, barY, splitX, barX + barWidth, barHeight);

        // A white divider at splitX with a short cross mark, then a faint line at the bar's fixed
        // midpoint that does not depend on the scores.
        graphics.m_280509_(splitX - 1, barY - 3, splitX + 1, barY + barHeight + 3, 0xFFF4F4F8);
        graphics.m_280509_(splitX - 4, barY + 3, splitX + 5, barY + 7, 0x99FFFFFF);
        graphics.m_280509_(barX + barWidth / 2 - 1, barY - 1, barX + barWidth / 2 + 1, barY + barHeight + 1, 0x668990A0);

        String leftScore = formatScore(selfScore);
        String rightScore = formatScore(opponentScore);
        graphics.m_280056_(font, leftScore, barX, y + 45, argb(lighten(selfColor, 105), 255), false);
        graphics.m_280056_(font, rightScore, barX + barWidth - font.m_92895_(rightScore), y + 45, argb(lighten(opponentColor, 105), 255), false);

        // Turns off the blending enabled at the start of render.
        RenderSystem.disableBlend();
    }

    /**
     * Draws two-pixel stripes every 16 px. The offset moves one pixel every 80 ms, so the pattern
     * repeats every 1.28 s. Self stripes drift right from barX and opponent stripes drift left
     * from barEnd, each clipped to its own side of splitX.
     */
    private static void drawBarEffects(GuiGraphics graphics, int barX, int barY, int splitX, int barEnd, int barHeight) {
        int tick = (int) ((System.currentTimeMillis() / 80L) % 16L);
        for (int x = barX + tick - 16; x < splitX; x += 16) {
            int segmentStart = Math.max(x, barX);
            int segmentEnd = Math.min(x + 2, splitX);
            if (segmentEnd > segmentStart) {
                graphics.m_280509_(segmentStart, barY + 2, segmentEnd, barY + barHeight - 1, argb(lighten(selfColor, 125), 115));
            }
        }
        for (int x = barEnd - tick + 16; x > splitX; x -= 16) {
            int segmentStart = Math.max(x - 2, splitX);
            int segmentEnd = Math.min(x, barEnd);
            if (segmentEnd > segmentStart) {
                graphics.m_280509_(segmentStart, barY + 2, segmentEnd, barY + barHeight - 1, argb(lighten(opponentColor, 125), 115));
            }
        }
    }

    /**
     * Returns text unchanged if it fits. Otherwise it drops one trailing character at a time until
     * text plus "..." fits. If nothing fits it returns "..." alone, which may still be wider than
     * maxWidth.
     */
    private static String shorten(String text, Font font, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        String shortened = text;
        while (!shortened.isEmpty() && font.m_92895_(shortened + ellipsis) > maxWidth) {
            shortened = shortened.substring(0, shortened.length() - 1);
        }
        return shortened.isEmpty() ? ellipsis : shortened + ellipsis;
    }

    /**
     * Keeps the low 24 bits of rgb and puts alpha's low 8 bits on top. Example: argb(0x5DB7FF,
     * 210) = 0xD25DB7FF.
     */
    private static int argb(int rgb, int alpha) {
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Adds amount to each channel and caps it at 255. Example: lighten(0x5DB7FF, 90) = 0xB7FFFF.
     * The result has no alpha byte, so callers wrap it in argb.
     */
    private static int lighten(int rgb, int amount) {
        int red = Math.min(255, ((rgb >> 16) & 0xFF) + amount);
        int green = Math.min(255, ((rgb >> 8) & 0xFF) + amount);
        int blue = Math.min(255, (rgb & 0xFF) + amount);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Subtracts amount from each channel with a floor of 0; like lighten, it returns RGB with no
     * alpha.
     */
    private static int darken(int rgb, int amount) {
        int red = Math.max(0, ((rgb >> 16) & 0xFF) - amount);
        int green = Math.max(0, ((rgb >> 8) & 0xFF) - amount);
        int blue = Math.max(0, (rgb & 0xFF) - amount);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Values within 0.05 of a whole number print as integers, so 2.97 prints "3". Others print
     * with one decimal, so 2.5 prints "2.5". Locale.ROOT makes the decimal separator always a dot.
     */
    private static String formatScore(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.05D) {
            return Integer.toString((int) Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }
}

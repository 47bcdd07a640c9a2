// Stand-in for the host (Minecraft): draws the GUI into a java.awt image, in GUI pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class GuiGraphics {
    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage image, int scale) {
        graphics = image.createGraphics();
        graphics.scale(scale, scale);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        use(argb);
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** y is the top of the text; the shadow is the same text a quarter as bright, one pixel down and right. */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        graphics.setFont(font.awt);
        if (shadow) {
            use(argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2);
            graphics.drawString(text, x + 1, y + 1 + font.ascent);
        }
        use(argb);
        graphics.drawString(text, x, y + font.ascent);
        return x + font.m_92895_(text);
    }

    private void use(int argb) {
        graphics.setComposite(RenderSystem.isBlendEnabled() ? AlphaComposite.SrcOver : AlphaComposite.Src);
        graphics.setColor(new Color(argb, true));
    }
}

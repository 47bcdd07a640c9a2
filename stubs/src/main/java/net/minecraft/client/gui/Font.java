// Stand-in for the host (Minecraft): the GUI font, a small java.awt font measured as GuiGraphics draws it.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    final int ascent = (int) Math.ceil(awt.getLineMetrics("A", CONTEXT).getAscent());

    public int m_92895_(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, CONTEXT).getWidth());
    }
}

// Stand-in for the host (Minecraft): the game window.
package com.mojang.blaze3d.platform;

public class Window {
    private final int guiScaledWidth;

    public Window(int guiScaledWidth) {
        this.guiScaledWidth = guiScaledWidth;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }
}

// Stand-in for Minecraft, not its code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * Each draw call appends a line of text here instead of rendering.
     */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add("item " + stack.m_41720_() + " at " + x + "," + y);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + text);
        return x + font.m_92895_(text);
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        drawn.add("sprite " + sprite.name() + " at " + x + "," + y + " size " + width + "x" + height
            + " color " + Arrays.toString(RenderSystem.getShaderColor()));
    }
}

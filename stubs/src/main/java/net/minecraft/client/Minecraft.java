// Stand-in for Minecraft, not its code.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * Any name yields a new sprite; no lookup.
     */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return name -> new TextureAtlasSprite(atlas, name);
    }
}

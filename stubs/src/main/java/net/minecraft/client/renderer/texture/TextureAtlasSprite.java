// Stand-in for Minecraft, not its code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
}

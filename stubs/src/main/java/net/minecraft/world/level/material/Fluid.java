// Stand-in for Minecraft, not its code.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Carries its own texture and tint, which Forge keeps in fluid type extensions.
 */
public class Fluid implements IClientFluidTypeExtensions {
    private final ResourceLocation stillTexture;
    private final int tintColor;

    public Fluid(ResourceLocation stillTexture, int tintColor) {
        this.stillTexture = stillTexture;
        this.tintColor = tintColor;
    }

    @Override
    public ResourceLocation getStillTexture() {
        return stillTexture;
    }

    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.FLUIDS.getKey(this));
    }
}

// Stand-in for Forge, not its code.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public interface IClientFluidTypeExtensions {
    ResourceLocation getStillTexture();

    int getTintColor();

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Returns the fluid itself, not its fluid type's extensions.
        return fluid;
    }
}

// Stand-in for Forge, not its code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

/**
 * Only two registries, while Forge offers many more, such as blocks.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(new ResourceKey<>(new ResourceLocation("item")));
    public static final IForgeRegistry<Fluid> FLUIDS = new IForgeRegistry<>(new ResourceKey<>(new ResourceLocation("fluid")));
}

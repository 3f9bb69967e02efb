// Stand-in for AE2's API, not its code.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only the fluid, while AE2's key also carries NBT.
 */
public record AEFluidKey(Fluid fluid) implements AEKey {
    public static AEFluidKey of(Fluid fluid) {
        return new AEFluidKey(fluid);
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public CompoundTag toTagGeneric() {
        return AEKey.tag("ae2:f", ForgeRegistries.FLUIDS.getKey(fluid));
    }
}

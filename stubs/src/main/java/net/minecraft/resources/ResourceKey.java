// Stand-in for Minecraft, not its code.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}

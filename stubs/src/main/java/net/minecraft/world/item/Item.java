// Stand-in for Minecraft, not its code.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /**
     * Properties are ignored here, unlike Minecraft.
     */
    public Item(Properties properties) {
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return "item." + id.namespace() + "." + id.path();
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
    }

    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    public static class Properties {
        public Properties m_41487_(int size) {
            // Ignores the size, which Minecraft stores as the maximum stack size.
            return this;
        }
    }
}

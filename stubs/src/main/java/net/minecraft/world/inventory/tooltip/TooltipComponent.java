// Stand-in for Minecraft, not its code.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}

// Stand-in for Forge, not its code.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories;

    public RegisterClientTooltipComponentFactoriesEvent(
            Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories) {
        this.factories = factories;
    }

    public <T extends TooltipComponent> void register(Class<T> type,
            Function<? super T, ? extends ClientTooltipComponent> factory) {
        // A second factory for a type replaces the first, where Forge throws instead.
        factories.put(type, component -> factory.apply(type.cast(component)));
    }
}

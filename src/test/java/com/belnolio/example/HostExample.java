/*
 * load() builds a loading context and constructs the mod with it. It then subscribes the client
 * class to the mod bus as Forge would, and posts item and tab registration, common setup and
 * tooltip factory registration, once per JVM. item() and fluid() register extra content, and TABS,
 * TOOLTIP_FACTORIES and SOURCE are shared with the tests. main() loads, prints the creative tab,
 * then runs use() on an item cell and a fluid cell, printing every result.
 */
package com.belnolio.example;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;

import com.belnolio.BelnoLio;
import com.belnolio.client.BelnoLioClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Plays the host's part: loads the mod as Forge does on the client, then uses it as the game, AE2 and the client do.
 */
public final class HostExample {
    /**
     * Filled when the tab RegisterEvent is posted in load(); tests look the mod's tab up here.
     */
    public static final IForgeRegistry<CreativeModeTab> TABS = new IForgeRegistry<>(Registries.f_279569_);
    /**
     * Keyed by tooltip data class and filled by the tooltip factory event; tests and use() turn
     * tooltip data into a drawable component through it.
     */
    public static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>>
        TOOLTIP_FACTORIES = new HashMap<>();
    /**
     * An action source with no behaviour, passed wherever a call needs one, since the tests expect
     * a null source to be rejected.
     */
    public static final IActionSource SOURCE = new IActionSource() {
    };
    private static boolean loaded;

    private HostExample() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new BelnoLio(context);
        IEventBus bus = context.getModEventBus();
        // Imitates Forge's automatic subscription: BelnoLioClient goes on the mod bus only if its
        // annotation names the MOD bus and the client side. The class must carry the annotation,
        // since a null here ends in NullPointerException.
        Mod.EventBusSubscriber subscriber = BelnoLioClient.class.getAnnotation(Mod.EventBusSubscriber.class);
        if (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD && List.of(subscriber.value()).contains(Dist.CLIENT)) {
            bus.register(BelnoLioClient.class);
        }
        // Registry events come first so that the later events find the items and the tab already
        // registered.
        bus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        bus.post(new RegisterEvent(TABS));
        bus.post(new FMLCommonSetupEvent());
        bus.post(new RegisterClientTooltipComponentFactoriesEvent(TOOLTIP_FACTORIES));
    }

    public static Item item(String id) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }

    public static Fluid fluid(String id, int tint) {
        // The still sprite is derived from the id, so test:water gives test:block/water_still; the
        // tint is passed to the Fluid unchanged.
        Fluid fluid = new Fluid(new ResourceLocation(id.replace(":", ":block/") + "_still"), tint);
        ForgeRegistries.FLUIDS.register(new ResourceLocation(id), fluid);
        return fluid;
    }

    public static void main(String[] args) {
        load();
        CreativeModeTab tab = TABS.getValue(new ResourceLocation(BelnoLio.MOD_ID, "massive_cells"));
        System.out.println("Creative tab: " + tab.getDisplayName().getString() + ", icon " + tab.getIconItem().m_41720_());
        for (ItemStack stack : tab.getDisplayItems()) {
            System.out.println("  " + stack.m_41720_() + ": " + stack.m_41786_().getString());
        }
        Item stone = item("minecraft:stone");
        Fluid water = fluid("minecraft:water", 0xFF3F76E4);
        use(BelnoLio.CELL_1G.get().m_7968_(), AEItemKey.of(stone), AEItemKey.of(item("minecraft:dirt")), AEFluidKey.of(water));
        use(BelnoLio.FLUID_CELL_1G.get().m_7968_(), AEFluidKey.of(water), AEFluidKey.of(fluid("minecraft:lava", 0x00D96415)),
            AEItemKey.of(stone));
    }

    /**
     * Takes one cell through an insert, a wrong-kind insert, an extract, status queries, tooltip
     * text, a reload from the stack tag and the contents tooltip. saves is an array so that the
     * lambda can bump it.
     */
    private static void use(ItemStack stack, AEKey first, AEKey second, AEKey wrongKind) {
        int[] saves = {0};
        StorageCell cell = StorageCells.getCellInventory(stack, () -> saves[0]++);
        System.out.println("\n" + cell.getDescription().getString() + " (" + stack.m_41720_() + ")");
        // Concatenation evaluates left to right, so SIMULATE runs first and, since it changes
        // nothing, predicts the MODULATE result.
        System.out.println("insert 1500 " + first + ": SIMULATE " + cell.insert(first, 1500, Actionable.SIMULATE, SOURCE)
            + ", MODULATE " + cell.insert(first, 1500, Actionable.MODULATE, SOURCE));
        System.out.println("insert 250 " + second + ": " + cell.insert(second, 250, Actionable.MODULATE, SOURCE));
        System.out.println("insert 5 " + wrongKind + ": " + cell.insert(wrongKind, 5, Actionable.MODULATE, SOURCE));
        System.out.println("extract 30 " + first + ": " + cell.extract(first, 30, Actionable.MODULATE, SOURCE));
        KeyCounter stored = new KeyCounter();
        cell.getAvailableStacks(stored);
        System.out.println("status " + cell.getStatus() + ", idle drain " + cell.getIdleDrain() + ", fits in a cell "
            + cell.canFitInsideCell() + ", preferred for " + first + " " + cell.isPreferredStorageFor(first, SOURCE)
            + ", saves " + saves[0] + ", stored " + stored);
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        lines.forEach(line -> System.out.println("tooltip: " + line.getString()));
        KeyCounter reloaded = new KeyCounter();
        // A new cell with no save provider reads back only what the first cell wrote into the
        // stack's tag.
        StorageCells.getCellInventory(stack, null).getAvailableStacks(reloaded);
        System.out.println("reloaded from the stack: " + reloaded);
        // orElseThrow needs a non-empty cell; 1,500 inserted minus 30 extracted leaves 1,470 of
        // the first key.
        TooltipComponent image = stack.m_41720_().m_142422_(stack).orElseThrow();
        ClientTooltipComponent tooltip = TOOLTIP_FACTORIES.get(image.getClass()).apply(image);
        Font font = new Font();
        GuiGraphics graphics = new GuiGraphics();
        tooltip.m_183452_(font, 0, 0, graphics);
        System.out.println("contents tooltip " + tooltip.m_142069_(font) + "x" + tooltip.m_142103_() + ": "
            + graphics.drawn);
    }
}

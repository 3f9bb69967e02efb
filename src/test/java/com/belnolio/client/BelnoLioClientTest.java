/*
 * Checks the client tooltip component that the mod registers for CellContentsTooltip. The
 * component is fetched from HostExample's factory map and drawn into a GuiGraphics that records
 * every draw as text. The tests cover grid size and positions, compact amount text and fluid
 * tinting.
 */
package com.belnolio.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;

import com.belnolio.BelnoLio.CellContentEntry;
import com.belnolio.BelnoLio.CellContentsTooltip;
import com.belnolio.example.HostExample;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BelnoLioClientTest {
    private final Font font = new Font();

    @BeforeAll
    static void load() {
        HostExample.load();
    }

    private static ClientTooltipComponent tooltip(List<CellContentEntry> entries) {
        return HostExample.TOOLTIP_FACTORIES.get(CellContentsTooltip.class).apply(new CellContentsTooltip(entries));
    }

    /**
     * Draws with the top-left corner at 5,7 and returns the recorded lines.
     */
    private List<String> render(List<CellContentEntry> entries) {
        GuiGraphics graphics = new GuiGraphics();
        tooltip(entries).m_183452_(font, 5, 7, graphics);
        return graphics.drawn;
    }

    @Test
    void drawsAGridOfUpToNineColumns() {
        List<CellContentEntry> entries = IntStream.range(0, 10)
            .mapToObj(i -> new CellContentEntry(AEItemKey.of(HostExample.item("test:grid_" + i)), 1)).toList();
        ClientTooltipComponent tooltip = tooltip(entries);
        // Nine 18-pixel columns make 162, and the tenth entry wraps to a second row.
        assertEquals(162, tooltip.m_142069_(font));
        assertEquals(38, tooltip.m_142103_());
        List<String> drawn = render(entries);
        // Each entry records two lines, item then amount, so entry 8 sits at index 16 and x = 5 +
        // 8 × 18 = 149; entry 9 starts row two at y = 7 + 18 = 25.
        assertEquals("item test:grid_8 at 149,7", drawn.get(16));
        assertEquals(List.of("item test:grid_9 at 5,25", "text 1"), drawn.subList(18, 20));
    }

    @Test
    void amountsAreCompactAndFluidsInBuckets() {
        AEItemKey stone = AEItemKey.of(HostExample.item("test:amount_stone"));
        AEFluidKey water = AEFluidKey.of(HostExample.fluid("test:amount_water", 0xFF3F76E4));
        List<CellContentEntry> entries = List.of(new CellContentEntry(stone, 999), new CellContentEntry(stone, 1_500),
            new CellContentEntry(stone, 12_345), new CellContentEntry(water, 250), new CellContentEntry(water, 1_500),
            new CellContentEntry(water, 1_500_000));
        // Items switch to K from a thousand, so 1,500 gives 1.50K and 12,345 gives 12.3K. Fluid
        // amounts are divided by 1,000 and suffixed B, so 250 gives 0.25B, 1,500 gives 1B and
        // 1,500,000 gives 1.50KB.
        assertEquals(List.of("text 999", "text 1.50K", "text 12.3K", "text 0.25B", "text 1B", "text 1.50KB"),
            render(entries).stream().filter(line -> line.startsWith("text ")).toList());
    }

    @Test
    void fluidsAreTintedAndZeroAlphaIsDrawnOpaque() {
        AEFluidKey lava = AEFluidKey.of(HostExample.fluid("test:tint_lava", 0x00FF0000));
        List<String> drawn = render(List.of(new CellContentEntry(lava, 1_000)));
        // The tint's alpha byte is 0, yet the sprite is drawn with alpha 1, and afterwards the
        // shader color must be back to white.
        assertEquals("sprite test:block/tint_lava_still at 5,7 size 16x16 color [1.0, 0.0, 0.0, 1.0]", drawn.get(0));
        assertArrayEquals(new float[] {1f, 1f, 1f, 1f}, RenderSystem.getShaderColor());
    }
}

/*
 * Registers, on the client only, a renderer for BelnoLio.CellContentsTooltip and draws its entries
 * as a grid of at most nine icons per row. The registered factory wraps each tooltip's entry list.
 * The two size methods derive the grid's width and height from the entry count. The draw method
 * walks the entries in order, drawing an item stack or a tinted fluid sprite, then a half-scale
 * amount label. Labels come from formatBuckets or formatCompact, which both use trim to pick the
 * decimal places.
 */
package com.belnolio.client;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;

import com.belnolio.BelnoLio;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only wiring for the cell contents tooltip. It is only subscribed on the
 * client dist, so a dedicated server never loads any of the client graphics classes.
 */
@Mod.EventBusSubscriber(modid = BelnoLio.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BelnoLioClient {

    private BelnoLioClient() {
    }

    @SubscribeEvent
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // The constructor reference is the factory, so each tooltip instance gets its own renderer
        // holding that tooltip's entry list.
        event.register(BelnoLio.CellContentsTooltip.class, CellContentsClientTooltip::new);
    }

    /**
     * Renders the cell contents as a grid of icons with amounts inside the item tooltip.
     */
    private static final class CellContentsClientTooltip implements ClientTooltipComponent {
        /**
         * Cell pitch in pixels; fluids are drawn 16 wide, so neighbouring icons keep a 2 pixel
         * gap.
         */
        private static final int ICON_SIZE = 18;
        private static final int MAX_COLUMNS = 9;

        private final List<BelnoLio.CellContentEntry> entries;

        private CellContentsClientTooltip(BelnoLio.CellContentsTooltip tooltip) {
            this.entries = tooltip.entries();
        }

        @Override
        public int m_142103_() {
            // An empty list takes no vertical space instead of the 2 pixel padding.
            if (this.entries.isEmpty()) {
                return 0;
            }
            // Ceiling division, for example 10 entries gives (10 + 8) / 9 = 2 rows, so 2 * 18 + 2
            // = 38.
            int rows = (this.entries.size() + MAX_COLUMNS - 1) / MAX_COLUMNS;
            return rows * ICON_SIZE + 2;
        }

        @Override
        public int m_142069_(Font font) {
            // 4 entries give 72; any count of 9 or more gives 162.
            return Math.min(this.entries.size(), MAX_COLUMNS) * ICON_SIZE;
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
            RenderSystem.enableDepthTest();
            for (int i = 0; i < this.entries.size(); i++) {
                // Row-major layout, for example index 10 lands in column 1, row 1, at offset (18,
                // 18).
                int drawX = x + (i % MAX_COLUMNS) * ICON_SIZE;
                int drawY = y + (i / MAX_COLUMNS) * ICON_SIZE;
                BelnoLio.CellContentEntry entry = this.entries.get(i);
                if (entry.key() instanceof AEItemKey itemKey) {
                    ItemStack stack = itemKey.toStack();
                    // An empty stack draws no icon, but its amount label is still drawn.
                    if (!stack.m_41619_()) {
                        graphics.m_280480_(stack, drawX, drawY);
                    }
                    renderAmount(graphics, font, entry.amount(), drawX, drawY, false);
                } else if (entry.key() instanceof AEFluidKey fluidKey) {
                    renderFluid(graphics, fluidKey, drawX, drawY);
                    renderAmount(graphics, font, entry.amount(), drawX, drawY, true);
                }
            }
        }

        /**
         * Draws an overlaid, white, shadowed, half-size number in the bottom-right
         * corner of the icon. Fluid amounts are shown in buckets; item amounts use
         * compact K/M/G/T suffixes.
         */
        private static void renderAmount(GuiGraphics graphics, Font font, long amount, int x, int y, boolean fluid) {
            String text = fluid ? formatBuckets(amount) : formatCompact(amount);
            float scale = 0.5F;

            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            // Moves the origin to the cell's bottom-right corner with z 200 so the label sits
            // above the icon; the following scale then halves all text offsets.
            pose.m_252880_(x + ICON_SIZE - 1, y + ICON_SIZE - 1, 200.0F);
            pose.m_85841_(scale, scale, 1.0F);
            int width = font.m_92895_(text);
            // A negative width right-aligns the text to the corner, and -8 at half scale lifts it
            // 4 pixels.
            graphics.m_280056_(font, text, -width, -8, 0xFFFFFF, true);
            // Popping restores the pose so the translation and scale do not carry into later
            // cells.
            pose.m_85849_();
        }

        /**
         * For example 1500 gives "1.50K", 12345 gives "12.3K" and 250000 gives "250K"; values
         * below 1000, including negatives, print as plain integers.
         */
        private static String formatCompact(long value) {
            if (value < 1_000L) {
                return Long.toString(value);
            }
            if (value < 1_000_000L) {
                return trim(value / 1_000.0) + "K";
            }
            if (value < 1_000_000_000L) {
                return trim(value / 1_000_000.0) + "M";
            }
            if (value < 1_000_000_000_000L) {
                return trim(value / 1_000_000_000.0) + "G";
            }
            return trim(value / 1_000_000_000_000.0) + "T";
        }

        /**
         * 250 mB gives "0.25B". Larger values are divided as integers, so 1500 gives "1B" and
         * 1500000 gives "1.50KB".
         */
        private static String formatBuckets(long milliBuckets) {
            if (milliBuckets < 1_000L) {
                return trim(milliBuckets / 1_000.0) + "B";
            }
            return formatCompact(milliBuckets / 1_000L) + "B";
        }

        private static String trim(double value) {
            // Whole values and values of 100 or more drop the decimals, so 3.0 gives "3" and 123.4
            // gives "123".
            if (value >= 100 || Math.rint(value) == value) {
                return String.format(Locale.ROOT, "%.0f", value);
            }
            if (value >= 10) {
                return String.format(Locale.ROOT, "%.1f", value);
            }
            return String.format(Locale.ROOT, "%.2f", value);
        }

        private static void renderFluid(GuiGraphics graphics, AEFluidKey key, int x, int y) {
            Fluid fluid = key.getFluid();
            IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
            // The still texture is resolved as a sprite on the block atlas, which the blit below
            // draws from.
            TextureAtlasSprite sprite = Minecraft.m_91087_()
                    .m_91258_(InventoryMenu.f_39692_)
                    .apply(ext.getStillTexture());

            int tint = ext.getTintColor();
            float a = ((tint >> 24) & 0xFF) / 255f;
            // A tint with no alpha byte would draw invisible, so zero alpha is treated as fully
            // opaque.
            if (a == 0f) {
                a = 1f;
            }
            float r = ((tint >> 16) & 0xFF) / 255f;
            float g = ((tint >> 8) & 0xFF) / 255f;
            float b = (tint & 0xFF) / 255f;
            RenderSystem.setShaderColor(r, g, b, a);
            graphics.m_280159_(x, y, 0, 16, 16, sprite);
            // Resets the shader colour so later draws in the tooltip are not tinted.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }
}

// Stand-in for Minecraft, not its code.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static float[] shaderColor = {1f, 1f, 1f, 1f};

    /**
     * Empty here; Minecraft turns on depth testing.
     */
    public static void enableDepthTest() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor = new float[] {r, g, b, a};
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }
}

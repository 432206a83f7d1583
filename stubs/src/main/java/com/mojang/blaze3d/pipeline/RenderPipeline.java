// Stand-in for Blaze3D's RenderPipeline (Minecraft, not served): names the pipeline a draw call uses.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}

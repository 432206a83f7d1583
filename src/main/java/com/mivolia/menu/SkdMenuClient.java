/*
 * Client-only entry point that registers NeoForge's built-in configuration screen for this mod
 * and, during client setup, loads both configs before installing the early display.
 */
package com.mivolia.menu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "skd_menu", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "skd_menu", value = Dist.CLIENT)
public class SkdMenuClient {
    public SkdMenuClient(ModContainer container) {
        // ConfigurationScreen::new fits the factory's container-and-parent-screen signature, so
        // the mod list opens the generic config editor.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Configs load before the installer runs, so any values it reads are already populated.
        MenuConfig.load();
        LoadingConfig.load();
        EarlyDisplayInstaller.install();
        SkdMenu.LOGGER.info("SKD Menu client setup complete");
    }
}

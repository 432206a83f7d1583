// Stand-in for Minecraft's ClientLevel (not served): a joined world, of which the stand-in knows only that it exists.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}

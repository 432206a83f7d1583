// Stand-in for FML's FMLClientSetupEvent (not served): posted on each mod bus once the client is set up.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
}

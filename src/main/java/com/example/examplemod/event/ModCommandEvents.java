/*
 * Registers the economy and shop commands on the server's command dispatcher whenever the command
 * registration event fires.
 */
package com.example.examplemod.event;

import com.example.examplemod.command.EconomyCommand;
import com.example.examplemod.command.ShopCommand;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber
public class ModCommandEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        EconomyCommand.register(event.getDispatcher());
        ShopCommand.register(event.getDispatcher());
    }
}

/*
 * Lets core code talk to a BungeeCord command sender. Each message goes out as one plain
 * TextComponent, and the wrapped sender answers the player and permission checks.
 */
package net.tortanor.animatedmotd.bungee;

import net.tortanor.animatedmotd.status.MessageHandler;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class SenderWrapper implements MessageHandler {

    private final CommandSender sender;

    public SenderWrapper(final CommandSender sender) {
        this.sender = sender;
    }

    @Override
    public void handle(String message) {
        sender.sendMessage(new TextComponent(message));
    }

    @Override
    public boolean isPlayer() {
        // The console and other senders that are not players report false.
        return sender instanceof ProxiedPlayer;
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }
}

// Stand-in for Mojang Brigadier's CommandSyntaxException: a message for the command's source.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

// Stand-in for Mojang Brigadier's CommandDispatcher: a tree of literal and argument nodes, words split on spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public LiteralArgumentBuilder<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        // Input is split on runs of spaces, so quoted strings can't hold a space, unlike
        // Brigadier, which reads input with a StringReader and honours quotes.
        ArgumentBuilder<S, ?> node = walk(Arrays.asList(input.trim().split(" +")), source, args);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    public List<String> getCompletionSuggestions(String input, S source) {
        List<String> words = Arrays.asList(input.split(" ", -1));
        String last = words.get(words.size() - 1);
        Map<String, Object> args = new HashMap<>();
        List<String> out = new ArrayList<>();
        try {
            for (ArgumentBuilder<S, ?> child : walk(words.subList(0, words.size() - 1), source, args).getArguments()) {
                if (!child.getRequirement().test(source)) continue;
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().startsWith(last)) out.add(literal.getLiteral());
                } else if (((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider() != null) {
                    out.addAll(((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider()
                            .getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(last)).join().getList());
                }
            }
        } catch (CommandSyntaxException ignored) {
        }
        return out;
    }

    private ArgumentBuilder<S, ?> walk(List<String> words, S source, Map<String, Object> args) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) continue;
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().equals(word)) {
                        next = child;
                        break;
                    }
                } else if (next == null) {
                    try {
                        args.put(child.getName(), ((RequiredArgumentBuilder<S, ?>) child).getType().parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) throw error;
            node = next;
        }
        return node;
    }
}

// Stand-in for Brigadier: the source, the parsed arguments and the parsed nodes of one command.
package com.mojang.brigadier.context;

import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final List<ParsedCommandNode<S>> nodes;

    public CommandContext(S source, Map<String, Object> arguments, List<ParsedCommandNode<S>> nodes) {
        this.source = source;
        this.arguments = arguments;
        this.nodes = nodes;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is not a " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }

    /**
     * In input order, the dispatcher's root left out.
     */
    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }
}

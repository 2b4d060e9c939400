package vendor.cli.args.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The options a command accepts.
 */
public class OptionSet {
    private final Map<String, OptionDef> shortOptions = new LinkedHashMap<>();
    private final Map<String, OptionDef> longOptions = new LinkedHashMap<>();
    private final Map<String, OptionGroupDef> groups = new HashMap<>();
    private final List<Object> required = new ArrayList<>();

    public OptionSet addOption(OptionDef option) {
        if (option.getShortName() != null) {
            shortOptions.put(option.getShortName(), option);
        }
        if (option.getLongName() != null) {
            longOptions.put(option.getLongName(), option);
        }
        required.remove(option.getKey());
        if (option.isRequired()) {
            required.add(option.getKey());
        }
        return this;
    }

    /**
     * Adds the group's options, each tied to the group.
     */
    public OptionSet addGroup(OptionGroupDef group) {
        for (OptionDef option : group.getOptions()) {
            addOption(option);
            groups.put(option.getKey(), group);
        }
        if (group.isRequired()) {
            required.add(group);
        }
        return this;
    }

    /**
     * All options; the parser clears their values before each parse.
     */
    public Collection<OptionDef> helpOptions() {
        Collection<OptionDef> all = new LinkedHashSet<>(shortOptions.values());
        all.addAll(longOptions.values());
        return all;
    }

    /**
     * Keys of the required options and the required groups.
     */
    public List<Object> getRequiredOptions() {
        return Collections.unmodifiableList(required);
    }

    /**
     * @param token "-x", "--long" or a bare short or long name
     */
    public boolean hasOption(String token) {
        return getOption(token) != null;
    }

    /**
     * The option for "-x", "--long" or a bare short or long name; null if unknown.
     */
    public OptionDef getOption(String token) {
        String name = token.startsWith("--") ? token.substring(2) : token.startsWith("-") ? token.substring(1) : token;
        OptionDef option = shortOptions.get(name);
        return option != null ? option : longOptions.get(name);
    }

    /**
     * The group holding the option with this key, or null.
     */
    public OptionGroupDef getOptionGroup(OptionDef option) {
        return groups.get(option.getKey());
    }
}

package vendor.cli.args.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result of a parse: the options given, in order, and the remaining args.
 */
public class ParsedArgs {
    private final List<OptionDef> options = new ArrayList<>();
    private final List<String> args = new ArrayList<>();

    public void addArg(String arg) {
        args.add(arg);
    }

    /**
     * Keeps a copy, so a later parse that clears the shared definition leaves this result intact.
     */
    public void addOption(OptionDef option) {
        options.add((OptionDef) option.clone());
    }

    /**
     * @param name a bare short or long name
     */
    public boolean hasOption(String name) {
        return find(name) != null;
    }

    /**
     * The values of the first option given under this bare short or long name, or null.
     */
    public String[] getOptionValues(String name) {
        OptionDef option = find(name);
        return option == null ? null : option.getValues();
    }

    public List<String> getArgs() {
        return Collections.unmodifiableList(args);
    }

    private OptionDef find(String name) {
        for (OptionDef option : options) {
            if (name.equals(option.getShortName()) || name.equals(option.getLongName())) {
                return option;
            }
        }
        return null;
    }
}

package vendor.cli.args.parser;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Thrown when required options or groups are not given.
 */
public class MissingOptionException extends ParseFailure {
    private final List<?> missingOptions;

    /**
     * @param missing keys of the missing options and the missing OptionGroupDefs
     */
    public MissingOptionException(List<?> missing) {
        super("Missing required options: " + missing.stream().map(String::valueOf).collect(Collectors.joining(", ")));
        this.missingOptions = List.copyOf(missing);
    }

    public List<?> getMissingOptions() {
        return missingOptions;
    }
}

package vendor.cli.args.parser;

/**
 * Thrown when an option that needs a value is given without one.
 */
public class MissingArgException extends ParseFailure {
    public MissingArgException(OptionDef option) {
        super("Missing argument for option: " + option.getKey());
    }
}

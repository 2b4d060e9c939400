package vendor.cli.args.parser;

/**
 * Base of the checked exceptions thrown when a command line does not match its OptionSet.
 */
public class ParseFailure extends Exception {
    public ParseFailure(String message) {
        super(message);
    }
}

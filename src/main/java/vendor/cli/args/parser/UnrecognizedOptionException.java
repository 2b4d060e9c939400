/*
 * Parse failure for a dash token the option set does not define, carrying that token for callers.
 */
package vendor.cli.args.parser;

public class UnrecognizedOptionException extends ParseFailure {
    private String option;

    public UnrecognizedOptionException(String message) {
        super(message);
    }

    /**
     * Null when built with the message-only constructor.
     */
    public String getOption() {
        return option;
    }

    public UnrecognizedOptionException(String message, String option) {
        this(message);
        this.option = option;
    }
}

package vendor.cli.args.parser;

/**
 * Parses a command line against an OptionSet.
 */
public interface CommandParser {
    /**
     * In varargs mode option parsing ends at the first plain arg or unknown dash token.
     *
     * @throws ParseFailure for an unknown option, a missing value or a missing required option
     */
    ParsedArgs parse(OptionSet options, String[] args, boolean isVarargs) throws ParseFailure;
}

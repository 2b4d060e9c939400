package vendor.cli.args.parser;

/**
 * Parser that takes each arg as one token: no "--name=value" or "-xvalue" splitting.
 */
public class PlainParser extends BaseParser {
    @Override
    protected String[] flatten(OptionSet optionSet, String[] args, boolean isVarargs) {
        return args;
    }
}

/*
 * Shared parsing loop for command-line options. Subclasses supply flatten, which splits raw
 * arguments into tokens; this class walks them, sends each option token to handleOption and
 * collects the rest as plain arguments. Each parse resets state: help option values are cleared,
 * the option set and a fresh copy of its required list are stored, and a new ParsedArgs is built.
 * After the tokens, properties may fill options not given on the command line. Any required option
 * or group not seen then raises MissingOptionException. In varargs mode the first non-option token
 * ends option parsing.
 */
package vendor.cli.args.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

public abstract class BaseParser implements CommandParser {
    protected ParsedArgs result;
    private OptionSet options;
    /**
     * Required option keys and groups, removed as they are seen; whatever is left at the end is
     * missing.
     */
    private List requiredOptions;

    @Override
    public ParsedArgs parse(OptionSet optionSet, String[] args, boolean isVarargs) {
        return parse(optionSet, args, null, isVarargs);
    }

    protected abstract String[] flatten(OptionSet optionSet, String[] args, boolean isVarargs);

    public ParsedArgs parse(OptionSet optionSet, String[] args, Properties properties, boolean isVarargs) {
        // Clears each help option's values so none carry over from an earlier parse.
        for (Object helpOption : optionSet.helpOptions()) {
            ((OptionDef) helpOption).clearValues();
        }
        setOptions(optionSet);
        this.result = new ParsedArgs();
        boolean stopAtNonOption = false;
        // A null args array is treated as empty.
        if (args == null) {
            args = new String[0];
        }
        ListIterator listIterator = Arrays.asList(flatten(getOptions(), args, isVarargs)).listIterator();
        while (listIterator.hasNext()) {
            String parameter = (String) listIterator.next();
            // A "--" token sends every remaining token to the arguments, and any later "--" is
            // dropped.
            if ("--".equals(parameter)) {
                stopAtNonOption = true;
            } else if ("-".equals(parameter)) {
                if (isVarargs) {
                    stopAtNonOption = true;
                } else {
                    this.result.addArg(parameter);
                }
            } else if (parameter.startsWith("-")) {
                // Outside varargs mode every dash token goes to handleOption, so an unknown one
                // throws. With varargs, "-v file -x" handles -v, then adds file and -x as
                // arguments.
                if (!isVarargs || getOptions().hasOption(parameter)) {
                    handleOption(parameter, listIterator);
                } else {
                    this.result.addArg(parameter);
                    stopAtNonOption = true;
                }
            } else {
                this.result.addArg(parameter);
                if (isVarargs) {
                    stopAtNonOption = true;
                }
            }

            // Drains the iterator, so the outer loop ends after this pass.
            if (stopAtNonOption) {
                while (listIterator.hasNext()) {
                    String remaining = (String) listIterator.next();
                    if (!"--".equals(remaining)) {
                        this.result.addArg(remaining);
                    }
                }
            }
        }
        // Properties only fill options missing from the result, so command-line values win.
        handleProperties(properties);
        checkRequired();

        return this.result;
    }

    /**
     * Takes following tokens as values until one is a defined dash option or is rejected with a
     * RuntimeException by ValueConverter or addValueForProcessing. In both cases the iterator
     * steps back so the outer loop sees that token. For "-o a b -v", -o gets a and b. An undefined
     * dash token such as "-5" is tried as a value.
     */
    public void parseValues(OptionDef optionDef, ListIterator listIterator) throws MissingArgException {
        while (listIterator.hasNext()) {
            String value = (String) listIterator.next();
            if (getOptions().hasOption(value) && value.startsWith("-")) {

                listIterator.previous();
                break;
            }

            try {
                optionDef.addValueForProcessing(ValueConverter.convert(value));
            } catch (RuntimeException e) {
                listIterator.previous();
                break;
            }
        }
        // Throws MissingArgException when no values were collected and the argument is not
        // optional.
        if (optionDef.getValues() == null && !optionDef.hasOptionalArg()) {
            throw new MissingArgException(optionDef);
        }
    }

    protected void handleOption(String token, ListIterator listIterator) {
        try {
            if (getOptions().hasOption(token)) {
                // Works on a clone of the OptionSet entry, and that clone is what the result
                // receives.
                OptionDef optionDef = (OptionDef) getOptions().getOption(token).clone();
                if (optionDef.isRequired()) {
                    getRequired().remove(optionDef.getKey());
                }
                // Any member of a group satisfies a required group, and the group records which
                // member was chosen.
                if (getOptions().getOptionGroup(optionDef) != null) {
                    OptionGroupDef optionGroupDef = getOptions().getOptionGroup(optionDef);
                    if (optionGroupDef.isRequired()) {
                        getRequired().remove(optionGroupDef);
                    }
                    optionGroupDef.setSelected(optionDef);
                }
                if (optionDef.hasArg()) {
                    parseValues(optionDef, listIterator);
                }
                this.result.addOption(optionDef);
                return;
            }
            throw new UnrecognizedOptionException("Unrecognized option: " + token, token);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * For each property name not already parsed, an option that takes arguments gets the property
     * as a value if it has none, with conversion errors ignored. A flag option is added only for
     * yes, true or 1, in any case. Any other flag value breaks the loop, so all later properties
     * in the enumeration are skipped.
     */
    protected void handleProperties(Properties properties) {
        if (properties != null) {
            Enumeration propertyNames = properties.propertyNames();
            while (propertyNames.hasMoreElements()) {
                String name = propertyNames.nextElement().toString();
                if (!this.result.hasOption(name)) {
                    OptionDef option = getOptions().getOption(name);
                    String property = properties.getProperty(name);
                    if (option.hasArg()) {
                        if (option.getValues() == null || option.getValues().length == 0) {
                            try {
                                option.addValueForProcessing(property);
                            } catch (RuntimeException e) {
                            }
                        }
                    } else if (!"yes".equalsIgnoreCase(property) && !"true".equalsIgnoreCase(property) && !"1".equalsIgnoreCase(property)) {
                        break;
                    }
                    this.result.addOption(option);
                }
            }
        }
    }

    /**
     * The exception receives the remaining list, which can hold both option keys and group
     * objects.
     */
    protected void checkRequired() {
        try {
            if (!getRequired().isEmpty()) {
                throw new MissingOptionException(getRequired());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected OptionSet getOptions() {
        return this.options;
    }

    protected void setOptions(OptionSet optionSet) {
        this.options = optionSet;
        // Copied on each parse, so removing entries never changes the OptionSet's own list.
        this.requiredOptions = new ArrayList(optionSet.getRequiredOptions());
    }

    protected List getRequired() {
        return this.requiredOptions;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}

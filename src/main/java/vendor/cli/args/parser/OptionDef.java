package vendor.cli.args.parser;

/**
 * One option: a short and/or long name, whether it takes a value and whether it is required. An
 * option holds at most one value; parsers add it to a clone, so the definition stays clean.
 */
public class OptionDef implements Cloneable {
    private final String shortName;
    private final String longName;
    private final boolean hasArg;
    private final boolean required;
    private final boolean optionalArg;
    private final String description;
    private String value;

    /**
     * @param shortName name given as "-x", or null
     * @param longName name given as "--long", or null; at least one name is needed
     * @param hasArg whether the option takes a value
     * @param required whether parsing fails when the option is not given
     * @param optionalArg whether the value may be left out; implies hasArg
     * @param description text for help output
     */
    public OptionDef(String shortName, String longName, boolean hasArg, boolean required, boolean optionalArg,
            String description) {
        if (shortName == null && longName == null) {
            throw new IllegalArgumentException("An option needs a short or a long name");
        }
        this.shortName = shortName;
        this.longName = longName;
        this.hasArg = hasArg || optionalArg;
        this.required = required;
        this.optionalArg = optionalArg;
        this.description = description;
    }

    /**
     * The short name, or the long name when there is no short one.
     */
    public String getKey() {
        return shortName != null ? shortName : longName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean hasArg() {
        return hasArg;
    }

    public boolean hasOptionalArg() {
        return optionalArg;
    }

    /**
     * The value given, or null when there is none.
     */
    public String[] getValues() {
        return value == null ? null : new String[] {value};
    }

    /**
     * @throws IllegalStateException if the option takes no value or already has one; the parser
     *     then leaves the token for the next option or arg
     */
    public void addValueForProcessing(String value) {
        if (!hasArg || this.value != null) {
            throw new IllegalStateException("Option " + getKey() + " takes no further value");
        }
        this.value = value;
    }

    public void clearValues() {
        value = null;
    }

    /**
     * A copy with the same value; the value is a String, so a shallow copy is independent.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

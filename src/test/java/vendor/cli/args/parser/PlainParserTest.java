/*
 * Tests PlainParser through two option sets: in options, -f/--file takes a value and -v/--verbose
 * is a flag, while groupOptions holds alpha and beta in a required group. Each test builds fresh
 * sets, and parse reorders arguments to the parser's signature. The cases cover short and long
 * names, values that look like options, required options, missing values, unknown options, the --
 * end marker, varargs, values taken from Properties, and the group's one-of rule.
 */
package vendor.cli.args.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Properties;
import org.junit.Test;

public class PlainParserTest {
    private final CommandParser parser = new PlainParser();

    /**
     * Each call builds a new set; the first test also shows that a parse leaves the definitions'
     * values untouched.
     */
    private static OptionSet options() {
        return new OptionSet()
                .addOption(new OptionDef("f", "file", true, false, false, "input file"))
                .addOption(new OptionDef("v", "verbose", false, false, false, "more output"));
    }

    private static OptionSet groupOptions() {
        return new OptionSet().addGroup(new OptionGroupDef(true,
                new OptionDef("a", "alpha", false, false, false, "mode a"),
                new OptionDef("b", "beta", false, false, false, "mode b")));
    }

    /**
     * Puts args last so tests can list them as varargs; the parser itself takes (options, args,
     * isVarargs).
     */
    private ParsedArgs parse(OptionSet options, boolean isVarargs, String... args) throws ParseFailure {
        return parser.parse(options, args, isVarargs);
    }

    @Test
    public void readsValuesFlagsAndArgs() throws ParseFailure {
        OptionSet options = options();
        // -f consumes in.txt, run is a plain argument, and --verbose after it is still read as an
        // option because varargs is off.
        ParsedArgs result = parse(options, false, "-f", "in.txt", "run", "--verbose");
        assertArrayEquals(new String[] {"in.txt"}, result.getOptionValues("file"));
        assertArrayEquals(new String[] {"in.txt"}, result.getOptionValues("f"));
        assertTrue(result.hasOption("v"));
        // A flag carries no values, so getOptionValues gives null, not an empty array.
        assertNull(result.getOptionValues("verbose"));
        assertEquals(List.of("run"), result.getArgs());
        // values go to a clone, not to the shared definition
        assertNull(options.getOption("f").getValues());

        // -5 follows an option that takes a value, so it becomes that value rather than an unknown
        // option.
        result = parse(options, false, "--file", "-5");
        assertArrayEquals(new String[] {"-5"}, result.getOptionValues("f"));
        assertFalse(result.hasOption("v"));
    }

    @Test
    public void failsOnMissingOrUnknownOptions() throws ParseFailure {
        OptionSet withRequired = options().addOption(new OptionDef("o", "out", true, true, false, "output"));
        MissingOptionException missing =
                assertThrows(MissingOptionException.class, () -> parse(withRequired, false, "-v"));
        assertEquals(List.of("o"), missing.getMissingOptions());
        assertTrue(parse(withRequired, false, "-o", "x").hasOption("out"));

        // A trailing -f, or -f followed by another option, known or unknown, fails for its missing
        // value before any unknown-option check.
        for (String[] line : new String[][] {{"-f"}, {"-f", "-v"}, {"-f", "-x"}}) {
            assertThrows(MissingArgException.class, () -> parser.parse(options(), line, false));
        }

        UnrecognizedOptionException unknown =
                assertThrows(UnrecognizedOptionException.class, () -> parse(options(), false, "-v", "-x"));
        // The unknown option is reported as typed, dash included.
        assertEquals("-x", unknown.getOption());
    }

    @Test
    public void doubleDashAndVarargsEndOptions() throws ParseFailure {
        // After the first --, everything is an argument, yet the trailing -- does not appear in
        // args.
        ParsedArgs result = parse(options(), false, "-v", "--", "-f", "x", "--");
        assertFalse(result.hasOption("f"));
        assertEquals(List.of("-f", "x"), result.getArgs());

        // With varargs on, the first plain argument ends option parsing, so -f and x become
        // arguments.
        result = parse(options(), true, "-v", "run", "-f", "x");
        assertTrue(result.hasOption("v"));
        assertFalse(result.hasOption("f"));
        assertEquals(List.of("run", "-f", "x"), result.getArgs());
        // without varargs the same line goes on parsing options
        assertTrue(parse(options(), false, "-v", "run", "-f", "x").hasOption("f"));
    }

    @Test
    public void propertiesFillOptionsNotGiven() {
        PlainParser plain = new PlainParser();
        OptionSet options = options();
        Properties properties = new Properties();
        // Properties may use the long name (file) or the short one (v); "true" turns the flag on.
        properties.setProperty("file", "p.txt");
        properties.setProperty("v", "true");

        ParsedArgs fromProperties = plain.parse(options, new String[0], properties, false);
        assertArrayEquals(new String[] {"p.txt"}, fromProperties.getOptionValues("f"));
        assertTrue(fromProperties.hasOption("verbose"));

        // The -f given on the line wins over the file property.
        ParsedArgs given = plain.parse(options, new String[] {"-f", "cmd"}, properties, false);
        assertArrayEquals(new String[] {"cmd"}, given.getOptionValues("file"));
        // the later parse left the earlier result alone
        assertArrayEquals(new String[] {"p.txt"}, fromProperties.getOptionValues("f"));
    }

    @Test
    public void requiredGroupTakesAnyOneOption() throws ParseFailure {
        assertTrue(parse(groupOptions(), false, "-a").hasOption("alpha"));
        assertTrue(parse(groupOptions(), false, "--beta").hasOption("b"));
        MissingOptionException missing =
                assertThrows(MissingOptionException.class, () -> parse(groupOptions(), false, "x"));
        assertEquals(1, missing.getMissingOptions().size());
        // Giving both members at once fails as well; only the base type ParseFailure is asserted.
        assertThrows(ParseFailure.class, () -> parse(groupOptions(), false, "-a", "-b"));
    }
}

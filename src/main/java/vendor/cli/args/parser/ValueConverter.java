package vendor.cli.args.parser;

/**
 * Decides whether a token can be an option value.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    /**
     * Returns the token as the value. A token starting with "-" is a value only if it is a number,
     * such as "-5" or "-0.5".
     *
     * @throws IllegalArgumentException if the token is not a value
     */
    public static String convert(String token) {
        if (token.startsWith("-") && !token.matches("-\\d*\\.?\\d+")) {
            throw new IllegalArgumentException("Not a value: " + token);
        }
        return token;
    }
}

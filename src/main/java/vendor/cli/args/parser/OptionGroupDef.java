package vendor.cli.args.parser;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Options of which at most one may be given; a required group needs one of them.
 */
public class OptionGroupDef {
    private final boolean required;
    private final List<OptionDef> options;
    private String selected;

    /**
     * Members should not be required themselves: the group's own flag covers them.
     */
    public OptionGroupDef(boolean required, OptionDef... options) {
        this.required = required;
        this.options = List.of(options);
    }

    List<OptionDef> getOptions() {
        return options;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Records the option given. The selection is kept in this group, so a second parse that picks
     * a different option needs a fresh group.
     *
     * @throws ParseFailure if a different option of the group was already selected
     */
    public void setSelected(OptionDef option) throws ParseFailure {
        if (selected != null && !selected.equals(option.getKey())) {
            throw new ParseFailure("Options " + selected + " and " + option.getKey() + " cannot be used together");
        }
        selected = option.getKey();
    }

    @Override
    public String toString() {
        return options.stream().map(OptionDef::getKey).collect(Collectors.joining(" | ", "(", ")"));
    }
}

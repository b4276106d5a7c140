// Stand-in for the AwesomeValidation library (not served by any registry): regex rules on
// EditTexts, with the first failing rule's message set as the field's error.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private static class Rule {
        final EditText field;
        final Pattern pattern;
        final String errorMessage;

        Rule(EditText field, Pattern pattern, String errorMessage) {
            this.field = field;
            this.pattern = pattern;
            this.errorMessage = errorMessage;
        }
    }

    private final List<Rule> rules = new ArrayList<>();

    /**
     * The style is ignored and errors always go on the EditText itself, as with BASIC; the library
     * picks its validator from the style.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText field, String regex, String errorMessage) {
        rules.add(new Rule(field, Pattern.compile(regex), errorMessage));
    }

    public void addValidation(EditText field, Pattern pattern, String errorMessage) {
        rules.add(new Rule(field, pattern, errorMessage));
    }

    public boolean validate() {
        List<EditText> failed = new ArrayList<>();
        for (Rule rule : rules) {
            if (failed.contains(rule.field)) {
                continue;
            }
            if (!rule.pattern.matcher(rule.field.getText().toString()).matches()) {
                failed.add(rule.field);
                rule.field.setError(rule.errorMessage);
            }
        }
        for (Rule rule : rules) {
            if (!failed.contains(rule.field)) {
                rule.field.setError(null);
            }
        }
        return failed.isEmpty();
    }
}

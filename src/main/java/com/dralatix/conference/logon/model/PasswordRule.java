/*
 * Defines the password rules as an enum, where each constant carries the localization key for its
 * text. The same enum checks a password against one rule through isKept. isKept takes the value
 * the server set for that rule, the password, its confirmation and the username. The two private
 * helpers scan the password one char at a time and count the chars by their Unicode category.
 */
package com.dralatix.conference.logon.model;

import com.dralatix.quickstart.localization.L;

/**
 * The rules a new password is checked against. Each rule comes from the server with a value (a
 * minimum count, or 1 to switch it on) and has a localized text.
 */
public class PasswordRule {

    public enum PASSWORD_RULES {
        minLength(L.LABEL_PASSWORD_RULE_MIN_LENGTH),
        minUpperChars(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS),
        minLowerChars(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS),
        minNumbers(L.LABEL_PASSWORD_RULE_MIN_NUMBERS),
        minSpecialChars(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS),
        notUsername(L.LABEL_PASSWORD_RULE_USERNAME),
        matches(L.LABEL_PASSWORD_RULE_MATCH);

        /**
         * The key for this rule's localized text, which the rules list shows.
         */
        private final L stringKey;

        PASSWORD_RULES(L stringKey) {
            this.stringKey = stringKey;
        }

        public L getStringKey() {
            return stringKey;
        }

        /**
         * True when the password keeps this rule with the given value. A value of 0 or less asks
         * nothing.
         */
        public boolean isKept(int value, String password, String confirmation, String username) {
            // This check runs before the switch, so it covers every rule. That includes
            // notUsername and matches, which take 1 to switch on, so a matches value of 0 passes
            // even when the two entries differ.
            if (value <= 0) {
                return true;
            }
            switch (this) {
                case minLength:
                    return password.length() >= value;
                case minUpperChars:
                    // The check counts only chars whose category is exactly uppercase letter, so
                    // "Ab1!" has one.
                    return count(password, Character.UPPERCASE_LETTER) >= value;
                case minLowerChars:
                    return count(password, Character.LOWERCASE_LETTER) >= value;
                case minNumbers:
                    return count(password, Character.DECIMAL_DIGIT_NUMBER) >= value;
                case minSpecialChars:
                    // Every char that is not a letter or digit counts as special, spaces included.
                    // For example, "Ab1! x" has length 6 and 3 letters or digits, which gives 3
                    // special chars.
                    return password.length() - countLettersAndDigits(password) >= value;
                case notUsername:
                    // The check ignores case. A null or empty username always passes, while
                    // username "Jo" fails password "majo12".
                    return username == null || username.isEmpty()
                            || !password.toLowerCase().contains(username.toLowerCase());
                // Matches is the only constant left for this branch.
                default:
                    return password.equals(confirmation);
            }
        }

        /**
         * Each char is tested on its own, so the two surrogate halves of a char outside the basic
         * plane count toward none of these categories.
         */
        private static int count(String text, int characterType) {
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                if (Character.getType(text.charAt(i)) == characterType) {
                    count++;
                }
            }
            return count;
        }

        /**
         * An emoji outside the basic plane is two chars that are neither letters nor digits, so it
         * adds 2 to the special count.
         */
        private static int countLettersAndDigits(String text) {
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    count++;
                }
            }
            return count;
        }
    }
}

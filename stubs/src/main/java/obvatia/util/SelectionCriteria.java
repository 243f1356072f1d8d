/*
 * Stand-in for the ABSSolute client library class obvatia.util.SelectionCriteria (not served by any registry):
 * the conditions of a search sent to the server. A condition names a field, an operator (1 or 16 equal to,
 * 3 greater than / after, 4 greater than or equal to, 5 less than or equal to, 6 less than / before, 11 begins with, 12 contains, 15 ends with) and a value; the
 * server decides what each field name means.
 */
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectionCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Condition> conditions = new ArrayList<>();

    public void addCondition(String field, int operator, Object value, int type) {
        conditions.add(new Condition(field, operator, value));
    }

    public void resetConditions() {
        conditions.clear();
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /** @return the first condition on the field (names compared ignoring case), null when there is none */
    public Condition getCondition(String field) {
        for (Condition condition : conditions) {
            if (condition.field.equalsIgnoreCase(field)) {
                return condition;
            }
        }
        return null;
    }

    /** One condition of a search. */
    public static class Condition implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String field;
        private final int operator;
        private final Object value;

        Condition(String field, int operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        public String getField() {
            return field;
        }

        public Object getValue() {
            return value;
        }

        /** @return true when the actual value of the field meets the condition */
        public boolean test(Object actual) {
            if (actual instanceof obvatia.bl.PersistentObject && value instanceof Number) {
                // a field that refers to a stored object is compared by the object's ID
                actual = ((obvatia.bl.PersistentObject) actual).getID();
            }
            if (actual == null || value == null) {
                return actual == value;
            }
            int compared;
            if (actual instanceof Date && value instanceof Date) {
                compared = ABSDateUtils.compareSQLDates((Date) actual, (Date) value);
            } else if (actual instanceof Number && !(value instanceof Boolean)) {
                try {
                    compared = Double.compare(((Number) actual).doubleValue(), Double.parseDouble(value.toString().trim()));
                } catch (NumberFormatException e) {
                    return matchText(actual.toString());
                }
            } else {
                return matchText(actual.toString());
            }
            switch (operator) {
                case 3:
                    return compared > 0;
                case 4:
                    return compared >= 0;
                case 5:
                    return compared <= 0;
                case 6:
                    return compared < 0;
                case 15:
                    return matchText(actual.toString());
                default:
                    return compared == 0;
            }
        }

        private boolean matchText(String actual) {
            String a = actual.toUpperCase(Locale.ROOT);
            String v = value.toString().toUpperCase(Locale.ROOT);
            switch (operator) {
                case 11:
                    return a.startsWith(v);
                case 12:
                    return a.contains(v);
                case 15:
                    return a.endsWith(v);
                case 3:
                    return a.compareTo(v) > 0;
                case 6:
                    return a.compareTo(v) < 0;
                default:
                    return a.equals(v);
            }
        }
    }
}

package com.android.calendar.hap.vcalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parses the text of a vCalendar 1.0 (.vcs) or iCalendar 2.0 (.ics) file into a tree of
 * components (BEGIN:NAME ... END:NAME) holding properties (NAME;PARAM=VALUE:value). Folded lines,
 * a line break followed by a space or a tab, are joined first.
 */
public class VCalParser {
    private static final String BEGIN = "BEGIN";

    private static final String END = "END";

    private static final String ENCODING = "ENCODING";

    private static final String QUOTED_PRINTABLE = "QUOTED-PRINTABLE";

    private VCalParser() {
    }

    /**
     * Parses a whole calendar; the result is the outermost component (VCALENDAR).
     *
     * @throws FormatException when the text holds no component or its BEGIN and END lines do not
     *     match
     */
    public static Component parseCalendar(String text) {
        return parseCalendar(text, false);
    }

    /**
     * As {@link #parseCalendar(String)}. With {@code joinSoftLineBreaks}, a quoted-printable value
     * whose line ends with "=" (a vCalendar 1.0 soft line break) goes on with the next line; the
     * break is kept for the quoted-printable decoder to drop.
     */
    public static Component parseCalendar(String text, boolean joinSoftLineBreaks) {
        if (text == null) {
            throw new FormatException("no text");
        }
        String unfolded = text.replace("\r\n", "\n").replace('\r', '\n')
                .replace("\n ", "").replace("\n\t", "");
        String[] lines = unfolded.split("\n");
        Component root = null;
        Component current = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.trim().isEmpty()) {
                continue;
            }
            Property property = parseProperty(line);
            if (joinSoftLineBreaks && isQuotedPrintable(property)) {
                StringBuilder value = new StringBuilder(property.value);
                while (value.length() > 0 && value.charAt(value.length() - 1) == '=' && i + 1 < lines.length) {
                    value.append("\r\n").append(lines[++i]);
                }
                property.value = value.toString();
            }
            if (BEGIN.equalsIgnoreCase(property.name)) {
                Component child = new Component(property.value.trim().toUpperCase(Locale.ROOT), current);
                if (current == null) {
                    if (root != null) {
                        break;
                    }
                    root = child;
                } else {
                    current.mChildren.add(child);
                }
                current = child;
            } else if (END.equalsIgnoreCase(property.name)) {
                if (current == null || !current.nameEquals(property.value.trim())) {
                    throw new FormatException("unexpected END:" + property.value);
                }
                current = current.mParent;
            } else if (current != null) {
                current.addProperty(property);
            }
        }
        if (root == null) {
            throw new FormatException("no component found");
        }
        return root;
    }

    private static boolean isQuotedPrintable(Property property) {
        Parameter encoding = property.getFirstParameter(ENCODING);
        return encoding != null && QUOTED_PRINTABLE.equalsIgnoreCase(encoding.value);
    }

    /**
     * Splits one content line. Parameter values in double quotes may hold ";", ":" and ",". A
     * parameter without "=" (vCalendar 1.0) is an encoding when it names one, else a type.
     */
    private static Property parseProperty(String line) {
        int length = line.length();
        int index = 0;
        boolean quoted = false;
        List<String> parts = new ArrayList<>();
        int partStart = 0;
        for (; index < length; index++) {
            char c = line.charAt(index);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == ';' || c == ':')) {
                parts.add(line.substring(partStart, index));
                partStart = index + 1;
                if (c == ':') {
                    break;
                }
            }
        }
        if (index >= length) {
            throw new FormatException("missing ':' in line: " + line);
        }
        Property property = new Property(parts.get(0).trim().toUpperCase(Locale.ROOT), line.substring(index + 1));
        for (int i = 1; i < parts.size(); i++) {
            String part = parts.get(i).trim();
            if (part.isEmpty()) {
                continue;
            }
            int equals = part.indexOf('=');
            Parameter parameter = new Parameter();
            if (equals < 0) {
                parameter.value = part;
                boolean isEncoding = QUOTED_PRINTABLE.equalsIgnoreCase(part) || "BASE64".equalsIgnoreCase(part)
                        || "8BIT".equalsIgnoreCase(part) || "7BIT".equalsIgnoreCase(part);
                parameter.name = isEncoding ? ENCODING : "TYPE";
            } else {
                parameter.name = part.substring(0, equals).trim().toUpperCase(Locale.ROOT);
                String value = part.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                parameter.value = value;
            }
            property.addParameter(parameter);
        }
        return property;
    }

    /**
     * A component, such as VCALENDAR, VEVENT, VTIMEZONE or VALARM, with its properties by name
     * (in file order) and its child components.
     */
    public static class Component {
        private final String mName;

        private final Component mParent;

        private final LinkedHashMap<String, ArrayList<Property>> mProperties = new LinkedHashMap<>();

        private final ArrayList<Component> mChildren = new ArrayList<>();

        public Component(String name, Component parent) {
            mName = name;
            mParent = parent;
        }

        public String getName() {
            return mName;
        }

        public boolean nameEquals(String name) {
            return mName.equalsIgnoreCase(name);
        }

        public List<Component> getComponents() {
            return mChildren;
        }

        public Set<String> getPropertyNames() {
            return mProperties.keySet();
        }

        /**
         * The properties of a name, in file order; empty when there are none.
         */
        public List<Property> getProperties(String name) {
            List<Property> properties = mProperties.get(name.toUpperCase(Locale.ROOT));
            return properties == null ? Collections.emptyList() : properties;
        }

        public Property getFirstProperty(String name) {
            List<Property> properties = getProperties(name);
            return properties.isEmpty() ? null : properties.get(0);
        }

        void addProperty(Property property) {
            mProperties.computeIfAbsent(property.getName(), key -> new ArrayList<>()).add(property);
        }
    }

    /**
     * A property: its name, its parameters by name and its raw value (not unescaped or decoded).
     */
    public static class Property {
        private final String name;

        private String value;

        private final LinkedHashMap<String, ArrayList<Parameter>> mParameters = new LinkedHashMap<>();

        public Property(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * The parameters of a name; empty when there are none.
         */
        public List<Parameter> getParameters(String name) {
            List<Parameter> parameters = mParameters.get(name.toUpperCase(Locale.ROOT));
            return parameters == null ? Collections.emptyList() : parameters;
        }

        public Parameter getFirstParameter(String name) {
            List<Parameter> parameters = getParameters(name);
            return parameters.isEmpty() ? null : parameters.get(0);
        }

        void addParameter(Parameter parameter) {
            mParameters.computeIfAbsent(parameter.name, key -> new ArrayList<>()).add(parameter);
        }
    }

    /**
     * A property parameter, such as TZID=Asia/Shanghai or CHARSET=UTF-8.
     */
    public static class Parameter {
        public String name;

        public String value;
    }

    /**
     * The text is not a well-formed calendar.
     */
    public static class FormatException extends RuntimeException {
        public FormatException(String message) {
            super(message);
        }
    }
}

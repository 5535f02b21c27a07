package app.templates;

import yv.a_2;

public enum NameTemplateToken {
    /**
     * The label is the literal placeholder text, asterisks included.
     */
    Name("*name*");

    private static final a_2 entries = yv.b_2.a(values());
    private final String label;

    NameTemplateToken(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}

package app.text;

/**
 * Starts a StringBuilder with a first piece of text, as the data classes' toString methods do.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}

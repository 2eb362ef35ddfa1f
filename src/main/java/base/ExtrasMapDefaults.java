package base;

import model.ExtrasMap;

public abstract class ExtrasMapDefaults {
    /**
     * Not final and null until some code assigns it.
     */
    public static ExtrasMap fallback;
    public static final ExtrasMap emptyExtras = new ExtrasMap(null, null, null);
}

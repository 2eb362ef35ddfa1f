package app.bundle;

public final class Extras extends ExtrasHolder {
    public Extras() {
        this(DefaultExtras.fallback);
    }

    public Extras(ExtrasHolder initialExtras) {
        // The map starts empty here, so after the copy it holds exactly the entries of
        // initialExtras; a null argument throws here.
        super();
        map.putAll(initialExtras.map);
    }
}

package core;

/**
 * Type with one value, given where there is no result to give.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    /**
     * Private, so INSTANCE is the only Unit and == is enough to compare.
     */
    private Unit() {}
}

/*
 * Immutable holder of three values that are set once in the constructor; key and value have
 * getters.
 */
package kd.fi.pa.model.impl;

/**
 * 三值元组: key, 中间值, value
 */
public class ThreeValueTuple<A, B, C> {

    private final A key;

    private final B middle;

    private final C value;

    public ThreeValueTuple(A key, B middle, C value) {
        this.key = key;
        this.middle = middle;
        this.value = value;
    }

    public A getKey() {
        return key;
    }

    public C getValue() {
        return value;
    }
}

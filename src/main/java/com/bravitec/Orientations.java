/*
 * fromIndex maps a position to an Orientation by declaration order: 0 gives Ordered, 1 gives
 * Disordered, any other value throws IndexOutOfBoundsException.
 */
package com.bravitec;

public class Orientations {
    public enum Orientation {
        Ordered, Disordered;
        public static Orientation fromIndex(int i) {
            Orientation[] orientations = values();
            if (i < 0 || i >= orientations.length)
                throw new IndexOutOfBoundsException();
            return orientations[i];
        }
    }
}

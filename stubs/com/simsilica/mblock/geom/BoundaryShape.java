// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import java.util.Arrays;

/**
 * The outline a block shows on one side, kept as its name and the values it was made from.
 */
public class BoundaryShape {

    private final String name;
    private final double[] values;

    public BoundaryShape( String name, double... values ) {
        this.name = name;
        this.values = values;
    }

    public double[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return name + Arrays.toString(values);
    }
}

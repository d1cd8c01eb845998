// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

/**
 * The outline a block shows on one side, kept as the values it was made from.
 */
public class BoundaryShape {

    private final double[] values;

    public BoundaryShape( double... values ) {
        this.values = values;
    }

    public double[] getValues() {
        return values;
    }
}

// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

/**
 * The boundary shapes the factories use.
 */
public class BoundaryShapes {

    public static final BoundaryShape NULL_SHAPE = new BoundaryShape();
    public static final BoundaryShape UNIT_SQUARE = new BoundaryShape(0, 0, 1, 1);

    /**
     * A triangle over the given corners and normal values.
     */
    public static BoundaryShape getTriangle( double x1, double y1, double x2, double y2,
                                             double nx, double ny ) {
        return new BoundaryShape(x1, y1, x2, y2, nx, ny);
    }
}

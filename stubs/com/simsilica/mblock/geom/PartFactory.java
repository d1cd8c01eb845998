// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

/**
 * A fixed set of parts for one side of a block, or for its inside.
 */
public interface PartFactory {

    /**
     * Adds the parts to the buffer at the cell and returns how many it added.
     */
    public int addParts( GeomPartBuffer buffer, int cellX, int cellY, int cellZ );

    public BoundaryShape getShape();
}

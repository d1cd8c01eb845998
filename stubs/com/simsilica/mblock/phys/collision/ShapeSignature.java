// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.phys.collision;

/**
 * Which parts of a cell a shape fills: one bit per sub-cell of a 4x4x4 grid.
 */
public class ShapeSignature {

    private final long bits;

    public ShapeSignature( long bits ) {
        this.bits = bits;
    }

    public ShapeSignature merge( ShapeSignature other ) {
        return new ShapeSignature(bits | other.bits);
    }

    public boolean contains( ShapeSignature other ) {
        return (bits & other.bits) == other.bits;
    }

    public int size() {
        return Long.bitCount(bits);
    }
}

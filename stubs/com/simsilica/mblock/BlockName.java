// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

import java.util.Objects;

/**
 * A block's name: its base material, its shape and an optional rotation.
 */
public class BlockName {

    private final String base;
    private final String shape;
    private final Integer rotation;

    public BlockName( String base, String shape ) {
        this(base, shape, null);
    }

    public BlockName( String base, String shape, Integer rotation ) {
        this.base = base;
        this.shape = shape;
        this.rotation = rotation;
    }

    public String getBase() {
        return base;
    }

    public String getShape() {
        return shape;
    }

    public Integer getRotation() {
        return rotation;
    }

    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null || o.getClass() != getClass() ) return false;
        BlockName other = (BlockName)o;
        return Objects.equals(base, other.base) && Objects.equals(shape, other.shape)
                && Objects.equals(rotation, other.rotation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(base, shape, rotation);
    }

    @Override
    public String toString() {
        return base + ":" + shape + (rotation == null ? "" : "/" + rotation);
    }
}

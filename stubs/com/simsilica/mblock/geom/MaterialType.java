// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

/**
 * A named material that the host makes.
 */
public class MaterialType {

    private final String name;

    public MaterialType( String name ) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

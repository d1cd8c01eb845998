// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import com.simsilica.mathd.Vec3d;

public class DefaultPartFactory implements PartFactory {

    private final BoundaryShape shape;
    private final GeomPart[] parts;

    /**
     * min and max bound the parts; nothing in this stand-in reads them.
     */
    public DefaultPartFactory( BoundaryShape shape, Vec3d min, Vec3d max, GeomPart[] parts ) {
        this.shape = shape;
        this.parts = parts;
    }

    @Override
    public int addParts( GeomPartBuffer buffer, int cellX, int cellY, int cellZ ) {
        for( GeomPart part : parts ) {
            buffer.addPart(cellX, cellY, cellZ, part);
        }
        return parts.length;
    }

    @Override
    public BoundaryShape getShape() {
        return shape;
    }
}

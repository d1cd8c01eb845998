// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.BlockType;
import com.simsilica.mblock.CellData;
import com.simsilica.mblock.Direction;

/**
 * A block made of fixed parts: the inner ones always, and those of each side in the side mask.
 * Shape, solidity and transparency are by direction ordinal.
 */
public class DefaultBlockFactory implements BlockFactory {

    private final PartFactory[] byDirection;
    private final PartFactory inner;
    private final boolean[] solid;
    private final double[] transparency;
    private final double volume;
    private final Vec3d min;
    private final Vec3d max;

    public DefaultBlockFactory( PartFactory[] byDirection, PartFactory inner, boolean[] solid,
                                double[] transparency, double volume, Vec3d min, Vec3d max ) {
        this.byDirection = byDirection;
        this.inner = inner;
        this.solid = solid;
        this.transparency = transparency;
        this.volume = volume;
        this.min = min;
        this.max = max;
    }

    private PartFactory getParts( Direction dir ) {
        return byDirection == null ? null : byDirection[dir.ordinal()];
    }

    @Override
    public int addGeometryToBuffer( GeomPartBuffer buffer,
                                    int cellX, int cellY, int cellZ,
                                    int xWorld, int yWorld, int zWorld,
                                    int sideMask,
                                    CellData cells,
                                    BlockType type ) {
        int count = 0;
        if( inner != null ) {
            count += inner.addParts(buffer, cellX, cellY, cellZ);
        }
        for( Direction dir : Direction.values() ) {
            PartFactory parts = getParts(dir);
            if( parts != null && (sideMask & (1 << dir.ordinal())) != 0 ) {
                count += parts.addParts(buffer, cellX, cellY, cellZ);
            }
        }
        return count;
    }

    @Override
    public BoundaryShape getShape( Direction dir ) {
        PartFactory parts = getParts(dir);
        return parts == null ? BoundaryShapes.NULL_SHAPE : parts.getShape();
    }

    @Override
    public boolean isSolid( Direction dir ) {
        return solid[dir.ordinal()];
    }

    @Override
    public boolean isSolid() {
        for( boolean b : solid ) {
            if( !b ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public double getTransparency( Direction dir ) {
        return transparency[dir.ordinal()];
    }

    @Override
    public boolean isTransparent() {
        for( double t : transparency ) {
            if( t > 0 ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public double getVolume() {
        return volume;
    }

    @Override
    public Vec3d getMin() {
        return min;
    }

    @Override
    public Vec3d getMax() {
        return max;
    }

    /**
     * This stand-in does not rotate blocks.
     */
    @Override
    public BlockFactory rotate( int dirDelta ) {
        return this;
    }
}

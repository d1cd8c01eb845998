// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.BlockType;
import com.simsilica.mblock.CellData;
import com.simsilica.mblock.Direction;

import java.io.Serializable;

/**
 * Makes the geometry of one block type and tells the host how it meets its neighbours.
 */
public interface BlockFactory extends Serializable {

    /**
     * Adds the block's parts for one cell to the buffer and returns how many it added.
     */
    public int addGeometryToBuffer( GeomPartBuffer buffer,
                                    int cellX, int cellY, int cellZ,
                                    int xWorld, int yWorld, int zWorld,
                                    int sideMask,
                                    CellData cells,
                                    BlockType type );

    public BoundaryShape getShape( Direction dir );

    public boolean isSolid( Direction dir );

    public boolean isSolid();

    public double getTransparency( Direction dir );

    public boolean isTransparent();

    public double getVolume();

    public Vec3d getMin();

    public Vec3d getMax();

    public BlockFactory rotate( int dirDelta );
}

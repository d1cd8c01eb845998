/*
 * Builds grass geometry for a non-solid, fully transparent block: four vertical quads crossing the
 * cell diagonally from the floor to the configured height, all using one horizontal band of the
 * texture chosen from the world position. addGeometryToBuffer computes the quad offsets, shifts
 * corners by random amounts from perturb, and adds each quad to the buffer. The order of perturb
 * calls fixes which random value each corner gets. The bounding box covers the whole cell
 * footprint but only half the height; equals and hashCode use the material and height.
 */
package zenratia.mblock;

import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.BlockType;
import com.simsilica.mblock.CellData;
import com.simsilica.mblock.Direction;
import com.simsilica.mblock.geom.BlockFactory;
import com.simsilica.mblock.geom.BoundaryShape;
import com.simsilica.mblock.geom.BoundaryShapes;
import com.simsilica.mblock.geom.GeomPart;
import com.simsilica.mblock.geom.GeomPartBuffer;
import com.simsilica.mblock.geom.MaterialType;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrassBlockFactory implements BlockFactory {
    static final long serialVersionUID = 42;

    static Logger log = LoggerFactory.getLogger(GrassBlockFactory.class);

    /**
     * Four v bands spaced 0.25 apart and 0.235 tall, e.g. index 2 uses v from 0.50 to 0.735.
     */
    private float[][] texOffsets = { { 0.00f, 0.235f },
                                     { 0.25f, 0.485f },
                                     { 0.50f, 0.735f },
                                     { 0.75f, 0.985f }  };
    private MaterialType mt1;
    /**
     * Stored as float, so equals and hashCode work on the float-rounded value.
     */
    private float height;
    private Vec3d min;
    private Vec3d max;

    public GrassBlockFactory( MaterialType mt1, double height ) {
        this.mt1 = mt1;
        this.height = (float)height;
        min = new Vec3d(0, 0, 0);
        // The box spans the full footprint but only half the grass height.
        max = new Vec3d(1, height * 0.5, 1);
    }
    
    protected float perturb( GeomPartBuffer buffer ) {
        // Maps a draw s to 0.3 * s - 0.15, so s from 0 to 1 gives -0.15 to 0.15.
        return (float)(buffer.nextRandom() * 0.3) - 0.15f;
    }

    @Override
    public int addGeometryToBuffer( GeomPartBuffer buffer, 
                                    int cellX, int cellY, int cellZ, 
                                    int xWorld, int yWorld, int zWorld, 
                                    int sideMask, 
                                    CellData cells,
                                    BlockType type ) {
                                               
        // The faces are intersecting vertical quads crossing the block.
        // 'width' is the quad length relative to a unit block and perturb()
        // randomly shifts some of the corners so the blades look less regular.
        float width = 1.2f;
        // With width 1.2, innerOffset = 0.88 - 0.5 = 0.38 and outerOffset = 0.6, so quad ends
        // reach from -0.1 to 1.1, past the cell edges.
        float innerOffset = (width * (11f/15f)) - 0.5f;
        float outerOffset = width * 0.5f; 
        
        // Decide the type of grass... the simple way based on the voxel location.
        int texIndex = ( Math.floorMod(xWorld, 4) + Math.floorMod(yWorld, 3) ) % 4;
        
        float xCenter = 0.5f;
        float zCenter = 0.5f;
        float yBase = 0;
        
        GeomPart part = new GeomPart( mt1, Direction.Up.ordinal(), true );
        // Before jitter this quad runs from (0.12, z -0.1) to (1.1, z 0.88); the base and top
        // corners are jittered separately, so the blade can lean.
        part.setCoords(new float[] { xCenter - innerOffset + perturb(buffer), yBase, zCenter - outerOffset,
                                     xCenter + outerOffset, yBase, zCenter + innerOffset + perturb(buffer),
                                     xCenter + outerOffset, height, zCenter + innerOffset + perturb(buffer),
                                     xCenter - innerOffset + perturb(buffer), height, zCenter - outerOffset  } );
        // u spans the quad from 0 to 1 and v covers the chosen band, the same for all four quads.
        part.setTexCoords(new float[] { 0, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][1],
                                        0, texOffsets[texIndex][1] });
        part.setIndexes( new int[] { 0, 1, 2,
                                     0, 2, 3} );
        buffer.addPart(cellX, cellY, cellZ, part);
        
        part = new GeomPart( mt1, Direction.Up.ordinal(), true );
        // Mirror of the first quad across x = 0.5, running from (0.88, z -0.1) to (-0.1, z 0.88)
        // before jitter.
        part.setCoords(new float[] { xCenter + innerOffset + perturb(buffer), yBase, zCenter - outerOffset,
                                     xCenter - outerOffset, yBase, zCenter + innerOffset + perturb(buffer),
                                     xCenter - outerOffset, height, zCenter + innerOffset + perturb(buffer),
                                     xCenter + innerOffset + perturb(buffer), height, zCenter - outerOffset  } );
        part.setTexCoords(new float[] { 0, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][1],
                                        0, texOffsets[texIndex][1] });
        part.setIndexes( new int[] { 0, 1, 2,
                                     0, 2, 3} );
        buffer.addPart(cellX, cellY, cellZ, part);
        
        part = new GeomPart( mt1, Direction.Up.ordinal(), true );
        // The first quad with x and z roles swapped, running from (-0.1, z 0.12) to (0.88, z 1.1)
        // before jitter.
        part.setCoords(new float[] { xCenter - outerOffset, yBase, zCenter - innerOffset + perturb(buffer),
                                     xCenter + innerOffset + perturb(buffer), yBase, zCenter + outerOffset,
                                     xCenter + innerOffset + perturb(buffer), height, zCenter + outerOffset,
                                     xCenter - outerOffset, height, zCenter - innerOffset + perturb(buffer)  } );
        part.setTexCoords(new float[] { 0, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][1],
                                        0, texOffsets[texIndex][1] });
        part.setIndexes( new int[] { 0, 1, 2,
                                     0, 2, 3} );
        buffer.addPart(cellX, cellY, cellZ, part);
        
        part = new GeomPart( mt1, Direction.Up.ordinal(), true );
        // Mirror of the third quad across x = 0.5, running from (1.1, z 0.12) to (0.12, z 1.1)
        // before jitter.
        part.setCoords(new float[] { xCenter + outerOffset, yBase, zCenter - innerOffset + perturb(buffer),
                                     xCenter - innerOffset + perturb(buffer), yBase, zCenter + outerOffset,
                                     xCenter - innerOffset + perturb(buffer), height, zCenter + outerOffset,
                                     xCenter + outerOffset, height, zCenter - innerOffset + perturb(buffer)  } );
        part.setTexCoords(new float[] { 0, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][0],
                                        1, texOffsets[texIndex][1],
                                        0, texOffsets[texIndex][1] });
        part.setIndexes( new int[] { 0, 1, 2,
                                     0, 2, 3} );
        buffer.addPart(cellX, cellY, cellZ, part);        
        
        // We generated four quads
        return 4;
    }

    @Override
    public BoundaryShape getShape( Direction dir ) {
        return BoundaryShapes.NULL_SHAPE;
    }
    
    @Override
    public boolean isSolid( Direction dir ) {
        return false;
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    @Override
    public double getTransparency(Direction dir) {
        // 1.0 is completely transparent 
        return 1.0;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
    
    @Override
    public double getVolume() {
        // E.g. height 1 gives 1 * 0.5 * 1 = 0.5.
        double x = getMax().x - getMin().x;
        double y = getMax().y - getMin().y;
        double z = getMax().z - getMin().z; 
         
        return x * y * z;
    }

    @Override
    public Vec3d getMin() {
        return min;
    }

    @Override
    public Vec3d getMax() {
        return max;
    }

    // equals & hashcode based on the basic data
    @Override
    public boolean equals( Object o ) {
        if( o == this ) {
            return true;
        }
        if( o == null || o.getClass() != getClass() ) {
            return false;
        }
        GrassBlockFactory other = (GrassBlockFactory)o;
        if( !Objects.equals(other.mt1, this.mt1) ) {
            return false;
        }
        if( other.height != this.height ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields equals compares, so equal factories hash alike.
        return Objects.hash(mt1, height);
    }

    @Override
    public BlockFactory rotate( int dirDelta ) {
        // For now, they never need to be rotated
        return this;
    }
}

/*
 * Builds flame geometry for a non-solid, fully transparent block: each flame is two quads, mt1 set
 * higher and mt2 lower, whose corners collapse to one point while the texture coordinates carry
 * the flame size. The constructor fixes the bounding box from scale and count. addGeometryToBuffer
 * places one centered flame, or count flames with sizes and positions drawn from the buffer's
 * random source, calling createFlame for each quad. equals compares the materials, count, scale
 * and the derived box; hashCode uses the first four.
 */
package zenratia.mblock;

import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.BlockType;
import com.simsilica.mblock.CellData;
import com.simsilica.mblock.Direction;
import com.simsilica.mblock.DirectionMasks;
import com.simsilica.mblock.geom.BlockFactory;
import com.simsilica.mblock.geom.BoundaryShape;
import com.simsilica.mblock.geom.BoundaryShapes;
import com.simsilica.mblock.geom.GeomPart;
import com.simsilica.mblock.geom.GeomPartBuffer;
import com.simsilica.mblock.geom.MaterialType;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlameBlockFactory implements BlockFactory {
    static final long serialVersionUID = 42;

    static Logger log = LoggerFactory.getLogger(FlameBlockFactory.class);

    private MaterialType mt1;
    private MaterialType mt2;
    private double scale;
    private int count;
    private Vec3d min;
    private Vec3d max;

    public FlameBlockFactory( MaterialType mt1, MaterialType mt2, double scale, int count ) {
        this.mt1 = mt1;
        this.mt2 = mt2;
        this.scale = scale;
        this.count = count;
        
        // E.g. scale 1 gives x and z from 0.2 to 0.8 and y from 0 to 0.8 for a single flame.
        if( count <= 1 ) {
            double half = scale * 0.3;
            min = new Vec3d(.5 - half, 0, .5 - half);
            max = new Vec3d(.5 + half, 0.8 * scale, .5 + half);
        } else {
            // E.g. scale 1 gives x and z from 0.01 to 0.99 and y from 0 to 0.7 when there are
            // several flames.
            double half = scale * 0.49;
            min = new Vec3d(.5 - half, 0, .5 - half);
            max = new Vec3d(.5 + half, 0.7 * scale, .5 + half);
        }
    }

    private double lerp( double s, double min, double max ) {
        return (1.0 - s) * min + s * max;
    }

    @Override
    public int addGeometryToBuffer( GeomPartBuffer buffer, 
                                    int cellX, int cellY, int cellZ, 
                                    int xWorld, int yWorld, int zWorld, 
                                    int sideMask, 
                                    CellData cells,
                                    BlockType type ) {
  
        // Lowered by a little bit
        double yOffset = -0.05;                                  
          
        // A single flame sits at the cell center with mt1 at half the scale and mt2 at a quarter,
        // both lowered by yOffset, giving two parts.
        if( count <= 1 ) {
            // There is only one so we can just create them on
            // center.
            GeomPart part = createFlame( mt1, .5, scale * 0.5 + yOffset, .5, scale );
            buffer.addPart(cellX, cellY, cellZ, part);
            
            part = createFlame( mt2, .5, scale * 0.25 + yOffset, .5, scale );
            buffer.addPart(cellX, cellY, cellZ, part);
            return 2 ;
        }
        
        for( int f = 0; f < count; f++ ) {
        
            // Each flame gets a size between half and the full scale, e.g. scale 1 and a draw of
            // 0.4 give 0.7.
            double localScale = lerp( buffer.nextRandom(), 0.5 * scale, scale );

            // We'll do a random thing based on side mask so it is sure to be
            // 100% inside the block.
            double xMin = 0;
            double zMin = 0;
            double xMax = 1;
            double zMax = 1;
            // Each direction missing from sideMask insets that edge by 0.35 of the flame size,
            // e.g. size 0.7 with none set leaves 0.245 to 0.755.
            if( !DirectionMasks.hasNorth(sideMask) ) {
                zMin += localScale * 0.35;
            }
            if( !DirectionMasks.hasSouth(sideMask) ) {
                zMax -= localScale * 0.35;
            }
            if( !DirectionMasks.hasEast(sideMask) ) {
                xMax -= localScale * 0.35;
            }
            if( !DirectionMasks.hasWest(sideMask) ) {
                xMin += localScale * 0.35;
            }
            // Three draws per flame, size then x then z, so reordering them changes the layout
            // from the same random sequence.
            double xOffset = lerp( buffer.nextRandom(), xMin, xMax );
            double zOffset = lerp( buffer.nextRandom(), zMin, zMax );

            
            // Both parts of a flame share x and z; mt1 is centered at half its size and mt2 at a
            // quarter, so mt2 sits lower.
            GeomPart part = createFlame( mt1, xOffset, localScale * 0.5 + yOffset, zOffset, localScale );
            buffer.addPart(cellX, cellY, cellZ, part);
            
            part = createFlame( mt2, xOffset, localScale * 0.25 + yOffset, zOffset, localScale );
            buffer.addPart(cellX, cellY, cellZ, part);
            
        }
        // Two parts per flame, matching the two quads added in each pass.
        return count*2;
    }

    protected GeomPart createFlame( MaterialType mt, double x, double y, double z, double size ) {
        // E.g. size 1 gives u from -0.5 to 0.5 and v from -0.55 to 0.7 below.
        float halfScale = (float)(size * 0.5);
        GeomPart part = new GeomPart(mt, -1, true);
        
        // With test at 0 all four corners land on the same point (x, y, z).
        double test = 0;
        // Always the same
        part.setCoords(new float[] { (float)(x - test), (float)(y - test), (float)z,
                                     (float)(x + test), (float)(y - test), (float)z,
                                     (float)(x + test), (float)(y + test), (float)z,
                                     (float)(x - test), (float)(y + test), (float)z } );
        // Always the same
        part.setTexCoords(new float[] { -halfScale, -halfScale*1.1f,
                                         halfScale, -halfScale*1.1f,
                                         halfScale, halfScale*1.4f,
                                        -halfScale, halfScale*1.4f });
        // Always the same
        part.setIndexes( new int[] { 0, 1, 2,
                                     0, 2, 3, } );
        return part;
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
        FlameBlockFactory other = (FlameBlockFactory)o;
        if( !Objects.equals(other.mt1, this.mt1) ) {
            return false;
        }
        if( !Objects.equals(other.mt2, this.mt2) ) {
            return false;
        }
        if( other.count != this.count ) {
            return false;
        }
        if( other.scale != this.scale ) {
            return false;
        }
        // min and max follow from scale and count, so these checks agree whenever the earlier ones
        // pass.
        if( !Objects.equals(other.min, this.min) ) {
            return false;
        }
        if( !Objects.equals(other.max, this.max) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mt1, mt2, count, scale);
    }

    @Override
    public BlockFactory rotate( int dirDelta ) {
        // For now, they never need to be rotated
        return this;
    }
}

/*
 * Builds billboard geometry for a non-solid, fully transparent block: one or more vertical quads
 * standing in the unit cell, each carrying width, height, maxV and cellIndex in its texture
 * coordinates and vertex sizes. The constructor calls setCount, which picks the bounding box and a
 * preset layout from COORDS. addGeometryToBuffer then places count billboards at those preset
 * spots, or at positions drawn from the buffer's random source when no preset exists, and
 * createBillboard builds each quad. equals and hashCode compare the constructor data, not the
 * derived box or layout.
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

public class BillboardBlockFactory implements BlockFactory {
    static final long serialVersionUID = 42;

    static Logger log = LoggerFactory.getLogger(BillboardBlockFactory.class);

    /**
     * Row n-1 holds n (x, z) spots in the cell's unit square for n from 1 to 5, e.g. a count of 3
     * uses (.25,.25), (.75,.25) and (.5,.75).
     */
    private static final double[][][] COORDS = { 
        { {.5, .5} },
        { {.25,.25}, {.75,.75} },
        { {.25,.25}, {.75,.25}, {.5,.75} },
        { {.25,.25}, {.75,.25}, {.25,.75}, {.75, .75} },
        { {.25,.25}, {.75,.25}, {.50,.50}, {.25,.75}, {.75,.75} },    
    };
    
    private MaterialType mt1;
    private double width;
    private double height;
    private double maxV;
    /**
     * Written into every vertex size of each quad as cellIndex/255.
     */
    private int cellIndex;
    private int count;
    private Vec3d min;
    private Vec3d max;
    /**
     * Null when count has no preset row (more than 5), which switches addGeometryToBuffer to
     * random placement.
     */
    private double[][] baseCoords;

    public BillboardBlockFactory( MaterialType mt1, double width, double height, double maxV, int cellIndex, int count ) {
        // Only the constructor rejects counts below 1; setCount itself stores such a count but
        // leaves min, max and baseCoords unchanged.
        if( count < 1 ) {
            throw new IllegalArgumentException("Count must be greater than 0");
        }
        this.mt1 = mt1;
        this.width = width;
        this.height = height;
        this.maxV = maxV;
        this.cellIndex = cellIndex;
        setCount(count);
    }

    public void setCount( int count ) {
    
        log.info("setCount(" + count + ")");
        log.info("COORDS.length:" + COORDS.length + "  cellIndex:" + cellIndex);
        this.count = count;
        
        // A lone billboard gets a box as wide as the billboard, e.g. width 0.6 gives x and z from
        // 0.2 to 0.8 and y from 0 to height.
        if( count == 1 ) {
            double half = width * 0.5;
            min = new Vec3d(.5 - half, 0, .5 - half);
            max = new Vec3d(.5 + half, height, .5 + half);
            baseCoords = COORDS[0];
        } else if( count > 1 ) {
            // Several billboards get a fixed box from 0.01 to 0.99 in x and z, whatever the width.
            double half = 0.49;
            min = new Vec3d(.5 - half, 0, .5 - half);
            max = new Vec3d(.5 + half, height, .5 + half);
            // A count of 5 selects COORDS[4]; a count of 6 would index past the table, so the
            // layout is set to null instead.
            if( count-1 < COORDS.length ) {
                baseCoords = COORDS[count-1];
            } else {
                baseCoords = null;
            }
        }
    }

    public int getCount() {
        return count;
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
        double yOffset = 0.0;                                    
                                    
        // Two is returned per billboard, matching the two triangles each quad indexes.
        if( count <= 1 ) {
            // There is only one so we can just create them on
            // center.
            GeomPart part = createBillboard( mt1, .5, yOffset, .5, 1.0 );
            buffer.addPart(cellX, cellY, cellZ, part);
            return 2 ;
        }
        
        for( int f = 0; f < count; f++ ) {
        
            double localScale = 1.0;

            double xOffset;
            double zOffset;
            double zMin, zMax;

            // Each direction missing from sideMask pulls that edge of the range in by 0.35, e.g.
            // with none set x and z are drawn from 0.35 to 0.65.
            if( baseCoords == null ) {
                // We'll do a random thing based on side mask so it is sure to be
                // 100% inside the block.            
                
                double xMin = 0;
                zMin = 0;
                double xMax = 1;
                zMax = 1;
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
                // Two draws per billboard, x then z, so reordering them changes every layout built
                // from the same random sequence.
                xOffset = lerp( buffer.nextRandom(), xMin, xMax );
                zOffset = lerp( buffer.nextRandom(), zMin, zMax );
            } else {
                // A non-null baseCoords has exactly count rows, so f stays in range.
                xOffset = baseCoords[f][0];
                zOffset = baseCoords[f][1];
            }
            
            GeomPart part = createBillboard( mt1, xOffset, yOffset, zOffset, localScale );
            buffer.addPart(cellX, cellY, cellZ, part);
        }
        return count*2;
    }

    protected GeomPart createBillboard( MaterialType mt, double x, double y, double z, double size ) {
    
        GeomPart part = new GeomPart(mt, -1, true);
        
        // The corners below differ only in y, so the horizontal extent appears only as the -xHalf
        // to +xHalf texture u values.
        float xHalf = (float)(width * 0.5);
        double xTest = 0;
        float v1 = 0;
        // The v coordinate runs from 0 at the base to maxV at the top.
        float v2 = (float)(v1 + maxV);
        
        // A single vertical quad from y up to y + height
        part.setCoords(new float[] { (float)(x - xTest), (float)y, (float)z,
                                     (float)(x + xTest), (float)y, (float)z,
                                     (float)(x + xTest), (float)(y + height), (float)z,
                                     (float)(x - xTest), (float)(y + height), (float)z } );
        
        // Always the same
        part.setTexCoords(new float[] { -xHalf, v1,
                                         xHalf, v1,
                                         xHalf, v2,
                                        -xHalf, v2 });
        // Always the same
        part.setIndexes( new int[] { 0, 1, 2,
                                  0, 2, 3} );
                                  
        // Set the size for all vertices
        part.setSizes( new float[] {cellIndex/255.0f, cellIndex/255.0f, cellIndex/255.0f, cellIndex/255.0f} );
        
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
        // E.g. several billboards of height 1 give 0.98 * 1 * 0.98 = 0.9604.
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
        BillboardBlockFactory other = (BillboardBlockFactory)o;
        if( !Objects.equals(other.mt1, this.mt1) ) {
            return false;
        }
        if( other.count != this.count ) {
            return false;
        }
        if( other.cellIndex != this.cellIndex ) {
            return false;
        }
        if( other.width != this.width ) {
            return false;
        }
        if( other.height != this.height ) {
            return false;
        }
        if( other.maxV != this.maxV ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields equals compares, so equal factories hash alike; min, max and
        // baseCoords follow from count and width and are left out.
        return Objects.hash(mt1, cellIndex, count, width, height, maxV);
    }

    @Override
    public BlockFactory rotate( int dirDelta ) {
        // For now, they never need to be rotated
        return this;
    }
}

/*
 * Builds a block's geometry by first letting an optional delegate factory add its parts, then
 * appending one point-sprite part holding particles scattered inside the min–max box. Particles
 * are grouped by type: counts says how many of each type, heights scales each type's vertical
 * spread, and the type index picks the texture row. Positions and texture columns come from the
 * buffer's random stream, so the output follows that stream's sequence. The factory reports itself
 * as non-solid, fully transparent and without a boundary shape.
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
import com.simsilica.mblock.geom.PrimitiveType;

import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Delegates to another block factory for most of its logic and then puts
 *  a configurable number of static particles on it, positioned using
 *  the buffer's random values.
 */
public class StaticParticleBlockFactory implements BlockFactory {

    static final long serialVersionUID = 42L;

    static Logger log = LoggerFactory.getLogger(StaticParticleBlockFactory.class);

    private BlockFactory delegate;
    private MaterialType materialType;
    private Vec3d min;
    private Vec3d max;
    /**
     * One entry per particle type; an entry's index t selects the texture row starting at t*0.25
     * of the 4x4 sprite sheet.
     */
    private int[] counts;
    /**
     * Per-type multiplier on the vertical spread; the default 1.0 uses the full min.y to max.y
     * span.
     */
    private double[] heights;
    /**
     * Sum of counts, used to size the per-call arrays; it must match counts for the loop to fill
     * them exactly.
     */
    private int count;
    private double scale;

    public StaticParticleBlockFactory( BlockFactory delegate, MaterialType materialType, double scale, Vec3d min, Vec3d max, int ... counts ) {
        this.delegate = delegate;
        this.materialType = materialType;
        this.scale = scale;
        this.min = min;
        this.max = max;
        this.counts = counts;
        this.heights = new double[counts.length];
        for( int c : counts ) {
            count += c;
        }
        for( int i = 0; i < heights.length; i++ ) {
            heights[i] = 1.0;
        }
    }

    /**
     * Recomputes the total from counts, needed after the entries of the counts array change.
     */
    public void resetCount() {
        count = 0;
        for( int c : counts ) {
            count += c;
        }
    }

    public void resetHeights() {
        this.heights = new double[counts.length];
        for( int i = 0; i < heights.length; i++ ) {
            heights[i] = 1.0;
        }
    }

    /**
     * Maps s linearly onto min..max, so s=0 gives min and s=1 gives max; e.g. s=0.5, min=-0.5,
     * max=0.5 gives 0.
     */
    private float range( double s, double min, double max ) {
        return (float)(min + (s * (max - min)));
    }

    /**
     * Shrinks the span from min by scale; e.g. s=0.5, min=0, max=1, scale=0.5 gives 0.25.
     */
    private float range( double s, double min, double max, double scale ) {
        return (float)(min + (s * (max - min) * scale));
    }

    @Override
    public int addGeometryToBuffer( GeomPartBuffer buffer, int x, int y, int z,
                                    int xWorld, int yWorld, int zWorld,
                                    int sideMask, CellData cells, BlockType blockType ) {

        // Restores the default heights when the array is absent, so the per-type lookup below has
        // an entry for every type.
        if( heights == null ) {
            resetHeights();
        }

        int total = 0;
        if( delegate != null ) {
            total += delegate.addGeometryToBuffer(buffer, x, y, z, xWorld, yWorld, zWorld, sideMask, cells, blockType);
        }

        // Three position floats, one size and four texture values per particle.
        float[] pos = new float[count * 3];
        float[] sizes = new float[count];
        float[] texes = new float[count * 4];

        // Now the fun stuff
        int base3 = 0;
        int base4 = 0;
        int index = 0;
        float size = (float)scale;
        for( int type = 0, types = counts.length; type < types; type++ ) {
            int localCount = counts[type];
            double localHeight = heights[type];
            for( int i = 0; i < localCount; i++ ) {
                float xOffset = range(buffer.nextRandom(), min.x, max.x);
                float yOffset = range(buffer.nextRandom(), min.y, max.y, localHeight);
                float zOffset = range(buffer.nextRandom(), min.z, max.z);

                pos[base3] = xOffset;
                pos[base3+1] = yOffset;
                pos[base3+2] = zOffset;

                sizes[index] = size;

                // random texture
                // Tex stuff is 4x4 specific.  If the sprite size changes
                // then this changes
                int s = (int)(buffer.nextRandom() * 4);
                int t = type;
                texes[base4] = s * 0.25f;
                texes[base4+1] = (t * 0.25f) + 0.24f;
                texes[base4+2] = (s * 0.25f) + 0.24f;
                texes[base4+3] = (t * 0.25f);

                index++;
                base3 += 3;
                base4 += 4;
            }
        }

        // All particles go into a single Points part placed at the cell's local x, y, z, which is
        // why total grows by exactly one beyond the delegate's count.
        GeomPart part = new GeomPart(this.materialType, PrimitiveType.Points, -1, true);
        part.setCoords(pos);
        part.setSizes(sizes);
        part.setTexCoords(texes);
        buffer.addPart(x, y, z, part);

        total++;

        return total;
    }

    public BoundaryShape getShape( Direction dir ) {
        return BoundaryShapes.NULL_SHAPE;
    }

    public boolean isSolid( Direction dir ) {
        return false;
    }

    public boolean isSolid() {
        return false;
    }

    public double getTransparency( Direction dir ) {
        return 1;
    }

    public boolean isTransparent() {
        return true;
    }

    /**
     * Volume of the min–max box; e.g. min (0,0,0) and max (1,0.5,1) give 0.5.
     */
    public double getVolume() {
        double x = getMax().x - getMin().x;
        double y = getMax().y - getMin().y;
        double z = getMax().z - getMin().z;
        return x * y * z;
    }

    public Vec3d getMin() {
        return min;
    }

    public Vec3d getMax() {
        return max;
    }

    @Override
    public boolean equals( Object o ) {
        if( o == this ) return true;
        if( o == null || o.getClass() != this.getClass() ) return false;
        StaticParticleBlockFactory other = (StaticParticleBlockFactory)o;
        // The delegate is not compared.
        if( other.count != count ) return false;
        if( other.scale != scale ) return false;
        if( !Objects.equals(other.materialType, materialType) ) return false;
        if( !Objects.equals(other.min, min) ) return false;
        if( !Objects.equals(other.max, max) ) return false;
        // The heights array is not compared either, so factories that differ only in heights count
        // as equal.
        if( !Arrays.equals(other.counts, counts) ) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The delegate is not included, matching equals()
        return Objects.hash(materialType, min, max, count, scale, Arrays.hashCode(counts));
    }

    /**
     * Returns this same instance, so every rotation shares this factory and its mutable count and
     * heights.
     */
    public BlockFactory rotate( int dirDelta ) {
        // Nothing to rotate just yet
        return this;
    }
}

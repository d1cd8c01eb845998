/*
 * Checks the hollow wedge and corner factories and the merge helper. For the wedge, it checks the
 * two slope quads that come with any side mask and the pair of overhanging fringe parts added per
 * open side. It also checks the shape, solidity, transparency and volume reported per direction.
 * For the corner, it checks four unindexed parts. merge() must join parts into one, with indexes
 * shifted by the vertices already placed.
 */
package zenratia.mblock;

import com.simsilica.mblock.Direction;
import com.simsilica.mblock.geom.BoundaryShape;
import com.simsilica.mblock.geom.BoundaryShapes;
import com.simsilica.mblock.geom.DefaultBlockFactory;
import com.simsilica.mblock.geom.GeomPart;
import com.simsilica.mblock.geom.MaterialType;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static zenratia.mblock.BlockFactoriesTest.build;

class HollowWedgeBlockFactoryTest {

    static final MaterialType MT = new MaterialType("thatch");

    /**
     * Builds a side mask with one bit per direction, at 1 << ordinal.
     */
    static int mask( Direction... dirs ) {
        int mask = 0;
        for( Direction d : dirs ) {
            mask |= 1 << d.ordinal();
        }
        return mask;
    }

    @Test
    void wedgeHasTheSlopeInsideAndAFringePartPairPerSide() {
        DefaultBlockFactory f = HollowWedgeBlockFactory.createWedgeFactory(MT);
        // The two slope quads come with any side mask
        List<GeomPart> slope = build(f, 0, 2);
        // With mask 0 the return value is 2, and the two slope quads are the only parts.
        assertArrayEquals(new float[] {0, 1, 0,  0, 0, 1,  1, 0, 1,  1, 1, 0}, slope.get(0).getCoords());
        assertArrayEquals(new float[] {1, 0, 1,  0, 0, 1,  0, 1, 0,  1, 1, 0}, slope.get(1).getCoords());
        // Each open side adds two parts after the slopes, and each overhangs the cell on its own
        // side. North reaches z = -0.1, South z = 1.2, East x = 1.3 and West x = -0.3. With all
        // six bits there are 2 + 4 · 2 = 10 parts, so Up and Down add none.
        List<GeomPart> north = build(f, mask(Direction.North), 4);
        assertEquals(-0.1f, north.get(2).getCoords()[11]);
        List<GeomPart> south = build(f, mask(Direction.South), 4);
        assertEquals(1.2f, south.get(2).getCoords()[5]);
        List<GeomPart> east = build(f, mask(Direction.East), 4);
        assertEquals(1.3f, east.get(2).getCoords()[3]);
        List<GeomPart> west = build(f, mask(Direction.West), 4);
        assertEquals(-0.3f, west.get(2).getCoords()[9]);
        assertEquals(10, build(f, 0x3f, 10).size());
    }

    @Test
    void wedgeShapesSolidityAndTransparencyByDirection() {
        DefaultBlockFactory f = HollowWedgeBlockFactory.createWedgeFactory(MT);
        // North gets the unit square and South and Up get no shape. East and West return the very
        // same triangle instance. No side is solid, only East and West are 0.25 transparent, and
        // the volume stays 1.
        assertSame(BoundaryShapes.UNIT_SQUARE, f.getShape(Direction.North));
        assertSame(BoundaryShapes.NULL_SHAPE, f.getShape(Direction.South));
        assertSame(BoundaryShapes.NULL_SHAPE, f.getShape(Direction.Up));
        BoundaryShape triangle = f.getShape(Direction.East);
        assertSame(triangle, f.getShape(Direction.West));
        assertArrayEquals(new double[] {0, 0, 1, 1, Math.sqrt(.5), Math.sqrt(.5)}, triangle.getValues(), 1e-6);
        for( Direction d : Direction.values() ) {
            assertFalse(f.isSolid(d));
            boolean side = d == Direction.East || d == Direction.West;
            assertEquals(side ? 0.25 : 0, f.getTransparency(d));
        }
        assertEquals(1, f.getVolume());
    }

    @Test
    void cornerIsOneInnerFactoryOfFourParts() {
        DefaultBlockFactory f = HollowWedgeBlockFactory.createCornerFactory(MT);
        // With all sides open there are four parts with 6, 24, 6 and 24 vertices, which is 2, 8, 2
        // and 8 triangles.
        List<GeomPart> parts = build(f, 0x3f, 4);
        int[] vertexes = {6, 24, 6, 24};
        for( int i = 0; i < 4; i++ ) {
            GeomPart part = parts.get(i);
            assertEquals(vertexes[i], part.getVertexCount());
            // Every triangle has its own vertices, so the indexes simply count up
            for( int j = 0; j < vertexes[i]; j++ ) {
                assertEquals(j, part.getIndexes()[j]);
            }
        }
        // The top's second triangle starts over at its own first vertex
        assertArrayEquals(new float[] {1, 1, 1}, Arrays.copyOfRange(parts.get(0).getCoords(), 9, 12));
        for( Direction d : Direction.values() ) {
            assertSame(BoundaryShapes.NULL_SHAPE, f.getShape(d));
        }
    }

    @Test
    void mergeShiftsEachPartsIndexesByTheVertexesBeforeIt() {
        // The merge takes the first slope quad and the North fringe pair, each with four vertices,
        // for 12 in all. The first part's indexes stay at 0 through 3, the second's are shifted by
        // 4 and the third's by 8.
        List<GeomPart> parts = build(HollowWedgeBlockFactory.createWedgeFactory(MT), mask(Direction.North), 4);
        GeomPart merged = HollowWedgeBlockFactory.merge(parts.get(0), parts.get(2), parts.get(3));
        assertSame(MT, merged.getMaterialType());
        assertEquals(12, merged.getVertexCount());
        assertArrayEquals(new short[] {0, 1, 2,  0, 2, 3,  4, 5, 6,  6, 5, 7,  8, 10, 9,  10, 11, 9},
                          merged.getIndexes());
        // Coordinate float 15 is vertex 5, the second vertex of the second part. Texture float 16
        // is vertex 8, the first of the third part. Both show data copied after the earlier parts'
        // vertices.
        assertEquals(1.1f, merged.getCoords()[15]);
        assertEquals(0.9901f, merged.getNormals()[15]);
        assertEquals(-1f, merged.getTangents()[12]);
        assertEquals(0.8f, merged.getTexCoords()[16]);
    }
}

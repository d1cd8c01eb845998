/*
 * Builds the billboard, flame, grass and static particle factories into cell (1, 2, 3) and checks
 * the parts each one writes. The checks cover coordinates, texture coordinates and sizes, the
 * return value, the bounds and volume, and equality. The build helpers assert the return value
 * before reading the cell's parts back. The other mblock tests reuse them too.
 */
package zenratia.mblock;

import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.Direction;
import com.simsilica.mblock.geom.BlockFactory;
import com.simsilica.mblock.geom.GeomPart;
import com.simsilica.mblock.geom.GeomPartBuffer;
import com.simsilica.mblock.geom.MaterialType;
import com.simsilica.mblock.geom.PrimitiveType;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The billboard, flame, grass and static particle factories, built into a cell as the host does.
 */
class BlockFactoriesTest {

    static final MaterialType MT1 = new MaterialType("mt1");
    static final MaterialType MT2 = new MaterialType("mt2");
    /**
     * Side masks use one bit per direction at its ordinal. This one opens the North side only.
     */
    static final int NORTH = 1 << Direction.North.ordinal();

    static List<GeomPart> build( BlockFactory factory, int sideMask, int expectedReturn ) {
        return build(factory, 0, 0, sideMask, expectedReturn);
    }

    /**
     * The cell sits at (1, 2, 3) in the buffer, while the world position is (xWorld, yWorld, 0).
     * The grass texture band depends on that world position.
     */
    static List<GeomPart> build( BlockFactory factory, int xWorld, int yWorld, int sideMask, int expectedReturn ) {
        GeomPartBuffer buffer = new GeomPartBuffer(7);
        assertEquals(expectedReturn, factory.addGeometryToBuffer(buffer, 1, 2, 3, xWorld, yWorld, 0, sideMask, null, null));
        return buffer.getParts(1, 2, 3);
    }

    static void assertVec( double x, double y, double z, Vec3d v ) {
        assertEquals(x, v.x, 1e-6);
        assertEquals(y, v.y, 1e-6);
        assertEquals(z, v.z, 1e-6);
    }

    @Test
    void oneBillboardIsCentredAndBoundedByItsWidth() {
        // The arguments are material MT1, width 0.4, height 2, 0.5, cellIndex 51 and count 1.
        // Bounds are 0.5 ± 0.2 in x and z and 0 to 2 in y, so the volume is 0.4 · 2 · 0.4 = 0.32.
        BillboardBlockFactory f = new BillboardBlockFactory(MT1, 0.4, 2, 0.5, 51, 1);
        List<GeomPart> parts = build(f, 0, 2);
        assertEquals(1, parts.size());
        GeomPart part = parts.get(0);
        // All four corners share x = z = 0.5, with y at 0 or 2. The quad's spread is carried by
        // the half width 0.2 in the sizes. The texture coordinates span ±0.2 across and 0 to 0.5
        // up.
        assertArrayEquals(new float[] {.5f, 0, .5f,  .5f, 0, .5f,  .5f, 2, .5f,  .5f, 2, .5f}, part.getCoords());
        assertArrayEquals(new float[] {-.2f, 0,  .2f, 0,  .2f, .5f,  -.2f, .5f}, part.getTexCoords());
        assertEquals(0.2f, part.getSizes()[0], 1e-6);
        assertVec(.3, 0, .3, f.getMin());
        assertVec(.7, 2, .7, f.getMax());
        assertEquals(.4 * 2 * .4, f.getVolume(), 1e-9);
        // Factories that differ only in cellIndex write other sizes, so they are not equal
        BillboardBlockFactory same = new BillboardBlockFactory(MT1, 0.4, 2, 0.5, 51, 1);
        assertEquals(f, same);
        assertEquals(f.hashCode(), same.hashCode());
        assertNotEquals(f, new BillboardBlockFactory(MT1, 0.4, 2, 0.5, 52, 1));
    }

    @Test
    void twoToFiveBillboardsStandAtTheFixedSpots() {
        // Count 3 gives three quads at the listed spots in order. With more than one billboard the
        // bounds widen to 0.01 through 0.99.
        BillboardBlockFactory f = new BillboardBlockFactory(MT1, 0.4, 1, 1, 0, 3);
        List<GeomPart> parts = build(f, 0, 6);
        float[][] spots = { {.25f, .25f}, {.75f, .25f}, {.5f, .75f} };
        assertEquals(3, parts.size());
        for( int i = 0; i < 3; i++ ) {
            assertEquals(spots[i][0], parts.get(i).getCoords()[0]);
            assertEquals(spots[i][1], parts.get(i).getCoords()[2]);
        }
        assertVec(.01, 0, .01, f.getMin());
        assertVec(.99, 1, .99, f.getMax());
    }

    @Test
    void moreThanFiveBillboardsKeepInsideTheSideMaskInsets() {
        BillboardBlockFactory f = new BillboardBlockFactory(MT1, 0.4, 1, 1, 0, 20);
        // Only North is open: z may reach 0 on that side, all other sides are inset by 0.35
        List<GeomPart> parts = build(f, NORTH, 40);
        assertEquals(20, parts.size());
        boolean pastNorthInset = false;
        for( GeomPart part : parts ) {
            float x = part.getCoords()[0];
            float z = part.getCoords()[2];
            assertTrue(x >= .35f && x <= .65f, "x " + x);
            assertTrue(z >= 0 && z <= .65f, "z " + z);
            pastNorthInset |= z < .35f;
        }
        assertTrue(pastNorthInset);
    }

    @Test
    void setCountSwitchesLayoutAndBounds() {
        BillboardBlockFactory f = new BillboardBlockFactory(MT1, 0.4, 1, 1, 0, 1);
        // setCount re-lays the billboards and resets the bounds in both directions. Going from 1
        // to 2 moves the first quad to x = 0.25. Going back to 1 restores the centred quad and the
        // 0.3 minimum.
        f.setCount(2);
        List<GeomPart> parts = build(f, 0, 4);
        assertEquals(.25f, parts.get(0).getCoords()[0]);
        assertEquals(.75f, parts.get(1).getCoords()[0]);
        assertVec(.01, 0, .01, f.getMin());
        f.setCount(1);
        assertEquals(.5f, build(f, 0, 2).get(0).getCoords()[0]);
        assertVec(.3, 0, .3, f.getMin());
    }

    @Test
    void billboardCountBelowOneIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new BillboardBlockFactory(MT1, 0.4, 1, 1, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new BillboardBlockFactory(MT1, 0.4, 1, 1, 0, -2));
    }

    @Test
    void oneFlameIsTwoCentredParts() {
        // With scale 1 and count 1, there is a flame part in the first material centred at y =
        // 0.45 and a base part in the second at y = 0.2. Both sit at the cell centre, and the
        // bounds are 0.2 through 0.8.
        FlameBlockFactory f = new FlameBlockFactory(MT1, MT2, 1, 1);
        List<GeomPart> parts = build(f, 0, 2);
        assertEquals(2, parts.size());
        assertSame(MT1, parts.get(0).getMaterialType());
        assertSame(MT2, parts.get(1).getMaterialType());
        assertArrayEquals(new float[] {.5f, .45f, .5f}, Arrays.copyOf(parts.get(0).getCoords(), 3));
        assertArrayEquals(new float[] {.5f, .2f, .5f}, Arrays.copyOf(parts.get(1).getCoords(), 3));
        assertVec(.2, 0, .2, f.getMin());
        assertVec(.8, .8, .8, f.getMax());
    }

    @Test
    void severalFlamesEachHaveTheirOwnScaleAndSpotInsideTheInsets() {
        double scale = 0.8;
        FlameBlockFactory f = new FlameBlockFactory(MT1, MT2, scale, 6);
        List<GeomPart> parts = build(f, 0, 12);
        assertEquals(12, parts.size());
        // With scale 0.8, the minimum is 0.5 - 0.8 · 0.49 = 0.108 in both x and z.
        assertVec(.5 - scale * .49, 0, .5 - scale * .49, f.getMin());
        for( int i = 0; i < 12; i += 2 ) {
            GeomPart flame = parts.get(i);
            GeomPart base = parts.get(i + 1);
            assertSame(MT1, flame.getMaterialType());
            assertSame(MT2, base.getMaterialType());
            // The texture's half width is half the flame's own scale
            double local = flame.getTexCoords()[2] * 2;
            // Each flame's own scale lies between half the factory scale and the full scale, here
            // 0.4 through 0.8. Its x and z keep an inset of 0.35 of that scale. Its centre height
            // is scale · 0.5 - 0.05, which gives 0.45 for scale 1, matching the single flame.
            assertTrue(local >= scale * .5 - 1e-6 && local <= scale + 1e-6, "scale " + local);
            float x = flame.getCoords()[0];
            float z = flame.getCoords()[2];
            assertTrue(x >= local * .35 - 1e-6 && x <= 1 - local * .35 + 1e-6, "x " + x);
            assertTrue(z >= local * .35 - 1e-6 && z <= 1 - local * .35 + 1e-6, "z " + z);
            assertEquals(local * .5 - .05, flame.getCoords()[1], 1e-6);
            assertEquals(x, base.getCoords()[0]);
            assertEquals(z, base.getCoords()[2]);
        }
    }

    @Test
    void grassIsFourPerturbedQuadsWithTheBandOfItsLocation() {
        GrassBlockFactory f = new GrassBlockFactory(MT1, 1);
        // (5 % 4 + 2 % 3) % 4 = 3: the last band
        List<GeomPart> parts = build(f, 5, 2, 0, 4);
        assertEquals(4, parts.size());
        for( GeomPart part : parts ) {
            assertEquals(4, part.getVertexCount());
            assertEquals(.75f, part.getTexCoords()[1]);
            assertEquals(.985f, part.getTexCoords()[5]);
        }
        // The first quad's first corner sits at 0.5 - 0.38, shifted by at most 0.15
        float x = parts.get(0).getCoords()[0];
        assertTrue(Math.abs(x - .12f) <= .15f + 1e-6, "x " + x);
        // (4 % 4 + 3 % 3) % 4 = 0 gives the first band, at v = 0.
        assertEquals(0f, build(f, 4, 3, 0, 4).get(0).getTexCoords()[1]);
        // Below zero the remainders do not go negative: (3 + 2) % 4 = 1
        for( GeomPart part : build(f, -1, -1, 0, 4) ) {
            assertEquals(.25f, part.getTexCoords()[1]);
        }
        // The grass bounds reach 1 in x and z but only 0.5 in height.
        assertVec(1, .5, 1, f.getMax());
    }

    @Test
    void staticParticlesAddOnePointsPartAfterTheDelegate() {
        // The factory keeps reading this array. Raising counts[1] to 4 and calling resetCount
        // makes the next build emit 3 + 4 = 7 points.
        int[] counts = {3, 2};
        StaticParticleBlockFactory f = new StaticParticleBlockFactory(new GrassBlockFactory(MT1, 1), MT2, 0.1,
                                                                      new Vec3d(.2, 0, .2), new Vec3d(.8, .5, .8), counts);
        // There are four grass parts from the delegate, then one points part. The return value is
        // 5.
        List<GeomPart> parts = build(f, 0, 5);
        assertEquals(5, parts.size());
        GeomPart points = parts.get(4);
        assertEquals(PrimitiveType.Points, points.getPrimitiveType());
        assertEquals(5, points.getVertexCount());
        float[] pos = points.getCoords();
        for( int i = 0; i < 5; i++ ) {
            assertTrue(pos[i * 3] >= .2f && pos[i * 3] <= .8f);
            assertTrue(pos[i * 3 + 1] >= 0 && pos[i * 3 + 1] <= .5f);
            assertEquals(0.1f, points.getSizes()[i], 1e-6);
            // Each particle type is on its own texture row
            float row = i < 3 ? 0 : .25f;
            // Each particle has four texture floats. The first three particles use row 0 and the
            // next two use row 0.25, each spanning from its row to row + 0.24.
            assertEquals(row + .24f, points.getTexCoords()[i * 4 + 1], 1e-6);
            assertEquals(row, points.getTexCoords()[i * 4 + 3], 1e-6);
        }

        counts[1] = 4;
        f.resetCount();
        assertEquals(7, build(f, 0, 5).get(4).getVertexCount());
        // Factories that differ only in scale write other sizes, so they are not equal
        StaticParticleBlockFactory same = new StaticParticleBlockFactory(null, MT2, 0.1, new Vec3d(.2, 0, .2), new Vec3d(.8, .5, .8), counts);
        assertEquals(f, same);
        assertEquals(f.hashCode(), same.hashCode());
        assertNotEquals(f, new StaticParticleBlockFactory(null, MT2, 0.2, new Vec3d(.2, 0, .2), new Vec3d(.8, .5, .8), counts));
    }
}

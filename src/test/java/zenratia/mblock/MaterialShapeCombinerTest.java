/*
 * Runs the default-config combiner over block types registered the same way the host registers
 * them. Each name goes into BlockTypeIndex and its id is mapped to a 64-bit shape signature in
 * this test's own SimilarShapeIndex. The combiner is created before any type exists and still
 * finds types registered later. assertBoth checks that a case gives the same result in either
 * argument order. The last test shows the default combiner's result depends on that order.
 */
package zenratia.mblock;

import com.simsilica.mblock.BlockName;
import com.simsilica.mblock.BlockTypeIndex;
import com.simsilica.mblock.phys.collision.ShapeSignature;
import com.simsilica.mblock.phys.collision.SimilarShapeIndex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The default config's combiner over block types registered as the host does.
 */
class MaterialShapeCombinerTest {

    static final long CUBE = -1L;
    /**
     * LAYER0 and LAYER1 are the lowest and next 16-bit layers. SLAB_LO is both together, and
     * SLAB_HI is every other bit.
     */
    static final long LAYER0 = 0xFFFFL;
    static final long LAYER1 = 0xFFFF0000L;
    static final long SLAB_LO = LAYER0 | LAYER1;
    static final long SLAB_HI = ~SLAB_LO;
    static final long COLUMN = 0x0660066006600660L;

    final SimilarShapeIndex shapes = new SimilarShapeIndex();
    final MaterialShapeCombiner combiner = MaterialShapeCombiner.createDefaultConfig(shapes);

    /**
     * Registering a name that already exists returns the same id, which the snow case relies on
     * when it calls this twice.
     */
    int type( String base, String shape, Integer rotation, long signature ) {
        int id = BlockTypeIndex.register(new BlockName(base, shape, rotation));
        shapes.register(id, new ShapeSignature(signature));
        return id;
    }

    void assertBoth( int expected, int value1, int value2 ) {
        assertEquals(expected, combiner.apply(value1, value2));
        assertEquals(expected, combiner.apply(value2, value1));
    }

    @Test
    void patternBitsAreStrippedAndAirGivesTheOther() {
        int grass = type("grass", "cube", null, CUBE);
        // Pattern bits from 16 upward are dropped from both inputs, so two differently patterned
        // grass values give plain grass.
        assertEquals(grass, combiner.apply(grass | (3 << 16), grass | (9 << 20)));
        assertBoth(grass, 0, grass | (3 << 16));
    }

    @Test
    void sameShapeKeepsTheLaterBaseInTheOrder() {
        int grass = type("grass", "cube", null, CUBE);
        // Dirt and grass share the cube shape, and grass comes later in the base order.
        assertBoth(grass, type("dirt", "cube", null, CUBE), grass);
        // A base not in the order loses to any that is
        assertBoth(type("snow", "cube", null, CUBE), type("unlisted", "cube", null, CUBE), type("snow", "cube", null, CUBE));
    }

    @Test
    void baseMappingKeepsTheInputWithTheMappedBase() {
        // Thatch with shrub maps to shrub, and the result is the shrub input itself.
        assertBoth(type("shrub", "cube", null, CUBE), type("thatch", "cube", null, CUBE), type("shrub", "cube", null, CUBE));
    }

    @Test
    void shapeMappingFindsTheMappedShapeOfThePreferredBase() {
        int vcyl = type("stone", "vcyl", null, COLUMN);
        // Stone cone-up with cone-dn maps to the vcyl shape, found under stone.
        assertBoth(vcyl, type("stone", "cone-up", null, COLUMN), type("stone", "cone-dn", null, COLUMN));
        // thatch~log maps to wood: the mapped shape is looked up under the mapped base
        int woodVcyl = type("wood", "vcyl", null, COLUMN);
        assertBoth(woodVcyl, type("thatch", "cone", null, COLUMN), type("log", "vcyl", null, COLUMN));
    }

    @Test
    void shapeMappingKeepsTheMappedShapesRotation() {
        int post = type("stone", "post", 2, COLUMN);
        type("stone", "post", null, COLUMN);
        // The result is the rotation 2 post, not the unrotated one, even though both are
        // registered.
        assertBoth(post, type("stone", "spike-up", 1, COLUMN), post);
    }

    @Test
    void unmappedShapesGiveTheSmallestBlockHoldingBoth() {
        type("stone", "cube", null, CUBE);
        int slab = type("stone", "slab-lo", null, SLAB_LO);
        // LAYER0 and LAYER1 together fit in slab-lo, which is smaller than the registered cube.
        assertBoth(slab, type("stone", "layer0", null, LAYER0), type("stone", "layer1", null, LAYER1));
        // A mapped shape with no block of the preferred base falls through to the merge
        int rockCube = type("rock", "cube", null, CUBE);
        assertBoth(rockCube, type("rock", "cone-up", null, LAYER0), type("rock", "cone-dn", null, LAYER1));
    }

    @Test
    void baseFallbackWhenNoBlockHoldsBoth() {
        int wood = type("wood", "cube", null, CUBE);
        // No shingles block holds both slabs, so the base falls back to wood and gives its cube.
        assertBoth(wood, type("shingles", "slab-lo", null, SLAB_LO), type("shingles", "slab-hi", null, SLAB_HI));
    }

    @Test
    void defaultCombinerLast() {
        int lo = type("sand", "slab-lo", null, SLAB_LO);
        int hi = type("sand", "slab-hi", null, SLAB_HI);
        // Here the second argument's type wins in both orders, with its pattern bits stripped, so
        // assertBoth cannot be used.
        assertEquals(hi, combiner.apply(lo, hi | (1 << 16)));
        assertEquals(lo, combiner.apply(hi, lo));
        // With no default combiner nothing is found
        assertTrue(new MaterialShapeCombiner(shapes, null).apply(lo, hi) < 0);
    }
}

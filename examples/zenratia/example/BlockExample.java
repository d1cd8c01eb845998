/*
 * Builds one cell through each block factory, then runs a series of value pairs through the
 * default material and shape combiner, printing what comes back. build() fills a fresh
 * GeomPartBuffer for cell (0, 0, 0) and prints the factory's return value, bounds and volume,
 * followed by every part stored for that cell. The combiner section first registers each block
 * type twice. The name goes into BlockTypeIndex, and the returned id is mapped to a shape
 * signature in the shared shapes index. combine() then prints both inputs and the result by name.
 */
package zenratia.example;

import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.BlockName;
import com.simsilica.mblock.BlockTypeIndex;
import com.simsilica.mblock.MaskUtils;
import com.simsilica.mblock.geom.BlockFactory;
import com.simsilica.mblock.geom.GeomPart;
import com.simsilica.mblock.geom.GeomPartBuffer;
import com.simsilica.mblock.geom.MaterialType;
import com.simsilica.mblock.phys.collision.ShapeSignature;
import com.simsilica.mblock.phys.collision.SimilarShapeIndex;

import zenratia.mblock.BillboardBlockFactory;
import zenratia.mblock.FlameBlockFactory;
import zenratia.mblock.GrassBlockFactory;
import zenratia.mblock.HollowWedgeBlockFactory;
import zenratia.mblock.MaterialShapeCombiner;
import zenratia.mblock.StaticParticleBlockFactory;

/**
 * Plays the block engine's part for the block factories and the combiner: builds one cell
 * through each factory and combines a few cell values, printing what comes out.
 */
public class BlockExample {

    // Shape signatures: one bit per sub-cell of a 4x4x4 grid, the lower two layers first
    static final long CUBE = -1L;
    /**
     * SLAB_LO sets the low 32 bits, which are the lower two 16-bit layers. SLAB_HI is its exact
     * complement. COLUMN repeats the 16-bit pattern 0x0660 in all four layers, so it sets four
     * bits per layer.
     */
    static final long SLAB_LO = 0x00000000FFFFFFFFL;
    static final long SLAB_HI = 0xFFFFFFFF00000000L;
    static final long COLUMN = 0x0660066006600660L;

    /**
     * This is shared by type() and the combiner. The combiner is created over this index and looks
     * up the signatures registered here.
     */
    static final SimilarShapeIndex shapes = new SimilarShapeIndex();

    /**
     * Returns the id that BlockTypeIndex gives the name. That same id is the key under which the
     * signature is stored, so the index and the combiner agree on the type.
     */
    static int type( String base, String shape, Integer rotation, long signature ) {
        int id = BlockTypeIndex.register(new BlockName(base, shape, rotation));
        shapes.register(id, new ShapeSignature(signature));
        return id;
    }

    /**
     * The cell's grid coordinates are (0, 0, 0) and its world coordinates are (5, 2, 7). The
     * buffer is returned so the caller can read the parts again, which the hollow corner merge
     * below does.
     */
    static GeomPartBuffer build( String label, BlockFactory factory, int sideMask ) {
        GeomPartBuffer buffer = new GeomPartBuffer(42);
        int count = factory.addGeometryToBuffer(buffer, 0, 0, 0, 5, 2, 7, sideMask, null, null);
        System.out.println(label + ": returned " + count + ", bounds " + factory.getMin()
                           + " to " + factory.getMax() + ", volume " + factory.getVolume());
        // The parts are read back with the same cell coordinates that were passed to
        // addGeometryToBuffer. Other coordinates would not return this cell's parts.
        for( GeomPart part : buffer.getParts(0, 0, 0) ) {
            System.out.println("    " + part);
        }
        return buffer;
    }

    static void combine( MaterialShapeCombiner combiner, int value1, int value2 ) {
        int result = combiner.apply(value1, value2);
        System.out.println(name(value1) + " + " + name(value2) + " = " + name(result));
    }

    /**
     * MaskUtils.getType keeps only the type part of a value, so any pattern bits above it are
     * ignored. Type 0 prints as "air" and is never looked up. Any other type must already be
     * registered, or BlockTypeIndex.get has nothing to name.
     */
    static String name( int value ) {
        int type = MaskUtils.getType(value);
        return type == 0 ? "air" : BlockTypeIndex.get(type).getName().toString();
    }

    public static void main( String... args ) {
        MaterialType leaves = new MaterialType("leaves");
        MaterialType fire = new MaterialType("fire");
        MaterialType smoke = new MaterialType("smoke");
        MaterialType grass = new MaterialType("grass");
        MaterialType sparks = new MaterialType("sparks");
        MaterialType thatch = new MaterialType("thatch");
        // These are the six low bits, one per direction, in the same 1 << ordinal scheme that the
        // tests use. A mask of 0 opens no side.
        int allSides = 0x3f;

        System.out.println("== Block factories ==");
        // The counts 1, 3 and 7 hit the three layouts shown in the factory tests: one centred
        // quad, fixed spots for two to five, and spots inset from the closed sides above five. The
        // x7 case passes mask 0, so every side is closed.
        build("billboard x1", new BillboardBlockFactory(leaves, 0.4, 1, 1, 3, 1), allSides);
        build("billboard x3", new BillboardBlockFactory(leaves, 0.4, 1, 1, 3, 3), allSides);
        build("billboard x7", new BillboardBlockFactory(leaves, 0.4, 1, 1, 3, 7), 0);
        build("flame x1", new FlameBlockFactory(fire, smoke, 1, 1), allSides);
        build("flame x3", new FlameBlockFactory(fire, smoke, 1, 3), 0);
        // The grass factory is kept in a variable because it is reused below as the particle
        // factory's delegate. Its four parts come first, and the particle factory adds one points
        // part after them.
        GrassBlockFactory grassFactory = new GrassBlockFactory(grass, 1);
        build("grass", grassFactory, allSides);
        build("grass + particles", new StaticParticleBlockFactory(grassFactory, sparks, 0.1,
                                        new Vec3d(0, 0, 0), new Vec3d(1, 1, 1), 3, 2), allSides);
        build("hollow wedge", HollowWedgeBlockFactory.createWedgeFactory(thatch), allSides);
        GeomPartBuffer corner = build("hollow corner", HollowWedgeBlockFactory.createCornerFactory(thatch), allSides);
        // The corner's parts are merged into a single GeomPart. Each part's indexes are shifted by
        // the number of vertices in the parts before it.
        GeomPart merged = HollowWedgeBlockFactory.merge(corner.getParts(0, 0, 0).toArray(new GeomPart[0]));
        System.out.println("hollow corner merged: " + merged);

        System.out.println("== Combiner ==");
        // Stone vcyl and wood cube are never passed to combine() but are registered so results can
        // name them. Per the combiner tests, stone cone-up with cone-dn gives stone vcyl, and two
        // shingles slabs fall back to wood cube.
        int thatchCube = type("thatch", "cube", null, CUBE);
        int shrubCube = type("shrub", "cube", null, CUBE);
        int dirtCube = type("dirt", "cube", null, CUBE);
        int grassCube = type("grass", "cube", null, CUBE);
        int stoneCube = type("stone", "cube", null, CUBE);
        int stoneSlabLo = type("stone", "slab-lo", null, SLAB_LO);
        int stoneSlabHi = type("stone", "slab-hi", null, SLAB_HI);
        int stoneConeUp = type("stone", "cone-up", null, COLUMN);
        int stoneConeDn = type("stone", "cone-dn", null, COLUMN);
        type("stone", "vcyl", null, COLUMN);
        int stonePost = type("stone", "post", 2, COLUMN);
        int stoneSpike = type("stone", "spike-up", null, COLUMN);
        int shinglesSlabLo = type("shingles", "slab-lo", null, SLAB_LO);
        int shinglesSlabHi = type("shingles", "slab-hi", null, SLAB_HI);
        type("wood", "cube", null, CUBE);
        int sandSlabLo = type("sand", "slab-lo", null, SLAB_LO);
        int sandSlabHi = type("sand", "slab-hi", null, SLAB_HI);

        MaterialShapeCombiner combiner = MaterialShapeCombiner.createDefaultConfig(shapes);
        // The bits from 16 upward are pattern bits that the combiner strips, so grass plus the
        // same grass prints grass.
        combine(combiner, grassCube | (5 << 16), grassCube);
        // A value of 0 is air, and combining air with a block gives the block.
        combine(combiner, 0, dirtCube);
        combine(combiner, grassCube, dirtCube);
        combine(combiner, thatchCube, shrubCube);
        combine(combiner, shrubCube, thatchCube);
        combine(combiner, stoneConeUp, stoneConeDn);
        combine(combiner, stoneSpike, stonePost);
        combine(combiner, stoneSlabLo, stoneSlabHi);
        combine(combiner, shinglesSlabLo, shinglesSlabHi);
        combine(combiner, sandSlabLo, sandSlabHi);
        // The inputs are a stone cube and a sand lower slab, two different bases and shapes.
        combine(combiner, stoneCube, sandSlabLo);
    }
}

package zenratia.mblock;

import com.simsilica.mblock.BlockName;
import com.simsilica.mblock.BlockType;
import com.simsilica.mblock.BlockTypeIndex;
import com.simsilica.mblock.IntCombiner;
import com.simsilica.mblock.MaskUtils;
import com.simsilica.mblock.phys.collision.ShapeSignature;
import com.simsilica.mblock.phys.collision.SimilarShapeIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A flexible int value combiner implementation that takes block
 *  name values into account so that when the same block is combined
 *  with itself again it... does the obvious right thing
 *  [Grass, Grass] -> Grass.  Different shaped blocks are combined
 *  based on configured mappings or the merge of their shapes.
 */
public class MaterialShapeCombiner implements IntCombiner {

    static Logger log = LoggerFactory.getLogger(MaterialShapeCombiner.class);

    /**
     * Later entries win when two unmapped bases combine; a base not listed gets index -1 and so
     * loses to any listed base.
     */
    private List<String> baseOrder = new ArrayList<>();
    /**
     * Keys are "base1~base2"; both orders are stored, so lookups ignore argument order.
     */
    private Map<String, String> baseMap = new HashMap<>();
    private Map<String, String> shapeMap = new HashMap<>();
    /**
     * Used only when neither a mapped shape nor a merged signature yields a block for the
     * preferred base.
     */
    private Map<String, BlockName> baseFallbacks = new HashMap<>();

    private SimilarShapeIndex shapeIndex;
    private IntCombiner defaultCombiner;

    public MaterialShapeCombiner( SimilarShapeIndex shapeIndex, IntCombiner defaultCombiner ) {
        this.shapeIndex = shapeIndex;
        this.defaultCombiner = defaultCombiner;
    }

    public static MaterialShapeCombiner createDefaultConfig( SimilarShapeIndex shapeIndex ) {
        // The last-resort combiner keeps the second value, after apply() has stripped its pattern
        // bits.
        MaterialShapeCombiner result = new MaterialShapeCombiner(shapeIndex, (v1, v2) -> v2 );
        result.setBaseOrder( "snow", "leaves", "leaves2", "flora", "hedge", "log", "pine", "shrub", "trunk", "thatch", "ice",
                             "sand", "dirt", "grass", "dry-grass", "clay", "fire", "light",
                             "magic-white", "magic-red", "magic-green", "magic-blue", "glass",
                             "leather", "W&D", "wood", "shingles", "mud-stone", "rock-capped", "rock",
                             "steel-black", "steel-light", "steel", "iron", "cobble", "stone",
                             "bmarble", "wmarble", "sandstone", "dark-granite", "bladder-low", "bladder" );

        result.mapBase( "thatch", "shrub", "shrub" );
        result.mapBase( "thatch", "pine", "wood" );
        result.mapBase( "thatch", "log", "wood" );
        result.mapBase( "pine", "log", "trunk" );

        result.mapBase( "shingles", "shrub", "wood" );
        result.mapBase( "shingles", "pine", "wood" );
        result.mapBase( "shingles", "log", "wood" );
        result.mapBase( "shingles", "thatch", "wood" );
        result.mapBase( "shingles", "W&D", "wood" );

        // Each later name outranks every earlier one, e.g. flame-sm with flamex5 gives flamex5.
        result.mapShapePriority( "flame-sm", "flame-lg", "flamex3", "flamex5" );
        result.mapShapePriority( "level1", "level2", "level3", "level4", "level5", "level6", "level7", "level8" );
        result.mapShape("cone", "vcyl", "vcyl");
        result.mapShape("cone-up", "vcyl", "vcyl");
        result.mapShape("cone-dn", "vcyl", "vcyl");
        result.mapShape("spike-up", "vcyl", "vcyl");
        result.mapShape("spike-dn", "vcyl", "vcyl");
        result.mapShape("spike-up", "vcyl25", "vcyl25");
        result.mapShape("spike-dn", "vcyl25", "vcyl25");
        result.mapShape("spike-up", "cone", "cone");
        result.mapShape("spike-up", "cone-up", "cone-up");
        result.mapShape("spike-dn", "cone-dn", "cone-dn");
        result.mapShape("cone-up", "cone-dn", "vcyl"); // opposing cones make a vcyl
        result.mapShape("spike-up", "spike-dn", "vcyl25"); // opposing spikes make a quarter vcyl
        result.mapShape("post", "vcyl25", "post"); // post+vcyl25 = post
        result.mapShape("wall", "vcyl25", "cube");
        result.mapShape("post", "spike-dn", "post"); // spike+post = post
        result.mapShape("post", "spike-up", "post"); // spike+post = post
        result.mapShape("wall", "spike-up", "cube");
        result.mapShape("wall", "spike-dn", "cube");
        result.mapShape("cone-up", "spike-dn", "vcyl"); // opposing
        result.mapShape("cone-dn", "spike-up", "vcyl"); // opposing
        result.mapShape("cone-up", "vcyl25", "vcyl");
        result.mapShape("cone-dn", "vcyl25", "vcyl");

        result.setBaseFallback("shingles", new BlockName("wood", "cube"));
        result.setBaseFallback("thatch", new BlockName("wood", "cube"));

        return result;
    }

    public void setBaseOrder( String... base ) {
        baseOrder.clear();
        baseOrder.addAll(Arrays.asList(base));
    }

    public List<String> getBaseOrder() {
        return baseOrder;
    }

    public void setBaseFallback( String base, BlockName fallback ) {
        baseFallbacks.put(base, fallback);
    }

    public BlockName getBaseFallback( String base ) {
        return baseFallbacks.get(base);
    }

    // base1~base2 = mappedBase
    public void mapBase( String base1, String base2, String result ) {
        // Stored under both orders so getMappedBase() needs only one lookup.
        baseMap.put(base1 + "~" + base2, result);
        baseMap.put(base2 + "~" + base1, result);
    }

    // shape1~shape2 = mappedShape
    public void mapShape( String shape1, String shape2, String result ) {
        shapeMap.put(shape1 + "~" + shape2, result);
        shapeMap.put(shape2 + "~" + shape1, result);
    }

    public void mapShapePriority( String... names ) {
        // Lazy way of populating the square map
        for( int i = 0; i < names.length; i++ ) {
            for( int j = i+1; j < names.length; j++ ) {
                // The later name is always the result; n names fill n*(n-1)/2 pairs, each stored
                // in both orders.
                mapShape(names[i], names[j], names[j]);
            }
        }
    }

    protected String getMappedBase( String base1, String base2 ) {
        return baseMap.get(base1 + "~" + base2);
    }

    protected String getMappedShape( String shape1, String shape2 ) {
        return shapeMap.get(shape1 + "~" + shape2);
    }

    @Override
    public int apply( int value1, int value2 ) {

        // Strip off any pattern information
        value1 = MaskUtils.getType(value1);
        value2 = MaskUtils.getType(value2);

        // Check for equals or air
        if( value1 == value2 )
            return value1;
        if( value1 == 0 )
            return value2;
        if( value2 == 0 )
            return value1;

        // At this point we are combining two non-air blocks
        // of different types
        BlockType type1 = BlockTypeIndex.get(value1);
        BlockType type2 = BlockTypeIndex.get(value2);

        String base1 = type1.getName().getBase();
        String base2 = type2.getName().getBase();

        // Figure out if we have a base mapped
        String mappedBase = getMappedBase(base1, base2);
        int index1;
        int index2;
        String preferredBase;
        if( mappedBase != null ) {
            // Prefer the one whose base is the mapped result
            if( base2.equals(mappedBase) ) {
                index1 = 1;
                index2 = 2;
            } else {
                index1 = 2;
                index2 = 1;
            }
            preferredBase = mappedBase;
        } else {
            // Otherwise, we compare by base order
            index1 = baseOrder.indexOf(base1);
            index2 = baseOrder.indexOf(base2);
            preferredBase = index1 > index2 ? base1 : base2;
        }

        String shape1 = type1.getName().getShape();
        Integer rot1 = type1.getName().getRotation();
        String shape2 = type2.getName().getShape();
        Integer rot2 = type2.getName().getRotation();

        if( Objects.equals(shape1, shape2) && Objects.equals(rot1, rot2) ) {
            // Then the shapes are the same but the materials are obviously
            // (by the above logic) different.
            // Keep the one with the more 'base' base value
            return index1 > index2 ? value1 : value2;
        }

        // Obviously the shapes, for a start, are different.
        // We need to make sure we always make one with a
        // predictable result.
        String preferredShape = getMappedShape(shape1, shape2);
        Integer preferredRot = null;
        // Rotation is kept only from the input whose shape is the mapped one; a third shape, such
        // as cone-up with cone-dn giving vcyl, is looked up with no rotation.
        if( shape1.equals(preferredShape) ) {
            preferredRot = rot1;
        } else if( shape2.equals(preferredShape) ) {
            preferredRot = rot2;
        }
        log.info("mappedShape(" + shape1 + ", " + shape2 + ") = " + preferredShape);
        if( preferredShape != null ) {
            int search = BlockTypeIndex.findType( new BlockName(preferredBase, preferredShape, preferredRot) );
            // Zero or negative means no such block type exists, so fall through to merging shapes.
            if( search > 0 ) {
                return search;
            }
        }

        // Now we backup a bit and see if combining shapes works
        ShapeSignature sig1 = shapeIndex.getSignature(value1);
        ShapeSignature sig2 = shapeIndex.getSignature(value2);
        // The merged signature covers both shapes; findContaining looks for a block of the
        // preferred base whose shape includes it and returns a negative value when none does.
        ShapeSignature merged = sig1.merge(sig2);
        int containing = shapeIndex.findContaining(preferredBase, merged);
        if( containing < 0 ) {

            // We still didn't find anything so try the fallback
            BlockName fallback = baseFallbacks.get(preferredBase);
            if( fallback != null ) {
                // The fallback's lookup result is returned unchecked.
                containing = BlockTypeIndex.findType(fallback);
            } else if( defaultCombiner != null ) {
                // Then delegate
                containing = defaultCombiner.apply(value1, value2);
            }
        }
        // Can still be negative when the preferred base has no fallback and no default combiner is
        // set.
        return containing;
    }
}

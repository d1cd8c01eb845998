// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.phys.collision;

import com.simsilica.mblock.BlockTypeIndex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The shape signature of each block type, as the host registers them.
 */
public class SimilarShapeIndex {

    private final Map<Integer, ShapeSignature> signatures = new TreeMap<>();

    public void register( int type, ShapeSignature signature ) {
        signatures.put(type, signature);
    }

    public ShapeSignature getSignature( int type ) {
        return signatures.get(type);
    }

    /**
     * Returns the block type of the given base whose signature holds all of the given one, the
     * smallest such, or -1 when none does.
     */
    public int findContaining( String base, ShapeSignature signature ) {
        int result = -1;
        int resultSize = Integer.MAX_VALUE;
        for( Map.Entry<Integer, ShapeSignature> e : signatures.entrySet() ) {
            ShapeSignature sig = e.getValue();
            if( sig.contains(signature) && sig.size() < resultSize
                && BlockTypeIndex.get(e.getKey()).getName().getBase().equals(base) ) {
                result = e.getKey();
                resultSize = sig.size();
            }
        }
        return result;
    }
}

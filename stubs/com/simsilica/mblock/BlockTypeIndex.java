// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's registry of block types. Id 0 is air, so registered types start at 1.
 */
public class BlockTypeIndex {

    private static final List<BlockType> types = new ArrayList<>();
    static {
        types.add(null); // air
    }

    /**
     * Returns the id of the named type, registering it first when it is new.
     */
    public static synchronized int register( BlockName name ) {
        int id = findType(name);
        if( id < 0 ) {
            types.add(new BlockType(name));
            id = types.size() - 1;
        }
        return id;
    }

    public static synchronized BlockType get( int id ) {
        return types.get(id);
    }

    /**
     * Returns the id of the named type, or -1 when there is none.
     */
    public static synchronized int findType( BlockName name ) {
        for( int i = 1; i < types.size(); i++ ) {
            if( types.get(i).getName().equals(name) ) {
                return i;
            }
        }
        return -1;
    }
}

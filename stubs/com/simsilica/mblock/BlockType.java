// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

/**
 * A registered block type; see BlockTypeIndex.
 */
public class BlockType {

    private final BlockName name;

    public BlockType( BlockName name ) {
        this.name = name;
    }

    public BlockName getName() {
        return name;
    }
}

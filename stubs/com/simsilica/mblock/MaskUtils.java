// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

/**
 * A cell value holds the block type id in its low 16 bits and pattern bits above them.
 */
public class MaskUtils {

    private static final int TYPE_MASK = 0xFFFF;

    public static int getType( int value ) {
        return value & TYPE_MASK;
    }
}

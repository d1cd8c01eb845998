// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

/**
 * Combines two cell values into one.
 */
public interface IntCombiner {
    public int apply( int value1, int value2 );
}

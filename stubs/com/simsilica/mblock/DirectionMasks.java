// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

/**
 * Reads a side mask, where bit (1 << ordinal) stands for that direction.
 */
public class DirectionMasks {

    public static boolean hasNorth( int sideMask ) {
        return has(sideMask, Direction.North);
    }

    public static boolean hasSouth( int sideMask ) {
        return has(sideMask, Direction.South);
    }

    public static boolean hasEast( int sideMask ) {
        return has(sideMask, Direction.East);
    }

    public static boolean hasWest( int sideMask ) {
        return has(sideMask, Direction.West);
    }

    private static boolean has( int sideMask, Direction dir ) {
        return (sideMask & (1 << dir.ordinal())) != 0;
    }
}

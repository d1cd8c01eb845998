// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

/**
 * The six sides of a cell; per-direction arrays are indexed by ordinal.
 */
public enum Direction {
    North, South, East, West, Up, Down
}

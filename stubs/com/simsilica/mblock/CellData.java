// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock;

/**
 * The cells around the one being built; the factories only pass it through.
 */
public interface CellData {
}

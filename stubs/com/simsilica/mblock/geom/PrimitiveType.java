// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

public enum PrimitiveType {
    Triangles, Points
}

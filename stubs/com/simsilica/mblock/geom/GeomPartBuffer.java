// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import com.simsilica.mathd.Vec3i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Collects the parts the factories make, per cell, and gives them seeded random values.
 */
public class GeomPartBuffer {

    private final Random random;
    private final Map<Vec3i, List<GeomPart>> parts = new LinkedHashMap<>();

    public GeomPartBuffer( long seed ) {
        this.random = new Random(seed);
    }

    /**
     * A value in [0, 1).
     */
    public double nextRandom() {
        return random.nextDouble();
    }

    public void addPart( int x, int y, int z, GeomPart part ) {
        parts.computeIfAbsent(new Vec3i(x, y, z), k -> new ArrayList<>()).add(part);
    }

    /**
     * The parts added at the cell, in the order they were added.
     */
    public List<GeomPart> getParts( int x, int y, int z ) {
        return parts.getOrDefault(new Vec3i(x, y, z), Collections.emptyList());
    }
}

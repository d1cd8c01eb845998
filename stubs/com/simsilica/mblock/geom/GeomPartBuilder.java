// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a GeomPart a vertex at a time.
 */
public class GeomPartBuilder {

    private MaterialType materialType;
    private final List<Vertex> vertexes = new ArrayList<>();
    private final List<Integer> indexes = new ArrayList<>();

    public GeomPartBuilder material( MaterialType materialType ) {
        this.materialType = materialType;
        return this;
    }

    public Vertex vertex( double x, double y, double z ) {
        Vertex v = new Vertex(x, y, z);
        vertexes.add(v);
        return v;
    }

    /**
     * Indexes given to the result's set() are shifted by base.
     */
    public Indexes indexes( int base ) {
        return new Indexes(base);
    }

    /**
     * A part of all the vertexes and indexes added so far.
     */
    public GeomPart build() {
        int n = vertexes.size();
        float[] coords = new float[n * 3];
        float[] normals = new float[n * 3];
        float[] tangents = new float[n * 3];
        float[] texCoords = new float[n * 2];
        for( int i = 0; i < n; i++ ) {
            Vertex v = vertexes.get(i);
            System.arraycopy(v.pos, 0, coords, i * 3, 3);
            System.arraycopy(v.normal, 0, normals, i * 3, 3);
            System.arraycopy(v.tangent, 0, tangents, i * 3, 3);
            System.arraycopy(v.uv, 0, texCoords, i * 2, 2);
        }
        GeomPart part = new GeomPart(materialType);
        part.setCoords(coords);
        part.setNormals(normals);
        part.setTangents(tangents);
        part.setTexCoords(texCoords);
        part.setIndexes(indexes.stream().mapToInt(Integer::intValue).toArray());
        return part;
    }

    public class Indexes {
        private final int base;

        private Indexes( int base ) {
            this.base = base;
        }

        public void set( int[] values ) {
            for( int i : values ) {
                indexes.add(base + i);
            }
        }
    }

    public static class Vertex {
        private final float[] pos;
        private final float[] uv = new float[2];
        private final float[] normal = new float[3];
        private final float[] tangent = new float[3];

        private Vertex( double x, double y, double z ) {
            this.pos = new float[] { (float)x, (float)y, (float)z };
        }

        public Vertex uv( double u, double v ) {
            uv[0] = (float)u;
            uv[1] = (float)v;
            return this;
        }

        public Vertex normal( double x, double y, double z ) {
            normal[0] = (float)x;
            normal[1] = (float)y;
            normal[2] = (float)z;
            return this;
        }

        public Vertex tangent( double x, double y, double z ) {
            tangent[0] = (float)x;
            tangent[1] = (float)y;
            tangent[2] = (float)z;
            return this;
        }
    }
}

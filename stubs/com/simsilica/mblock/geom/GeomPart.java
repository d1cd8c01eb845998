// Stand-in for the block engine, which no registry serves: just what this project calls.
package com.simsilica.mblock.geom;

import com.jme3.scene.VertexBuffer;

import java.util.EnumSet;

/**
 * A piece of block geometry: vertex arrays, indexes and the material they are drawn with.
 */
public class GeomPart {

    private final MaterialType materialType;
    private final PrimitiveType primitiveType;
    private float[] coords;
    private float[] normals;
    private float[] tangents;
    private float[] texCoords;
    private float[] sizes;
    private short[] indexes;

    public GeomPart( MaterialType materialType ) {
        this(materialType, PrimitiveType.Triangles, -1, true);
    }

    public GeomPart( MaterialType materialType, int dir, boolean flag ) {
        this(materialType, PrimitiveType.Triangles, dir, flag);
    }

    /**
     * dir, the direction ordinal the part faces or -1, and flag are the host's own; this stand-in
     * does not read them.
     */
    public GeomPart( MaterialType materialType, PrimitiveType primitiveType, int dir, boolean flag ) {
        this.materialType = materialType;
        this.primitiveType = primitiveType;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }

    public PrimitiveType getPrimitiveType() {
        return primitiveType;
    }

    public void setCoords( float[] coords ) {
        this.coords = coords;
    }

    public float[] getCoords() {
        return coords;
    }

    public void setNormals( float[] normals ) {
        this.normals = normals;
    }

    public float[] getNormals() {
        return normals;
    }

    public void setTangents( float[] tangents ) {
        this.tangents = tangents;
    }

    public float[] getTangents() {
        return tangents;
    }

    public void setTexCoords( float[] texCoords ) {
        this.texCoords = texCoords;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public void setSizes( float[] sizes ) {
        this.sizes = sizes;
    }

    public float[] getSizes() {
        return sizes;
    }

    public void setIndexes( int[] indexes ) {
        this.indexes = new short[indexes.length];
        for( int i = 0; i < indexes.length; i++ ) {
            this.indexes[i] = (short)indexes[i];
        }
    }

    public void setIndexes( short[] indexes ) {
        this.indexes = indexes;
    }

    public short[] getIndexes() {
        return indexes;
    }

    public int getVertexCount() {
        return coords.length / 3;
    }

    /**
     * The vertex buffers this part carries.
     */
    public EnumSet<VertexBuffer.Type> calculateGeomCaps() {
        EnumSet<VertexBuffer.Type> caps = EnumSet.noneOf(VertexBuffer.Type.class);
        if( coords != null ) caps.add(VertexBuffer.Type.Position);
        if( normals != null ) caps.add(VertexBuffer.Type.Normal);
        if( tangents != null ) caps.add(VertexBuffer.Type.Tangent);
        if( texCoords != null ) caps.add(VertexBuffer.Type.TexCoord);
        if( sizes != null ) caps.add(VertexBuffer.Type.Size);
        if( indexes != null ) caps.add(VertexBuffer.Type.Index);
        return caps;
    }

    @Override
    public String toString() {
        return "GeomPart[" + materialType + ", " + primitiveType + ", vertexes=" + getVertexCount()
                + ", indexes=" + (indexes == null ? 0 : indexes.length) + "]";
    }
}

/*
 * Builds block geometry for two hollow shapes from one material: a wedge whose single slanted quad
 * runs from the top edge at z=0 down to the bottom edge at z=1, and a corner whose sloped surface
 * rises from the bottom corners (1,0,0), (0,0,0) and (0,0,1) to the point (1,1,1). Each surface is
 * emitted twice. The outside copy faces one way. The inside copy lists the same positions with
 * reversed winding and negated normals and tangents. Skirts of extra triangles run from the
 * surface's edges to vertices past the unit cube. The wedge puts its skirts into per-direction
 * part slots, while the corner puts everything into one inner part. Both factories share the
 * static bounds, solid flags and transparency arrays, and merge is a separate helper that joins
 * GeomParts into one.
 */
package zenratia.mblock;

import com.jme3.math.Vector3f;
import com.simsilica.mathd.Vec3d;
import com.simsilica.mblock.Direction;
import com.simsilica.mblock.geom.BoundaryShape;
import com.simsilica.mblock.geom.BoundaryShapes;
import com.simsilica.mblock.geom.DefaultBlockFactory;
import com.simsilica.mblock.geom.DefaultPartFactory;
import com.simsilica.mblock.geom.GeomPart;
import com.simsilica.mblock.geom.GeomPartBuilder;
import com.simsilica.mblock.geom.MaterialType;
import com.simsilica.mblock.geom.PartFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class HollowWedgeBlockFactory
{
    /**
     * Only createCornerFactory writes to this logger.
     */
    static Logger log = LoggerFactory.getLogger(HollowWedgeBlockFactory.class);
    
    /**
     * Shared lower bound for every part and block factory built here, and for the volume below;
     * max is the matching upper bound.
     */
    private static Vec3d min = new Vec3d(0, 0, 0);
    private static Vec3d max = new Vec3d(1, 1, 1);
    /**
     * Six entries, the same count as the parts array in createWedgeFactory; only the third and
     * fourth are nonzero. Both block factories receive this same array.
     */
    private static final double[] transparency = new double[]{0, 0, 0.25, 0.25, 0, 0};
    /**
     * All six flags are false, and both shapes pass this array to their block factory.
     */
    private static final boolean[] solid = new boolean[]{false, false, false, false, false, false};


    /**
     * Builds the slanted quad as the inner part, then the four edge skirts as direction parts,
     * each as an outside/inside GeomPart pair. It wraps them in a DefaultBlockFactory spanning
     * min..max. A new set of GeomParts is created on every call.
     */
    public static DefaultBlockFactory createWedgeFactory(MaterialType mt) {
        GeomPart outside;
        // The chained assignment makes part and outside the same object, so the setter calls below
        // configure outside.
        GeomPart part = outside = new GeomPart(mt, -1, true);                      
        // The four corners of the plane y+z=1 inside the cube: top edge at z=0, bottom edge at
        // z=1.
        part.setCoords(new float[] {0, 1, 0,
                                    0, 0, 1,
                                    1, 0, 1,
                                    1, 1, 0});
        // Vertices on the top edge get straight-up normals and those on the bottom edge a vector
        // leaning toward +z. These are not the flat plane normal that the inside copy uses.
        part.setNormals(new float[] {0, 1, 0,
                                     0, 0.9806f, 0.1961f,
                                     0, 0.9806f, 0.1961f,
                                     0, 1, 0});
        part.setTangents(new float[] {1, 0, 0,
                                      1, 0, 0,
                                      1, 0, 0,
                                      1, 0, 0});
        // UVs stay within 0.3..0.7 so that the skirt vertices, at 0 or 1, carry the texture
        // outward. The outside skirt vertices that sit on this quad reuse these exact UVs.
        part.setTexCoords(new float[] {0.3f, 0.3f,
                                       0.7f, 0.3f,
                                       0.7f, 0.7f,
                                       0.3f, 0.7f});
        // Two triangles split along the diagonal from (0,1,0) to (1,0,1).
        part.setIndexes(new int[] {0, 1, 2,
                                   0, 2, 3});
        
        // About 0.7071, so (0,-0.7071,-0.7071) below is unit length: the negated normal of the
        // plane y+z=1.
        float halfSqrt2 = (float)(Math.sqrt(2) * 0.5);
        GeomPart inside;
        // The same four corners in reverse order, so the identical index pattern below gives
        // opposite winding and this copy faces the underside.
        part = inside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {1, 0, 1,
                                    0, 0, 1,
                                    0, 1, 0,
                                    1, 1, 0});
        part.setNormals(new float[] {0, -halfSqrt2, -halfSqrt2,
                                     0, -halfSqrt2, -halfSqrt2,
                                     0, -halfSqrt2, -halfSqrt2,
                                     0, -halfSqrt2, -halfSqrt2});        
        part.setTangents(new float[] {-1, 0, 0,
                                      -1, 0, 0,
                                      -1, 0, 0,
                                      -1, 0, 0});
        // The inside surfaces use a 0.2..0.8 UV window instead of 0.3..0.7.
        part.setTexCoords(new float[] {0.2f, 0.2f,
                                       0.8f, 0.2f,
                                       0.8f, 0.8f,
                                       0.2f, 0.8f});
        part.setIndexes(new int[] {0, 1, 2,
                                   0, 2, 3});
 
        // The array captures the current outside and inside objects. This factory must be built
        // before those variables are reassigned below; the later reassignment does not change what
        // this array holds.
        PartFactory inner = new DefaultPartFactory(BoundaryShapes.NULL_SHAPE, min, max, new GeomPart[] {outside, inside});

        // Slots are indexed by Direction ordinal. Only North, South, East and West are filled, so
        // the other two slots stay null.
        PartFactory[] parts = new PartFactory[6];
        
        // North skirt: it shares the slant's top edge (1,1,0)-(0,1,0) and reaches out to two
        // vertices beyond z=0, at z=-0.1.
        part = outside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {1, 1, 0, 
                                    1.1f, 0.59f, -0.1f,
                                    0, 1, 0,
                                    -0.1f, 0.61f, -0.1f});
        part.setNormals(new float[] {0, 1, 0, 
                                     0.9901f, 0.099f, -0.099f,
                                     0, 1, 0,
                                     -0.9901f, 0.099f, -0.099f});
        part.setTangents(new float[] {-1, 0, 0, 
                                      -1, 0, 0,
                                      -1, 0, 0,
                                      -1, 0, 0});
        // The two shared vertices keep the slant's outside UVs, (0.3,0.7) and (0.3,0.3). The two
        // outer vertices take the texture border, at 0 or 1.
        part.setTexCoords(new float[] {0.3f, 0.7f, 
                                       0, 1,
                                       0.3f, 0.3f,
                                       0, 0});
        // Triangles 0-1-2 and 2-1-3 fan across the strip between the shared edge and the outer
        // edge.
        part.setIndexes(new int[] {0, 1, 2,
                                   2, 1, 3});
        
        // The inside copy has identical positions, with normals and tangents negated vertex by
        // vertex.
        part = inside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {1, 1, 0, 
                                    1.1f, 0.59f, -0.1f,
                                    0, 1, 0,
                                    -0.1f, 0.61f, -0.1f});
        part.setNormals(new float[] {0, -1, 0, 
                                     -0.9901f, -0.099f, 0.099f,
                                     0, -1, 0,
                                     0.9901f, -0.099f, 0.099f});
        part.setTangents(new float[] {1, 0, 0, 
                                      1, 0, 0,
                                      1, 0, 0,
                                      1, 0, 0});
        part.setTexCoords(new float[] {0.8f, 0.2f, 
                                       1, 0,
                                       0.2f, 0.2f,
                                       0, 0});
        // Swapping the second and third index of each triangle, from 0-1-2 to 0-2-1 and from 2-1-3
        // to 2-3-1, reverses the winding so these faces point opposite to the outside copy.
        part.setIndexes(new int[] {0, 2, 1,
                                   2, 3, 1});
        // North is the only direction given the UNIT_SQUARE boundary; South uses NULL_SHAPE and
        // East/West use the triangle.
        parts[Direction.North.ordinal()] = new DefaultPartFactory(BoundaryShapes.UNIT_SQUARE, min, max, new GeomPart[] {outside, inside});

        // South skirt: it shares the slant's bottom edge (0,0,1)-(1,0,1) and drops to y=-0.9 just
        // past z=1.
        part = outside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {0, 0, 1, 
                                    -0.1f, -0.9f, 1.2f,
                                    1, 0, 1,
                                    1.1f, -0.9f, 1.1f});
        part.setNormals(new float[] {0, 0.9806f, 0.1961f, 
                                     -0.9901f, -0.099f, 0.099f,
                                     0, 0.9806f, 0.1961f,
                                     0.9901f, -0.099f, 0.099f});
        part.setTangents(new float[] {1, 0, 0,
                                      1, 0, 0, 
                                      1, 0, 0, 
                                      1, 0, 0});
        // Shared vertices (0,0,1) and (1,0,1) reuse the slant's outside UVs (0.7,0.3) and
        // (0.7,0.7).
        part.setTexCoords(new float[] {0.7f, 0.3f, 
                                       1, 0,
                                       0.7f, 0.7f,
                                       1, 1});
        part.setIndexes(new int[] {0, 1, 2,
                                   2, 1, 3});
        
        part = inside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {0, 0, 1, 
                                    -0.1f, -0.9f, 1.2f,
                                    1, 0, 1,
                                    1.1f, -0.9f, 1.1f});
        part.setNormals(new float[] {0, -0.9806f, -0.1961f, 
                                     0.9901f, 0.099f, -0.099f,
                                     0, -0.9806f, -0.1961f,
                                     -0.9901f, 0.099f, -0.099f});
        part.setTangents(new float[] {-1, 0, 0,
                                      -1, 0, 0, 
                                      -1, 0, 0, 
                                      -1, 0, 0});
        part.setTexCoords(new float[] {0.2f, 0.8f, 
                                       0, 1,
                                       0.8f, 0.8f,
                                       1, 1});
        // Same winding reversal as the north inside copy: 0-2-1 and 2-3-1.
        part.setIndexes(new int[] {0, 2, 1,
                                   2, 3, 1});
        // This skirt gets NULL_SHAPE as its boundary, unlike North.
        parts[Direction.South.ordinal()] = new DefaultPartFactory(BoundaryShapes.NULL_SHAPE, min, max, new GeomPart[] {outside, inside});
        
        // Normalizing (0,1,1) gives about (0,0.7071,0.7071), so normal.z and normal.y passed below
        // are both about 0.7071. East and West share this one triangle shape object.
        Vector3f normal = new Vector3f(0, 1, 1).normalizeLocal();
        BoundaryShape triangle = BoundaryShapes.getTriangle(0, 0, 1, 1, normal.z, normal.y);
        // East skirt along the slant's x=1 end, edge (1,1,0)-(1,0,1). Its outer vertices lie at
        // x=1.1 and x=1.3.
        part = outside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {1.1f, -0.9f, 1.1f,
                                    1.3f, 0.19f, -0.3f,
                                    1, 1, 0,
                                    1, 0, 1});
        part.setNormals(new float[] {0.9901f, -0.099f, 0.099f,
                                     0.9901f, 0.099f, -0.099f,
                                     0, 1, 0, 
                                     0, 0.9806f, 0.1961f});
        part.setTangents(new float[] {0, 0, -1,
                                      0, 0, -1, 
                                      0, 0, -1, 
                                      0, 0, -1});
        part.setTexCoords(new float[] {1, 1,
                                       0, 1,
                                       0.3f, 0.7f,
                                       0.7f, 0.7f});
        // The first triangle joins the two outer vertices to (1,1,0), and the second closes the
        // gap with (1,0,1).
        part.setIndexes(new int[] {0, 1, 2,
                                   3, 0, 2});
                                     
        part = inside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {1.1f, -0.9f, 1.1f,
                                    1.3f, 0.19f, -0.3f,
                                    1, 1, 0,
                                    1, 0, 1});
        part.setNormals(new float[] {-0.9901f, 0.099f, -0.099f,
                                     -0.9901f, -0.099f, 0.099f,
                                     0, -1, 0, 
                                     0, -0.9806f, -0.1961f});
        part.setTangents(new float[] {0, 0, 1,
                                      0, 0, 1, 
                                      0, 0, 1, 
                                      0, 0, 1});
        // Unlike the outside copy, these UVs do not reuse the slant's inside UVs at the shared
        // vertices.
        part.setTexCoords(new float[] {1, 1,
                                       1, 0,
                                       0.8f, 0.2f,
                                       0.8f, 0.8f});
        // Reversed order of 0-1-2 and 3-0-2 turns these faces the other way.
        part.setIndexes(new int[] {0, 2, 1,
                                   3, 2, 0});         
        parts[Direction.East.ordinal()] = new DefaultPartFactory(triangle, min, max, new GeomPart[] {outside, inside});
        
        // West skirt along the slant's x=0 end, edge (0,1,0)-(0,0,1). Its outer vertices lie at
        // x=-0.1 and x=-0.3.
        part = outside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {0, 1, 0,
                                    -0.1f, -0.9f, 1.2f,                                    
                                    0, 0, 1,
                                    -0.3f, 0.21f, -0.3f});
        part.setNormals(new float[] {0, 1, 0,
                                     -0.9901f, -0.099f, 0.099f,
                                     0, 0.9806f, 0.1961f,
                                     -0.9901f, 0.099f, -0.099f});
        part.setTangents(new float[] {0, 0, 1,
                                      0, 0, 1, 
                                      0, 0, 1, 
                                      0, 0, 1});
        part.setTexCoords(new float[] {0.3f, 0.3f,
                                       1, 0,
                                       0.7f, 0.3f,
                                       0, 0});
        // The shared diagonal is 0-1: triangle 0-1-2 reaches (0,0,1), and 0-3-1 reaches the far
        // outer vertex.
        part.setIndexes(new int[] {0, 1, 2,
                                   0, 3, 1});
        part = inside = new GeomPart(mt, -1, true);
        part.setCoords(new float[] {0, 1, 0,
                                    -0.1f, -0.9f, 1.2f,                                    
                                    0, 0, 1,
                                    -0.3f, 0.21f, -0.3f});
        part.setNormals(new float[] {0, -1, 0,
                                     0.9901f, 0.099f, -0.099f,
                                     0, -0.9806f, -0.1961f,
                                     0.9901f, -0.099f, 0.099f});
        part.setTangents(new float[] {0, 0, -1,
                                      0, 0, -1, 
                                      0, 0, -1, 
                                      0, 0, -1});
        part.setTexCoords(new float[] {0.2f, 0.2f,
                                       0, 1,
                                       0.2f, 0.8f,
                                       0, 0});
        // Reverses 0-1-2 and 0-3-1 so this copy faces the opposite side.
        part.setIndexes(new int[] {0, 2, 1,
                                   0, 1, 3});        
        parts[Direction.West.ordinal()] = new DefaultPartFactory(triangle, min, max, new GeomPart[] {outside, inside});
 
        // The volume comes from the bounding box, not from the shape inside it. With min (0,0,0)
        // and max (1,1,1) it is 1*1*1 = 1.
        double x = max.x-min.x;
        double y = max.y-min.y;
        double z = max.z-min.z;
        double volume = x*y*z;
  
        // The six-slot parts array (two slots null) and the inner slant part are passed with the
        // shared flags, transparency and bounds.
        return new DefaultBlockFactory(parts, inner, solid, transparency, volume, min, max);
    }
    
    /**
     * Joins several GeomParts into one. Vertex attributes are appended in argument order, and each
     * part's indexes are shifted by the number of vertices that precede it. The result takes the
     * material type of the first part only.
     */
    public static GeomPart merge( GeomPart... parts ) {
        // An empty argument list fails here with an ArrayIndexOutOfBoundsException, since parts[0]
        // does not exist.
        GeomPart part = new GeomPart(parts[0].getMaterialType());
        int vertCount = 0;
        int indexCount = 0;
        // First pass sizes the output arrays, so each array is allocated exactly once.
        for( GeomPart p : parts ) {
            vertCount += p.getVertexCount();
            indexCount += p.getIndexes().length;
        }
 
        float[] verts = new float[vertCount * 3];
        float[] norms = new float[vertCount * 3];
        float[] tans = new float[vertCount * 3];
        float[] texes = new float[vertCount * 2];
        // Indexes are stored as short. A rebased index above 32767 wraps when cast, so the total
        // vertex count must fit in that range.
        short[] indexes = new short[indexCount];
 
        // baseCoord counts the vertices already written, while base3 and base2 are float offsets
        // into the 3-component and 2-component arrays.
        int baseCoord = 0;
        int base3 = 0;
        int base2 = 0;
        int indexIndex = 0;
        for( GeomPart p : parts ) {
            System.arraycopy(p.getCoords(), 0, verts, base3, p.getCoords().length);
            System.arraycopy(p.getNormals(), 0, norms, base3, p.getNormals().length);
            System.arraycopy(p.getTangents(), 0, tans, base3, p.getTangents().length);
            System.arraycopy(p.getTexCoords(), 0, texes, base2, p.getTexCoords().length);
            // Offsets advance by the source array lengths, so each part's coords, normals and
            // tangents must have matching lengths for the arrays to stay aligned.
            base3 += p.getCoords().length;
            base2 += p.getTexCoords().length;
 
            // Offset each part's indexes by the vertexes already merged
            short[] srcIndexes = p.getIndexes();
            for( int i = 0; i < srcIndexes.length; i++ ) {
                indexes[indexIndex++] = (short)(srcIndexes[i] + baseCoord);
            }
            // Example: merging a 4-vertex part with a 3-vertex part turns the second part's index
            // 0 into 4 and its index 2 into 6; verts ends with 21 floats and texes with 14.
            baseCoord += p.getVertexCount();
        }
 
        part.setCoords(verts);
        part.setNormals(norms);
        part.setTangents(tans);
        part.setTexCoords(texes);
        part.setIndexes(indexes);
        return part;
    }
 
    /**
     * Builds a hollow corner whose geometry all goes into the inner part, so the block factory
     * gets no direction parts. The surfaces are the two top triangles, eight outside skirt
     * triangles, the two matching bottom triangles and eight inside skirt triangles.
     */
    public static DefaultBlockFactory createCornerFactory(MaterialType mt) {
        GeomPartBuilder pb = new GeomPartBuilder();
        // Every vertex added to this builder takes this material.
        pb.material(mt);
 
        // Each triangle adds three fresh vertices, so shared positions are repeated with
        // per-triangle tangents instead of being indexed twice.
        pb.vertex(1, 1, 1).uv(0.3, 0.3).normal(0, 1, 0).tangent(-1, 0, 0);
        pb.vertex(1, 0, 0).uv(0.7, 0.3).normal(0, 0.9806, -0.1961).tangent(-1, 0, 0);
        pb.vertex(0, 0, 0).uv(0.7, 0.7).normal(-0.1925, 0.9623, -0.1925).tangent(-1, 0, 0);
        // The argument to indexes grows by three per triangle (0, 3, 6 …), matching the number of
        // vertices already added, while the local indexes 0,1,2 stay the same.
        pb.indexes(0).set(new int[] {0, 1, 2});
 
        // The second top triangle repeats (1,1,1) and (0,0,0) with a tangent along +z instead of
        // -x.
        pb.vertex(1, 1, 1).uv(0.3, 0.3).normal(0, 1, 0).tangent(0, 0, 1);
        pb.vertex(0, 0, 0).uv(0.7, 0.7).normal(-0.1925, 0.9623, -0.1925).tangent(0, 0, 1);
        pb.vertex(0, 0, 1).uv(0.3, 0.7).normal(-0.1961, 0.9806, 0).tangent(0, 0, 1);
        pb.indexes(3).set(new int[] {0, 1, 2});
        // tops now holds the two triangles that cover the sloped surface from (1,1,1) down to y=0.
        GeomPart tops = pb.build();
 
        // A fresh builder, so the skirt triangles start again at vertex 0 and index base 0.
        pb = new GeomPartBuilder();
        pb.material(mt);
 
        // Vertices on the sloped surface keep the tops' UVs, such as (0.3,0.3) at (1,1,1). The
        // outer skirt vertices, which lie past the cube, take UVs of 0 or 1.
        pb.vertex(1, 1, 1).uv(0.3, 0.3).normal(0, 1, 0).tangent(0, 0, -1);
        pb.vertex(1.1, -0.9, -0.2).uv(1, 0).normal(0.9901, -0.099, -0.099).tangent(0, 0, -1);
        pb.vertex(1, 0, 0).uv(0.7, 0.3).normal(0, 0.9806, -0.1961).tangent(0, 0, -1);
        pb.indexes(0).set(new int[] {0, 1, 2});
 
        pb.vertex(1, 1, 1).uv(0.3, 0.3).normal(0, 1, 0).tangent(0, 0, -1);
        pb.vertex(1.3, 0.21, 1.3).uv(0, 0).normal(0.7001, 0.14, 0.7001).tangent(0, 0, -1);
        pb.vertex(1.1, -0.9, -0.2).uv(1, 0).normal(0.9901, -0.099, -0.099).tangent(0, 0, -1);
        pb.indexes(3).set(new int[] {0, 1, 2});

        // These two triangles hang from the edge (1,0,0)-(0,0,0), down to vertices at y=-0.9.
        pb.vertex(1, 0, 0).uv(0.7, 0.3).normal(0, 0.9806, -0.1961).tangent(-1, 0, 0);
        pb.vertex(1.1, -0.9, -0.2).uv(1, 0).normal(0.9901, -0.099, -0.099).tangent(-1, 0, 0);
        pb.vertex(0, 0, 0).uv(0.7, 0.7).normal(-0.1925, 0.9623, -0.1925).tangent(-1, 0, 0);
        pb.indexes(6).set(new int[] {0, 1, 2});
 
        pb.vertex(0, 0, 0).uv(0.7, 0.7).normal(-0.1925, 0.9623, -0.1925).tangent(-1, 0, 0);
        pb.vertex(1.1, -0.9, -0.2).uv(1, 0).normal(0.9901, -0.099, -0.099).tangent(-1, 0, 0);
        pb.vertex(-0.1, -0.9, -0.1).uv(1, 1).normal(-0.6804, -0.2722, -0.6804).tangent(-1, 0, 0);
        pb.indexes(9).set(new int[] {0, 1, 2});
 
        // The skirt along the edge (0,0,0)-(0,0,1) continues to (-0.1,-0.9,1.3).
        pb.vertex(-0.1, -0.9, -0.1).uv(1, 1).normal(-0.6804, -0.2722, -0.6804).tangent(0, 0, 1);
        pb.vertex(-0.1, -0.9, 1.3).uv(0, 1).normal(-0.099, -0.099, 0.9901).tangent(0, 0, 1);
        pb.vertex(0, 0, 1).uv(0.3, 0.7).normal(-0.1961, 0.9806, 0).tangent(0, 0, 1);
        pb.indexes(12).set(new int[] {0, 1, 2});
 
        pb.vertex(0, 0, 0).uv(0.7, 0.7).normal(-0.1925, 0.9623, -0.1925).tangent(0, 0, 1);
        pb.vertex(-0.1, -0.9, -0.1).uv(1, 1).normal(-0.6804, -0.2722, -0.6804).tangent(0, 0, 1);
        pb.vertex(0, 0, 1).uv(0.3, 0.7).normal(-0.1961, 0.9806, 0).tangent(0, 0, 1);
        pb.indexes(15).set(new int[] {0, 1, 2});
 
        // The last pair closes the skirt around (1,1,1) through the outer vertex (1.3,0.21,1.3).
        pb.vertex(1, 1, 1).uv(0.3, 0.3).normal(0, 1, 0).tangent(1, 0, 0);
        pb.vertex(0, 0, 1).uv(0.3, 0.7).normal(-0.1961, 0.9806, 0).tangent(1, 0, 0);
        pb.vertex(1.3, 0.21, 1.3).uv(0, 0).normal(0.7001, 0.14, 0.7001).tangent(1, 0, 0);
        pb.indexes(18).set(new int[] {0, 1, 2});
 
        pb.vertex(0, 0, 1).uv(0.3, 0.7).normal(-0.1961, 0.9806, 0).tangent(1, 0, 0);
        pb.vertex(-0.1, -0.9, 1.3).uv(0, 1).normal(-0.099, -0.099, 0.9901).tangent(1, 0, 0);
        pb.vertex(1.3, 0.21, 1.3).uv(0, 0).normal(0.7001, 0.14, 0.7001).tangent(1, 0, 0);
        pb.indexes(21).set(new int[] {0, 1, 2});
 
        GeomPart outsideFringe = pb.build();
 
        // The bottoms are the two top triangles with their last two vertices swapped and their
        // normals negated, so they face the underside. They use the 0.2..0.8 UVs.
        pb = new GeomPartBuilder();
        pb.material(mt);
 
        pb.vertex(1, 1, 1).uv(0.2, 0.2).normal(0, -1, 0).tangent(1, 0, 0);
        pb.vertex(0, 0, 0).uv(0.8, 0.8).normal(0.1925, -0.9623, 0.1925).tangent(1, 0, 0);
        pb.vertex(1, 0, 0).uv(0.2, 0.8).normal(0, -0.9806, 0.1961).tangent(1, 0, 0);
        pb.indexes(0).set(new int[] {0, 1, 2});
 
        pb.vertex(1, 1, 1).uv(0.2, 0.2).normal(0, -1, 0).tangent(0, 0, -1);
        pb.vertex(0, 0, 1).uv(0.8, 0.2).normal(0.1961, -0.9806, 0).tangent(0, 0, -1);
        pb.vertex(0, 0, 0).uv(0.8, 0.8).normal(0.1925, -0.9623, 0.1925).tangent(0, 0, -1);
        pb.indexes(3).set(new int[] {0, 1, 2});

 
        GeomPart bottoms = pb.build();
 
        // The inside skirt repeats the eight outside skirt triangles with reversed vertex order
        // and negated normals. Its shared vertices keep the bottoms' UVs, such as (0.2,0.8) at
        // (1,0,0).
        pb = new GeomPartBuilder();
        pb.material(mt);
        pb.vertex(1, 1, 1).uv(0.2, 0.2).normal(0, -1, 0).tangent(0, 0, 1);
        pb.vertex(1, 0, 0).uv(0.2, 0.8).normal(0, -0.9806, 0.1961).tangent(0, 0, 1);
        pb.vertex(1.1, -0.9, -0.2).uv(0, 1).normal(-0.9901, 0.099, 0.099).tangent(0, 0, 1);
        pb.indexes(0).set(new int[] {0, 1, 2});
 
        pb.vertex(1, 1, 1).uv(0.2, 0.2).normal(0, -1, 0).tangent(0, 0, 1);
        pb.vertex(1.1, -0.9, -0.2).uv(0, 1).normal(-0.9901, 0.099, 0.099).tangent(0, 0, 1);
        pb.vertex(1.3, 0.21, 1.3).uv(0, 0).normal(-0.7001, -0.14, -0.7001).tangent(0, 0, 1);
        pb.indexes(3).set(new int[] {0, 1, 2});
 
        pb.vertex(1, 0, 0).uv(0.2, 0.8).normal(0, -0.9806, 0.1961).tangent(1, 0, 0);
        pb.vertex(0, 0, 0).uv(0.8, 0.8).normal(0.1925, -0.9623, 0.1925).tangent(1, 0, 0);
        pb.vertex(1.1, -0.9, -0.2).uv(0, 1).normal(-0.9901, 0.099, 0.099).tangent(1, 0, 0);
        pb.indexes(6).set(new int[] {0, 1, 2});
 
        pb.vertex(0, 0, 0).uv(0.8, 0.8).normal(0.1925, -0.9623, 0.1925).tangent(1, 0, 0);
        pb.vertex(-0.1, -0.9, -0.1).uv(1, 1).normal(0.6804, 0.2722, 0.6804).tangent(1, 0, 0);
        pb.vertex(1.1, -0.9, -0.2).uv(0, 1).normal(-0.9901, 0.099, 0.099).tangent(1, 0, 0);
        pb.indexes(9).set(new int[] {0, 1, 2});
 
        pb.vertex(-0.1, -0.9, -0.1).uv(1, 1).normal(0.6804, 0.2722, 0.6804).tangent(0, 0, -1);
        pb.vertex(0, 0, 1).uv(0.8, 0.2).normal(0.1961, -0.9806, 0).tangent(0, 0, -1);
        pb.vertex(-0.1, -0.9, 1.3).uv(1, 0).normal(0.099, 0.099, -0.9901).tangent(0, 0, -1);
        pb.indexes(12).set(new int[] {0, 1, 2});
 
        pb.vertex(0, 0, 0).uv(0.8, 0.8).normal(0.1925, -0.9623, 0.1925).tangent(0, 0, -1);
        pb.vertex(0, 0, 1).uv(0.8, 0.2).normal(0.1961, -0.9806, 0).tangent(0, 0, -1);
        pb.vertex(-0.1, -0.9, -0.1).uv(1, 1).normal(0.6804, 0.2722, 0.6804).tangent(0, 0, -1);
        pb.indexes(15).set(new int[] {0, 1, 2});
 
        pb.vertex(1, 1, 1).uv(0.2, 0.2).normal(0, -1, 0).tangent(-1, 0, 0);
        pb.vertex(1.3, 0.21, 1.3).uv(0, 0).normal(-0.7001, -0.14, -0.7001).tangent(-1, 0, 0);
        pb.vertex(0, 0, 1).uv(0.8, 0.2).normal(0.1961, -0.9806, 0).tangent(-1, 0, 0);
        pb.indexes(18).set(new int[] {0, 1, 2});
 
        pb.vertex(0, 0, 1).uv(0.8, 0.2).normal(0.1961, -0.9806, 0).tangent(-1, 0, 0);
        pb.vertex(1.3, 0.21, 1.3).uv(0, 0).normal(-0.7001, -0.14, -0.7001).tangent(-1, 0, 0);
        pb.vertex(-0.1, -0.9, 1.3).uv(1, 0).normal(0.099, 0.099, -0.9901).tangent(-1, 0, 0);
        pb.indexes(21).set(new int[] {0, 1, 2});

 
        GeomPart insideFringe = pb.build();
 
        // As in the wedge, this is the bounding box volume, 1 for the unit bounds.
        double x = max.x-min.x;
        double y = max.y-min.y;
        double z = max.z-min.z;
 
      double volume = x*y*z;      
      // A second build from the inside-skirt builder, whose result feeds the two log lines below.
      GeomPart part = pb.build();
            
      log.info("Created part:" + part);
      // Logs the geometry capabilities computed for that built part.
      log.info( " caps:" + part.calculateGeomCaps());
      
        // The array order is top, outside skirt, bottom and inside skirt, and NULL_SHAPE is passed
        // as the boundary shape.
        PartFactory inner = new DefaultPartFactory(BoundaryShapes.NULL_SHAPE, min, max, new GeomPart[] {tops, outsideFringe, bottoms, insideFringe});
 
         // A null parts array means no per-direction geometry; the whole corner comes from the
         // inner part.
         return new DefaultBlockFactory(null, inner, solid, transparency, volume, min, max);
 
    }
    
    
}

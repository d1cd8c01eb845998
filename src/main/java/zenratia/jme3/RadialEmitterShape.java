/*
 * Supplies particle emission points on the outline of an axis-aligned ellipse lying in the XY
 * plane at the center's z. getRandomPoint hands off to getRandomPointAndNormal, which picks a
 * random angle, writes the unscaled (cos, sin, 0) direction into the optional normal and scales
 * cos and sin by half the size around the center. deepClone, jmeClone with cloneFields, and write
 * with read each carry the center and size vectors. The no-arg constructor leaves both null, so
 * they must come from read or cloning before a point is requested.
 */
package zenratia.jme3;

import com.jme3.effect.shapes.EmitterShape;
import com.jme3.export.InputCapsule;
import com.jme3.export.JmeExporter;
import com.jme3.export.JmeImporter;
import com.jme3.export.OutputCapsule;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.util.clone.Cloner;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A simple emitter shape that emits a point on the periphery of
 *  a circle shape.
 *
 */
public class RadialEmitterShape implements EmitterShape {
    static Logger log = LoggerFactory.getLogger(RadialEmitterShape.class);

    private Vector3f center;
    private Vector2f size; // full extents of the ellipse along x and y

    public RadialEmitterShape() {
    }

    public RadialEmitterShape(Vector3f center, Vector2f size) {
        this.center = center;
        this.size = size;
    }

    @Override
    public void getRandomPoint(Vector3f store) {
        getRandomPointAndNormal(store, null);
    }

    @Override
    public void getRandomPointAndNormal(Vector3f store, Vector3f normal) {
        // Picks a uniformly random angle, so when size.x != size.y the points
        // are not evenly spread along the perimeter.
        double rads = Math.random() * Math.PI * 2;
        double x = Math.cos(rads);
        double y = Math.sin(rads);
        if (normal != null) {
            normal.set((float)x, (float)y, 0);
        }
        // Half of size is the radius on each axis, e.g. center (0,0,0) and size (4,2) give (2,0,0)
        // at angle 0 and (0,1,0) at angle pi/2.
        x = center.x + (x * 0.5 * size.x);
        y = center.y + (y * 0.5 * size.y);
        float z = center.z;
        store.set((float)x, (float)y, z);
    }

    @Override
    public RadialEmitterShape deepClone() {
        try {
            RadialEmitterShape clone = (RadialEmitterShape)super.clone();
            // Copies the vectors so the clone and the original do not share and mutate the same
            // center or size.
            clone.center = center.clone();
            clone.size = size.clone();
            return clone;
        } catch( CloneNotSupportedException e ) {
            throw new AssertionError();
        }
     }

    public Object jmeClone() {
        try {
            // Shallow copy only; the Cloner then calls cloneFields on the result to replace the
            // shared vectors with its own clones.
            return super.clone();
        } catch( CloneNotSupportedException ex ) {
            throw new AssertionError();
        }
    }

    public void cloneFields( Cloner cloner, Object original ) {
        this.center = cloner.clone(center);
        this.size = cloner.clone(size);
    }

    @Override
    public void write(JmeExporter ex) throws IOException {
        OutputCapsule oc = ex.getCapsule(this);
        oc.write(center, "center", null);
        oc.write(size, "size", null);
    }

    @Override
    public void read(JmeImporter im) throws IOException {
        InputCapsule ic = im.getCapsule(this);
        center = (Vector3f) ic.readSavable("center", null);
        size = (Vector2f) ic.readSavable("size", null);
    }
}

/*
 * Checks that RadialEmitterShape puts every point on an ellipse in the plane z = center.z. Each
 * normal must be of unit length, lie in that plane and point away from the centre. The checks run
 * for particles from a real emitter, for deep and emitter clones after the original vectors
 * change, and for a shape read back through jME's binary exporter.
 */
package zenratia.jme3;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.effect.Particle;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.effect.shapes.EmitterShape;
import com.jme3.export.binary.BinaryExporter;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RadialEmitterShapeTest {

    // An ellipse around (1, 2, 3) with radii 2 and 1
    final Vector3f center = new Vector3f(1, 2, 3);
    /**
     * The size is the full width and height of the ellipse, so the radii are half of it: 2 along x
     * and 1 along y.
     */
    final Vector2f size = new Vector2f(4, 2);

    static void assertOnEllipse( Vector3f p ) {
        // Scaling each offset by its radius turns the ellipse into the unit circle. For example,
        // (3, 2) gives ex = 1 and ey = 0, so the sum is 1.
        float ex = (p.x - 1) / 2;
        float ey = p.y - 2;
        assertEquals(1, ex * ex + ey * ey, 1e-4, p.toString());
        assertEquals(3, p.z, 1e-6);
    }

    static void assertEmitsOnEllipse( EmitterShape shape ) {
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f();
        for( int i = 0; i < 50; i++ ) {
            shape.getRandomPointAndNormal(p, n);
            assertOnEllipse(p);
            assertEquals(1, n.length(), 1e-5);
            assertEquals(0, n.z);
            // A positive dot product with the offset from the centre means the normal points
            // outward, not toward the centre.
            assertTrue(n.dot(p.subtract(1, 2, 3)) > 0, "outward");
            shape.getRandomPoint(p);
            assertOnEllipse(p);
        }
    }

    ParticleEmitter emitter() {
        ParticleEmitter emitter = new ParticleEmitter("ring", ParticleMesh.Type.Triangle, 30);
        emitter.setShape(new RadialEmitterShape(center, size));
        emitter.setGravity(0, 0, 0);
        emitter.getParticleInfluencer().setInitialVelocity(Vector3f.ZERO);
        return emitter;
    }

    @Test
    void emitterStartsParticlesOnTheRim() {
        ParticleEmitter emitter = emitter();
        emitter.emitAllParticles();
        for( Particle p : emitter.getParticles() ) {
            assertOnEllipse(p.position);
        }
        assertEmitsOnEllipse(emitter.getShape());
    }

    @Test
    void clonesShareNoVectors() {
        ParticleEmitter emitter = emitter();
        EmitterShape shape = emitter.getShape();
        EmitterShape deep = shape.deepClone();
        EmitterShape cloned = emitter.clone().getShape();
        assertNotSame(shape, cloned);
        // These are the very vectors the emitter's shape was built from. If a clone shared them,
        // its centre would jump to (100, 100, 100) with a zero size, and the ellipse checks would
        // fail.
        center.set(100, 100, 100);
        size.set(0, 0);
        assertEmitsOnEllipse(deep);
        assertEmitsOnEllipse(cloned);
    }

    @Test
    void readsBackWhatItWrote() {
        // saveAndLoad writes the emitter to binary and reads it back, so the shape's own write and
        // read must keep the centre and size.
        ParticleEmitter loaded = BinaryExporter.saveAndLoad(new DesktopAssetManager(true), emitter());
        assertTrue(loaded.getShape() instanceof RadialEmitterShape);
        assertEmitsOnEllipse(loaded.getShape());
    }
}

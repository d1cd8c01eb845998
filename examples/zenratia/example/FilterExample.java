/*
 * Renders a lit test scene and draws it through one full-screen filter. The choice is fixed at
 * construction by the portal flag, which main sets from its first argument. simpleInitApp places
 * the camera, a thin floor and four coloured boxes under a directional and an ambient light. It
 * adds a particle ring whose emitter shape puts every particle on an ellipse. It finally attaches
 * a FilterPostProcessor to the viewport holding either the PortalBlindnessFilter or the
 * HandDrawnFilter.
 */
package zenratia.example;

import com.jme3.app.SimpleApplication;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;
import com.jme3.system.AppSettings;

import zenratia.jme3.RadialEmitterShape;
import zenratia.post.HandDrawnFilter;
import zenratia.post.PortalBlindnessFilter;

/**
 * A floor, a few lit boxes and a ring of particles, drawn through the HandDrawnFilter, or
 * through the PortalBlindnessFilter when the first argument is "portal".
 */
public class FilterExample extends SimpleApplication {

    /**
     * This is read only once, in simpleInitApp, so it decides the filter for the whole run.
     */
    private final boolean portal;

    public FilterExample( boolean portal ) {
        this.portal = portal;
    }

    public static void main( String... args ) {
        // The length is checked before args[0] is read, so running with no arguments picks the
        // HandDrawnFilter instead of throwing.
        FilterExample app = new FilterExample(args.length > 0 && "portal".equals(args[0]));
        AppSettings settings = new AppSettings(true);
        // Passing null starts the app with no audio renderer.
        settings.setAudioRenderer(null);
        app.setSettings(settings);
        // Skips jME's settings dialog and starts with the settings given above.
        app.setShowSettings(false);
        app.start();
    }

    /**
     * A jME Box takes half extents, so size is half the edge. Raising the centre by size puts the
     * bottom face on y = 0. UseMaterialColors makes the Lighting material take the Diffuse and
     * Ambient colours set here.
     */
    private Geometry box( String name, float x, float z, float size, ColorRGBA color ) {
        Geometry geom = new Geometry(name, new Box(size, size, size));
        Material mat = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        mat.setBoolean("UseMaterialColors", true);
        mat.setColor("Diffuse", color);
        mat.setColor("Ambient", color);
        geom.setMaterial(mat);
        geom.setLocalTranslation(x, size, z);
        rootNode.attachChild(geom);
        return geom;
    }

    @Override
    public void simpleInitApp() {
        cam.setLocation(new Vector3f(0, 4, 12));
        cam.lookAt(new Vector3f(0, 1, 0), Vector3f.UNIT_Y);
        flyCam.setMoveSpeed(10);
        viewPort.setBackgroundColor(new ColorRGBA(0.5f, 0.7f, 0.9f, 1));

        // The floor starts as a box of half extent 1. Scaling it to 20 by 0.01 by 25 gives 40 by
        // 0.02 by 50. Setting the translation again moves it from y = 1 down to y = 0, where the
        // boxes stand.
        Geometry floor = box("floor", 0, -10, 1, ColorRGBA.LightGray);
        floor.setLocalScale(20, 0.01f, 25);
        floor.setLocalTranslation(0, 0, -10);
        box("red", -3, 4, 1, ColorRGBA.Red);
        box("green", 2, 0, 1.5f, ColorRGBA.Green);
        box("blue", -1, -8, 2, ColorRGBA.Blue);
        box("yellow", 5, -18, 2.5f, ColorRGBA.Yellow);

        DirectionalLight sun = new DirectionalLight(new Vector3f(-0.5f, -1, -0.3f).normalizeLocal());
        rootNode.addLight(sun);
        rootNode.addLight(new AmbientLight(ColorRGBA.White.mult(0.3f)));

        // With zero gravity and zero initial velocity, particles stay where the shape emits them.
        // Going by the shape test, where a size of (4, 2) gives radii 2 and 1, a size of (6, 3)
        // gives a rim with radii 3 and 1.5 around (0, 3, 2).
        ParticleEmitter ring = new ParticleEmitter("ring", ParticleMesh.Type.Triangle, 300);
        Material dot = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
        dot.setTexture("Texture", assetManager.loadTexture("Common/Textures/dot.png"));
        ring.setMaterial(dot);
        ring.setShape(new RadialEmitterShape(new Vector3f(0, 3, 2), new Vector2f(6, 3)));
        ring.setStartColor(ColorRGBA.Orange);
        ring.setEndColor(ColorRGBA.Red);
        ring.setStartSize(0.2f);
        ring.setEndSize(0.1f);
        ring.setGravity(0, 0, 0);
        ring.getParticleInfluencer().setInitialVelocity(Vector3f.ZERO);
        ring.setParticlesPerSec(150);
        rootNode.attachChild(ring);

        FilterPostProcessor fpp = new FilterPostProcessor(assetManager);
        // The three PortalBlindnessFilter arguments are the cloud colour, the background colour
        // and the fade distance. The filter test reads them back as CloudColor, BackgroundColor
        // and FadeDistance.
        fpp.addFilter(portal ? new PortalBlindnessFilter(new ColorRGBA(0.8f, 0.7f, 1, 1), ColorRGBA.Black, 15)
                             : new HandDrawnFilter());
        viewPort.addProcessor(fpp);
    }
}

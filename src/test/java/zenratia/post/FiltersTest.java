/*
 * Builds both post filters through a desktop asset manager and the project's resources, then
 * checks their materials. Values set before initFilter, and again after it, must show in the
 * getters and in the material parameters. The material definitions must declare the inputs the
 * filter pipeline sets. Each fragment shader's source must use m_ plus every parameter name
 * checked. The HandDrawnFilter must also keep its values and its Noise texture across
 * reloadMaterial.
 */
package zenratia.post;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.texture.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The filters' materials through jME's desktop asset manager and the project's resources.
 */
class FiltersTest {

    /**
     * The true argument loads jME's default asset config. The instance is shared by all tests.
     */
    static final AssetManager assets = new DesktopAssetManager(true);

    /**
     * Each name drives reflection. HandDrawnFilter needs a setX(float) and a getX for it, and its
     * material needs a parameter of the same name.
     */
    static final String[] VALUES = { "WaterColorStrength", "SaturationThreshold", "SaturationMargin",
            "BrightnessThreshold", "BrightnessMargin", "BrightnessCutoff", "LineStrength", "SketchRandomness",
            "ColorEdgeStrength", "DepthEdgeStrength", "NearEdgeFactor", "NearEdgeExposure", "MidEdgeFactor",
            "MidEdgeExposure", "DepthFadeExponent", "DepthFadeFactor", "ShadingStrength", "CrossHatchThreshold",
            "ShadingContrast" };

    /**
     * Each parameter gets base + i, so every value differs, and mixing up any two of them fails
     * the checks.
     */
    static void setAll( HandDrawnFilter f, float base ) throws Exception {
        for( int i = 0; i < VALUES.length; i++ ) {
            HandDrawnFilter.class.getMethod("set" + VALUES[i], float.class).invoke(f, base + i);
        }
    }

    static void assertAll( HandDrawnFilter f, float base ) throws Exception {
        Material m = f.getMaterial();
        for( int i = 0; i < VALUES.length; i++ ) {
            assertEquals(base + i, HandDrawnFilter.class.getMethod("get" + VALUES[i]).invoke(f));
            assertEquals(base + i, (float)m.getParamValue(VALUES[i]), VALUES[i]);
        }
        // Each of these four textures must wrap with Repeat along S.
        for( String name : new String[] { "Noise", "Background", "Sketch", "SketchLight" } ) {
            Texture t = (Texture)m.getParamValue(name);
            assertEquals(Texture.WrapMode.Repeat, t.getWrap(Texture.WrapAxis.S), name);
        }
    }

    /**
     * These five parameters are the inputs the filter pipeline supplies, so the material
     * definition must declare them. The fragment shader is read from the classpath, and a missing
     * resource leaves in null so the test fails.
     */
    static void assertPostParams( Material m, String fragment, String... params ) throws IOException {
        for( String name : new String[] { "Texture", "DepthTexture", "NumSamples", "NumSamplesDepth", "BoundDrawBuffer" } ) {
            assertNotNull(m.getMaterialDef().getMaterialParam(name), name);
        }
        String source;
        try( InputStream in = FiltersTest.class.getResourceAsStream(fragment) ) {
            source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for( String name : params ) {
            assertTrue(source.contains("m_" + name), fragment + " uses " + name);
        }
    }

    @Test
    void handDrawnTakesValuesBeforeAndAfterStartAndKeepsThemOnReload() throws Exception {
        HandDrawnFilter f = new HandDrawnFilter();
        setAll(f, 10);
        // Values are set before initFilter. It runs with no render manager or viewport and a 64 by
        // 64 size.
        f.initFilter(assets, null, null, 64, 64);
        assertTrue(f.isRequiresDepthTexture());
        assertAll(f, 10);
        assertPostParams(f.getMaterial(), "/MatDefs/HandDrawn.frag", VALUES);

        // Once the filter has started, the setters must reach the live material.
        setAll(f, 50);
        assertAll(f, 50);

        Material old = f.getMaterial();
        // reloadMaterial builds a new material. It must carry every value over and reuse the same
        // Noise texture.
        f.reloadMaterial();
        assertNotSame(old, f.getMaterial());
        assertAll(f, 50);
        assertSame(old.getParamValue("Noise"), f.getMaterial().getParamValue("Noise"));
    }

    @Test
    void portalBlindnessTakesValuesBeforeAndAfterStart() throws Exception {
        PortalBlindnessFilter f = new PortalBlindnessFilter();
        // The setters run before initFilter. CloudColor and BackgroundColor are left at their
        // defaults of white and black.
        f.setFadeDistance(9);
        f.setFadeMinimum(0.2f);
        f.setAlpha(0.5f);
        f.initFilter(assets, null, null, 64, 64);
        Material m = f.getMaterial();
        assertEquals(9f, (float)m.getParamValue("FadeDistance"));
        assertEquals(0.2f, (float)m.getParamValue("FadeMinimum"));
        assertEquals(0.5f, (float)m.getParamValue("Alpha"));
        assertEquals(ColorRGBA.White, m.getParamValue("CloudColor"));
        assertEquals(ColorRGBA.Black, m.getParamValue("BackgroundColor"));
        assertEquals(Texture.WrapMode.Repeat, ((Texture)m.getParamValue("NoiseMap")).getWrap(Texture.WrapAxis.T));
        assertPostParams(m, "/MatDefs/PortalBlindness.frag",
                         "FadeDistance", "FadeMinimum", "Alpha", "CloudColor", "BackgroundColor", "NoiseMap");

        // m was captured before these calls, so the setters update the same material in place.
        f.setFadeDistance(3);
        f.setFadeMinimum(0.4f);
        f.setAlpha(0.7f);
        assertEquals(3f, (float)m.getParamValue("FadeDistance"));
        assertEquals(0.4f, (float)m.getParamValue("FadeMinimum"));
        assertEquals(0.7f, (float)m.getParamValue("Alpha"));
    }

    @Test
    void portalBlindnessWithColorsAndDistance() {
        ColorRGBA cloud = new ColorRGBA(0.8f, 0.7f, 1, 1);
        // The third constructor argument becomes FadeDistance.
        PortalBlindnessFilter f = new PortalBlindnessFilter(cloud, ColorRGBA.Blue, 12);
        f.initFilter(assets, null, null, 64, 64);
        Material m = f.getMaterial();
        assertEquals(cloud, m.getParamValue("CloudColor"));
        assertEquals(ColorRGBA.Blue, m.getParamValue("BackgroundColor"));
        assertEquals(12f, (float)m.getParamValue("FadeDistance"));
    }
}

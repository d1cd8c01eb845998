/*
 * Draws the rendered scene through a hand-drawn style material as one full-screen filter pass that
 * also needs the depth texture. initFilter keeps the asset manager and calls reloadMaterial, which
 * builds the material, loads four repeating textures and pushes every tuning field through its
 * setter. Because the setters are the one path from a field to the material, reloadMaterial and
 * outside callers share them, and a value set before initialization waits in its field. postFrame
 * does nothing, so all of the filter's effect comes from the material.
 */
package zenratia.post;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.post.Filter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.texture.FrameBuffer;
import com.jme3.texture.Texture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full-screen jME post filter that draws the scene through the "MatDefs/HandDrawn.j3md" material,
 * with one tuning float per shader parameter. Each setter always stores the field and writes the
 * value into the material once the material exists; reloadMaterial writes every field onto each
 * new material.
 */
public class HandDrawnFilter extends Filter {

    static Logger log = LoggerFactory.getLogger( HandDrawnFilter.class );
    
    /**
     * Stored by initFilter. reloadMaterial builds the material and loads textures through it, so
     * reloadMaterial depends on initFilter having run first.
     */
    private AssetManager assets;
    /**
     * The four textures stay null until the first reloadMaterial loads them. Later reloads find
     * them non-null, reuse the same objects and only bind them to the new material.
     */
    private Texture noise;
    private Texture background;
    private Texture sketch;
    private Texture sketchLight;

    /**
     * The initializers are the starting shader values. A filter used without any setter call gets
     * these values once reloadMaterial writes them, for example a water color strength of 0 and a
     * cross hatch threshold of 0.6.
     */
    private float waterColorStrength = 0;    
    private float saturationThreshold = 0.3f;
    private float saturationMargin = 0.3f;
    private float brightnessThreshold = 0.3f;
    private float brightnessMargin = 0.3f;
    private float brightnessCutoff = 1;
    private float lineStrength = 1.0f;
    private float sketchRandomness = 1.0f;
    private float colorEdgeStrength = 1.0f;
    private float depthEdgeStrength = 1.0f;
    private float nearEdgeFactor = 1.0f;
    private float nearEdgeExposure = 0.8f;
    private float midEdgeFactor = 1.0f;
    private float midEdgeExposure = 0.9f;
    private float depthFadeExponent = 4.0f;
    private float depthFadeFactor = 1.0f;
    private float shadingStrength = 1.0f;
    private float crossHatchThreshold = 0.6f;
    private float shadingContrast = 1.0f;
    
    /**
     * A value set before the material exists is kept in the field, and reloadMaterial writes it
     * when it creates the material.
     */
    public void setWaterColorStrength( float f ) {
        this.waterColorStrength = f;
        if( material != null )
            material.setFloat( "WaterColorStrength", f );
    }
    
    public float getWaterColorStrength() {
        return waterColorStrength;
    }

    /**
     * Each parameter name string must match a parameter declared in HandDrawn.j3md, because jME
     * rejects a name that the material definition lacks.
     */
    public void setSaturationThreshold( float f ) {
        this.saturationThreshold = f;
        if( material != null )
            material.setFloat( "SaturationThreshold", f );
    }
    
    public float getSaturationThreshold() {
        return saturationThreshold;
    }

    public void setSaturationMargin( float f ) {
        this.saturationMargin = f;
        if( material != null )
            material.setFloat( "SaturationMargin", f );
    }
    
    public float getSaturationMargin() {
        return saturationMargin;
    }

    public void setBrightnessThreshold( float f ) {
        this.brightnessThreshold = f;
        if( material != null )
            material.setFloat( "BrightnessThreshold", f );
    }
    
    public float getBrightnessThreshold() {
        return brightnessThreshold;
    }

    public void setBrightnessCutoff( float f ) {
        this.brightnessCutoff = f;
        if( material != null )
            material.setFloat( "BrightnessCutoff", f );
    }
    
    public float getBrightnessCutoff() {
        return brightnessCutoff;
    }

    public void setBrightnessMargin( float f ) {
        this.brightnessMargin = f;
        if( material != null )
            material.setFloat( "BrightnessMargin", f );
    }
    
    public float getBrightnessMargin() {
        return brightnessMargin;
    }

    public void setLineStrength( float f ) {
        this.lineStrength = f;
        if( material != null )
            material.setFloat( "LineStrength", f );
    }
    
    public float getLineStrength() {
        return lineStrength;
    }

    public void setSketchRandomness( float f ) {
        this.sketchRandomness = f;
        if( material != null )
            material.setFloat( "SketchRandomness", f );
    }
    
    public float getSketchRandomness() {
        return sketchRandomness;
    }

    public void setColorEdgeStrength( float f ) {
        this.colorEdgeStrength = f;
        if( material != null )
            material.setFloat( "ColorEdgeStrength", f );
    }
    
    public float getColorEdgeStrength() {
        return colorEdgeStrength;
    }

    public void setDepthEdgeStrength( float f ) {
        this.depthEdgeStrength = f;
        if( material != null )
            material.setFloat( "DepthEdgeStrength", f );
    }
    
    public float getDepthEdgeStrength() {
        return depthEdgeStrength;
    }

    public void setNearEdgeFactor( float f ) {
        this.nearEdgeFactor = f;
        if( material != null )
            material.setFloat( "NearEdgeFactor", f );
    }
    
    public float getNearEdgeFactor() {
        return nearEdgeFactor;
    }

    public void setNearEdgeExposure( float f ) {
        this.nearEdgeExposure = f;
        if( material != null )
            material.setFloat( "NearEdgeExposure", f );
    }
    
    public float getNearEdgeExposure() {
        return nearEdgeExposure;
    }

    public void setMidEdgeFactor( float f ) {
        this.midEdgeFactor = f;
        if( material != null )
            material.setFloat( "MidEdgeFactor", f );
    }
    
    public float getMidEdgeFactor() {
        return midEdgeFactor;
    }

    public void setMidEdgeExposure( float f ) {
        this.midEdgeExposure = f;
        if( material != null )
            material.setFloat( "MidEdgeExposure", f );
    }
    
    public float getMidEdgeExposure() {
        return midEdgeExposure;
    }

    public void setDepthFadeExponent( float f ) {
        this.depthFadeExponent = f;
        if( material != null )
            material.setFloat( "DepthFadeExponent", f );
    }
    
    public float getDepthFadeExponent() {
        return depthFadeExponent;
    }

    public void setDepthFadeFactor( float f ) {
        this.depthFadeFactor = f;
        if( material != null )
            material.setFloat( "DepthFadeFactor", f );
    }
    
    public float getDepthFadeFactor() {
        return depthFadeFactor;
    }

    public void setShadingStrength( float f ) {
        this.shadingStrength = f;
        if( material != null )
            material.setFloat( "ShadingStrength", f );
    }
    
    public float getShadingStrength() {
        return shadingStrength;
    }

    public void setCrossHatchThreshold( float f ) {
        this.crossHatchThreshold = f;
        if( material != null )
            material.setFloat( "CrossHatchThreshold", f );
    }
    
    public float getCrossHatchThreshold() {
        return crossHatchThreshold;
    }

    public void setShadingContrast( float f ) {
        this.shadingContrast = f;
        if( material != null )
            material.setFloat( "ShadingContrast", f );
    }
    
    public float getShadingContrast() {
        return shadingContrast;
    }

    /**
     * Replaces the material that getMaterial returns with a freshly built one. Textures already
     * held in fields are kept, and the tuning fields are copied over, so a reload changes the
     * material object but none of the values it carries.
     */
    public void reloadMaterial() {       
        this.material = new Material( assets, "MatDefs/HandDrawn.j3md" );
        // Repeat wrap makes lookups with coordinates outside 0..1 tile the image instead of
        // clamping to its edge pixels. The same null check and wrap setting apply to each of the
        // four textures.
        if( noise == null ) {
            noise = assets.loadTexture( "Textures/noise-x3-512.png" );
            noise.setWrap( Texture.WrapMode.Repeat );
        }
        if( background == null ) {
            background = assets.loadTexture( "Textures/sand.jpg" );
            background.setWrap( Texture.WrapMode.Repeat );
        }        
        if( sketch == null ) {
            sketch = assets.loadTexture( "Textures/sketch.png" );
            sketch.setWrap( Texture.WrapMode.Repeat );
        }
        if( sketchLight == null ) {
            sketchLight = assets.loadTexture( "Textures/sketch-light2.png" );
            sketchLight.setWrap( Texture.WrapMode.Repeat );
        }        
        // The texture bindings and the tuning values go onto every new Material, including ones
        // made by later reloads. Otherwise a reloaded material would have none of them.
        material.setTexture( "Noise", noise );
        material.setTexture( "Background", background );
        material.setTexture( "Sketch", sketch );
        material.setTexture( "SketchLight", sketchLight );
        // Each setter now finds a non-null material, so every call rewrites its field with the
        // same value and also writes the material. Routing through the setters keeps each
        // parameter name in one place.
        setWaterColorStrength( waterColorStrength );
        setSaturationThreshold( saturationThreshold );
        setSaturationMargin( saturationMargin );
        setBrightnessThreshold( brightnessThreshold );
        setBrightnessMargin( brightnessMargin );
        setBrightnessCutoff( brightnessCutoff );
        setLineStrength( lineStrength );
        setSketchRandomness( sketchRandomness );
        setColorEdgeStrength( colorEdgeStrength );
        setDepthEdgeStrength( depthEdgeStrength );
        setNearEdgeFactor( nearEdgeFactor );
        setNearEdgeExposure( nearEdgeExposure );
        setMidEdgeFactor( midEdgeFactor );
        setMidEdgeExposure( midEdgeExposure );
        setDepthFadeExponent( depthFadeExponent );
        setDepthFadeFactor( depthFadeFactor );
        setShadingStrength( shadingStrength );
        setCrossHatchThreshold( crossHatchThreshold );
        setShadingContrast( shadingContrast );
    }
 
    /**
     * Returning true makes the post processor render the scene depth and hand it to this filter's
     * material.
     */
    protected boolean isRequiresDepthTexture() {
        return true;
    }

    @Override
    protected void initFilter( AssetManager assets, RenderManager rm, ViewPort vp, int w, int h ) {
        // The assets field must be set before reloadMaterial runs, since the material and every
        // texture load go through it.
        this.assets = assets;
        reloadMaterial();
    }
 
    @Override
    protected Material getMaterial() {
         return material;
    }
 
    /**
     * Intentionally empty: nothing runs after the pass, so parameter changes reach the shader only
     * through the setters.
     */
    @Override
    protected void postFrame( RenderManager renderManager, ViewPort viewPort, 
                                             FrameBuffer prevFilterBuffer, FrameBuffer sceneBuffer ) {
    }
}

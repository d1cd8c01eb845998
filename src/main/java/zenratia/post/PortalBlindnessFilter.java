/*
 * Draws the scene through the PortalBlindness material as a full-screen pass that needs the depth
 * texture and a repeating noise texture. Colors, fade distance, fade minimum and alpha are kept in
 * fields. initFilter creates the material and copies every one of them in. The float setters
 * always update the field and touch the material only once it exists, so a value set before
 * initFilter takes effect when the material is built.
 */
package zenratia.post;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.post.Filter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.texture.Texture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalBlindnessFilter extends Filter {

    static Logger log = LoggerFactory.getLogger( PortalBlindnessFilter.class );

    /**
     * Cloned so that a caller changing the color object returned by a getter does not alter the
     * shared White and Black constants.
     */
    private ColorRGBA cloudColor = ColorRGBA.White.clone();
    private ColorRGBA backgroundColor = ColorRGBA.Black.clone();
    private float fadeDistance = 4.0f;
    private float fadeMinimum = 0.1f;
    private float alpha = 1;

    public PortalBlindnessFilter() {
        super( "PortalBlindnessFilter" );
    }

    /**
     * The given colors are stored as passed, not copied, so the getters return the caller's own
     * objects. fadeMinimum and alpha keep their field defaults.
     */
    public PortalBlindnessFilter( ColorRGBA cloudColor, ColorRGBA backgroundColor,
                                  float fadeDistance ) {
        this.cloudColor = cloudColor;
        this.backgroundColor = backgroundColor;
        this.fadeDistance = fadeDistance;
    }

    @Override
    protected boolean isRequiresDepthTexture() {
        return true;
    }

    @Override
    protected void initFilter( AssetManager manager, RenderManager renderManager, ViewPort vp,
                              int w, int h ) {

        // Every stored value goes onto the material here, since setter calls made before this
        // point only updated fields.
        this.material = new Material( manager, "MatDefs/PortalBlindness.j3md" );

        material.setColor( "CloudColor", cloudColor );
        material.setColor( "BackgroundColor", backgroundColor );
        material.setFloat( "FadeDistance", fadeDistance );
        material.setFloat( "FadeMinimum", fadeMinimum );
        material.setFloat( "Alpha", alpha );

        // Load up the noise map we'll use
        Texture texture = manager.loadTexture( "Textures/noise-x3-512.png" );
        texture.setWrap( Texture.WrapMode.Repeat );
        material.setTexture( "NoiseMap", texture );
    }

    @Override
    protected Material getMaterial() {
        return material;
    }

    /**
     * Before initFilter only the field changes, and initFilter then carries that value into the
     * material.
     */
    public void setFadeDistance( float f ) {
        if( material != null ) {
            material.setFloat( "FadeDistance", f );
        }
        this.fadeDistance = f;
    }

    public float getFadeDistance() {
        return fadeDistance;
    }

    public void setFadeMinimum( float f ) {
        if( material != null ) {
            material.setFloat( "FadeMinimum", f );
        }
        this.fadeMinimum = f;
    }

    public float getFadeMinimum() {
        return fadeMinimum;
    }

    public void setAlpha( float f ) {
        if( material != null ) {
            material.setFloat( "Alpha", f );
        }
        this.alpha = f;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns the stored object itself rather than a copy. Neither color has a setter.
     */
    public ColorRGBA getCloudColor() {
        return cloudColor;
    }

    public ColorRGBA getBackgroundColor() {
        return backgroundColor;
    }
}

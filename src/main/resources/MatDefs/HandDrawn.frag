#import "Common/ShaderLib/GLSLCompat.glsllib"
#import "Common/ShaderLib/MultiSample.glsllib"

uniform COLORTEXTURE m_Texture;
uniform DEPTHTEXTURE m_DepthTexture;
uniform sampler2D m_Noise;
uniform sampler2D m_Background;
uniform sampler2D m_Sketch;
uniform sampler2D m_SketchLight;

uniform float m_WaterColorStrength;
uniform float m_SaturationThreshold;
uniform float m_SaturationMargin;
uniform float m_BrightnessThreshold;
uniform float m_BrightnessMargin;
uniform float m_BrightnessCutoff;
uniform float m_LineStrength;
uniform float m_SketchRandomness;
uniform float m_ColorEdgeStrength;
uniform float m_DepthEdgeStrength;
uniform float m_NearEdgeFactor;
uniform float m_NearEdgeExposure;
uniform float m_MidEdgeFactor;
uniform float m_MidEdgeExposure;
uniform float m_DepthFadeExponent;
uniform float m_DepthFadeFactor;
uniform float m_ShadingStrength;
uniform float m_CrossHatchThreshold;
uniform float m_ShadingContrast;

uniform vec2 g_Resolution;
uniform vec2 g_ResolutionInverse;
uniform vec2 g_FrustumNearFar;

varying vec2 texCoord;

// Eye distance of the pixel over the far plane: near/far up to 1.0 at the far plane.
float linearDepth(in vec2 uv) {
    float near = g_FrustumNearFar.x;
    float far = g_FrustumNearFar.y;
    float d = getDepth(m_DepthTexture, uv).r;
    return near / (far - d * (far - near));
}

vec3 sceneColor(in vec2 uv) {
    return getColor(m_Texture, uv).rgb;
}

void main() {
    // The textures tile in screen pixels
    vec2 pixel = texCoord * g_Resolution;
    vec3 noise = texture2D(m_Noise, pixel / 512.0).rgb;

    // Watercolor: the color bleeds along the noise
    vec2 bleed = (noise.gb - 0.5) * 8.0 * m_WaterColorStrength * g_ResolutionInverse;
    vec3 color = sceneColor(texCoord + bleed);
    float depth = linearDepth(texCoord);

    // Lines: color and depth differences around a point jittered by the noise
    vec2 uv = texCoord + (noise.rg - 0.5) * 4.0 * m_SketchRandomness * g_ResolutionInverse;
    vec2 dx = vec2(g_ResolutionInverse.x, 0.0);
    vec2 dy = vec2(0.0, g_ResolutionInverse.y);
    float colorEdge = length(sceneColor(uv - dx) - sceneColor(uv + dx))
                    + length(sceneColor(uv - dy) - sceneColor(uv + dy));
    float depthEdge = (abs(linearDepth(uv - dx) - linearDepth(uv + dx))
                    + abs(linearDepth(uv - dy) - linearDepth(uv + dy))) / depth;
    float edge = clamp(colorEdge * m_ColorEdgeStrength + depthEdge * m_DepthEdgeStrength, 0.0, 1.0);

    // Near and mid-distance edges get their own weight and exposure curve
    float nearBand = 1.0 - smoothstep(0.05, 0.15, depth);
    float midBand = (1.0 - nearBand) * (1.0 - smoothstep(0.3, 0.6, depth));
    float farBand = 1.0 - nearBand - midBand;
    edge = nearBand * m_NearEdgeFactor * pow(edge, m_NearEdgeExposure)
         + midBand * m_MidEdgeFactor * pow(edge, m_MidEdgeExposure)
         + farBand * edge;
    float line = clamp(edge * m_LineStrength, 0.0, 1.0);

    // Shading: darker than the brightness threshold is shaded, brighter than the cutoff is not
    float brightness = dot(color, vec3(0.299, 0.587, 0.114));
    float shade = 1.0 - smoothstep(m_BrightnessThreshold - m_BrightnessMargin,
                                   m_BrightnessThreshold + m_BrightnessMargin, brightness);
    shade *= step(brightness, m_BrightnessCutoff);
    shade = clamp((shade - 0.5) * m_ShadingContrast + 0.5, 0.0, 1.0) * m_ShadingStrength;

    // The strokes: light ones for light shading, heavy ones for dark, crossed when darker still
    vec2 strokeUv = (pixel + (noise.rg - 0.5) * 4.0 * m_SketchRandomness) / 256.0;
    float lightStroke = 1.0 - texture2D(m_SketchLight, strokeUv).r;
    float heavyStroke = 1.0 - texture2D(m_Sketch, strokeUv).r;
    float hatch = mix(lightStroke, heavyStroke, shade) * shade;
    if( brightness < m_CrossHatchThreshold ) {
        hatch = max(hatch, (1.0 - texture2D(m_Sketch, strokeUv.yx).r) * shade);
    }

    // Color is kept where the scene is saturated; the rest is bare paper
    vec3 paper = texture2D(m_Background, pixel / 512.0).rgb;
    float maxC = max(color.r, max(color.g, color.b));
    float minC = min(color.r, min(color.g, color.b));
    float saturation = maxC > 0.0 ? (maxC - minC) / maxC : 0.0;
    float keep = smoothstep(m_SaturationThreshold - m_SaturationMargin,
                            m_SaturationThreshold + m_SaturationMargin, saturation);
    vec3 result = mix(paper, paper * color / max(maxC, 0.001), keep);
    result *= (1.0 - clamp(hatch, 0.0, 1.0)) * (1.0 - line);

    // Far pixels fade into the paper
    float fade = clamp(pow(depth, m_DepthFadeExponent) * m_DepthFadeFactor, 0.0, 1.0);
    gl_FragColor = vec4(mix(result, paper, fade), 1.0);
}

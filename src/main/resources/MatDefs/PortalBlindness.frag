#import "Common/ShaderLib/GLSLCompat.glsllib"
#import "Common/ShaderLib/MultiSample.glsllib"

uniform COLORTEXTURE m_Texture;
uniform DEPTHTEXTURE m_DepthTexture;
uniform sampler2D m_NoiseMap;
uniform vec4 m_CloudColor;
uniform vec4 m_BackgroundColor;
uniform float m_FadeDistance;
uniform float m_FadeMinimum;
uniform float m_Alpha;

uniform vec2 g_Resolution;
uniform vec2 g_FrustumNearFar;

varying vec2 texCoord;

void main() {
    vec4 color = getColor(m_Texture, texCoord);

    // Eye distance of the pixel from the depth buffer value
    float near = g_FrustumNearFar.x;
    float far = g_FrustumNearFar.y;
    float d = getDepth(m_DepthTexture, texCoord).r;
    float dist = (near * far) / (far - d * (far - near));

    // Clouded from FadeMinimum up to fully clouded at FadeDistance
    float fade = max(m_FadeMinimum, clamp(dist / m_FadeDistance, 0.0, 1.0));

    // The cloud is the noise map tiled in screen pixels, between the two colors
    float noise = texture2D(m_NoiseMap, texCoord * g_Resolution / 512.0).r;
    vec4 cloud = mix(m_BackgroundColor, m_CloudColor, noise);

    gl_FragColor = mix(color, cloud, fade * m_Alpha);
}

// Stand-in for the dynamic animation kit's spring interpolator under the name most of its callers
// use; the damped-spring physics sit in c_2, the name the card animations use.
package com.hihonor.dynamicanimation.interpolator;

public class SpringInterpolator extends c_2 {
    public SpringInterpolator(float stiffness, float damping) {
        super(stiffness, damping);
    }

    public SpringInterpolator(float stiffness, float damping, float endPos) {
        super(stiffness, damping, endPos);
    }

    public SpringInterpolator(float stiffness, float damping, float endPos, float velocity) {
        super(stiffness, damping, endPos, velocity);
    }

    public SpringInterpolator(float stiffness, float damping, float endPos, float velocity, float valueThreshold) {
        super(stiffness, damping, endPos, velocity, valueThreshold);
    }
}

/*
 * A five-part key of scene, level, target, animator and parameter, used to store and look up
 * parameter values in a HashMap. equals and hashCode both use all five fields, so two keys with
 * the same strings match.
 */
package brarovio;

import java.util.Objects;

public final class ParamKey {
    private String scene;
    private String level;
    private String target;
    private String animator;
    private String parameter;

    public ParamKey() {
    }

    public final String getAnimator() {
        return this.animator;
    }

    public final String getLevel() {
        return this.level;
    }

    public final String getParameter() {
        return this.parameter;
    }

    public final String getScene() {
        return this.scene;
    }

    public final String getTarget() {
        return this.target;
    }

    /**
     * Each field is compared with String.equals, so all five fields must be set before a key is
     * compared.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class type = obj.getClass();
            // The classes must match exactly; the class is final, so this is the same as a type
            // check.
            if (ParamKey.class == type) {
                ParamKey other = (ParamKey) obj;
                return !this.scene.equals(other.scene) || !this.level.equals(other.level)
                        || !this.target.equals(other.target)
                        || !this.animator.equals(other.animator)
                        || !this.parameter.equals(other.parameter) ? false : true;
            }
        }
        return false;
    }

    public final void setAnimator(String value) {
        this.animator = value;
    }

    public final void setLevel(String value) {
        this.level = value;
    }

    public final void setParameter(String value) {
        this.parameter = value;
    }

    @Override
    public final int hashCode() {
        // This uses the same five fields as equals. A key used in a map must not be changed
        // afterwards, or its hash no longer matches its bucket.
        return Objects.hash(this.scene, this.level, this.target, this.animator, this.parameter);
    }

    public final void setScene(String value) {
        this.scene = value;
    }

    public final void setTarget(String value) {
        this.target = value;
    }

    public ParamKey(String scene, String level, String target, String animator, String parameter) {
        this.scene = scene;
        this.level = level;
        this.target = target;
        this.animator = animator;
        this.parameter = parameter;
    }
}

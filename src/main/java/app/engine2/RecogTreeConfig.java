/*
 * Holds a recognition tree's name and top-level nodes; toString shows only the name.
 */
package app.engine2;

import java.util.Collections;
import java.util.List;

public final class RecogTreeConfig {
    public String name;
    public List<ServiceNode> children;

    public RecogTreeConfig() {
        name = "default";
        children = Collections.emptyList();
    }

    @Override
    public final String toString() {
        return new StringBuilder("RecogTreeConfig{")
                .append("name='").append(name).append('\'')
                .append('}')
                .toString();
    }

    /**
     * Leaves name and children null for the caller to set.
     */
    public RecogTreeConfig(int i) {
    }
}

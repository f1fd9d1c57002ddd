package render;

/**
 * A render layer of the editor's expanded (crop) states; its geometry is BaseMenuRender's.
 */
public class ExpandMenuRender extends BaseMenuRender {
}

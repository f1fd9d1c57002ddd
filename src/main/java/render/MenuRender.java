package render;

/**
 * A render layer of the editor's menu (tool) states; its geometry is BaseMenuRender's.
 */
public class MenuRender extends BaseMenuRender {
}

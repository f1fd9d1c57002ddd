package editor;

/**
 * Told when the to-do editor has saved its draft and may close.
 */
public interface EditorExitListener {
}

package core.editor.view;

// A view on the canvas that can show itself as selected.
public interface Selectable {
    /**
     * In ResizableView this clears only the flag and the border. Panels are left to the caller.
     */
    void deselect();
}

// Stand-in for the engine's game view (the renderer is not rebuilt): it holds the text field the
// game types into.
package org.cocos2dx.lib;

import android.widget.EditText;

public class Cocos2dxGLSurfaceView {
    private final EditText editText;

    Cocos2dxGLSurfaceView(EditText editText) {
        this.editText = editText;
    }

    public EditText getCocos2dxEditText() {
        return editText;
    }
}

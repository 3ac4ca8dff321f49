/*
 * Stand-in for the cocos2d-x engine's GL view. The engine runs queued events on its GL thread,
 * where the Lua state lives; with no engine here, queueEvent runs them at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {

    private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        // Runs on the caller's thread, before returning.
        event.run();
    }
}

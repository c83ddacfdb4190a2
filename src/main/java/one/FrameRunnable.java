package one;

/**
 * Handler task that draws one frame; drawFrame reposts this same instance to keep the animation
 * going.
 */
final class FrameRunnable implements Runnable {
    private WallpaperEngine engine;

    FrameRunnable(WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        this.engine.drawFrame();
    }
}

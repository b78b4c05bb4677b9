import java.util.TimerTask;

/**
 * Periodically executes the game engine, by scrolling 1 pixel
 * per step.
 */
final class ScrollTask extends TimerTask {

    //
    // Private members

    // The game canvas.
    private final GameScreen canvas;


    //
    // Constructors

    ScrollTask(final GameScreen canvas) 
    {
        this.canvas = canvas;
    }


    //
    // TimerTask interface

    /**
     * This method executes once every time quantum, i.e., the time
     * that it takes to scroll one pixel.
     */
    public final void run()
    {
        // Counts every scroll step, one per pixel, so the tick value equals pixels scrolled since
        // it was last reset.
        canvas.tick++;

            // the enemy car has reached the hero: flag the hit
            if ((canvas.enemyCarSprite != null) && (canvas.enemyCarSprite.getX() < canvas.getWidth() - canvas.enemyCarSprite.getWidth()) &&
                        (canvas.enemyCarSprite.getX() <= canvas.heroSprite.getX()))
            {
                // Only flagged here; the car stops moving because the else branch is skipped while
                // it overlaps the hero on screen.
                canvas.hitPending = true;
            }
            // no accident? So just move the car left...
            else   
            {
                // While the car is still entering from the right edge it moves even if already
                // past the hero's x.
                if (canvas.enemyCarSprite != null) canvas.enemyCarSprite.move(-1, 0);    
            }

            // once a hit is flagged, advance the enemy car's animation up to frame 3
            if ((canvas.enemyCarSprite != null) && canvas.enemyCarSprite.isVisible() && (canvas.hitPending == true) && (canvas.enemyCarSprite.getFrame() != 3)) 
            {
                // Advances one frame per tick and stops at frame 3, so the crash animation settles
                // there rather than cycling.
                canvas.enemyCarSprite.nextFrame();
            }
        }
}

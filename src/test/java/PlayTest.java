/*
 * Plays the game through Host and checks its rules by watching fields of the running screen:
 * lanes, aiming, hits, level changes, health, pausing and the loop's pace. Many tests set fields
 * or move sprites directly to reach a case at once, then wait for the game loop to react. In the
 * sprites' Y, lanes show as a lane's value less 60, with 235, 294 and 356 from top to bottom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest extends GameCase {

    @Test
    public void startPlaysLevelOneAndAfterThePassesTheObstacleWalksInAndFires() throws Exception {
        host = Host.play();
        // A fresh game starts on level 1 with 200 health and the music playing.
        assertEquals(1, host.number("level"));
        assertEquals(200, host.number("health"));
        assertEquals(Player.STARTED, host.music().getState());
        Sprite enemy = host.sprite("enemySprite1"), obstacle = host.sprite("obstacleSprite"), bullet = host.sprite("bulletSprite");
        Host.await("the enemies run in", () -> enemy.getX() < 1200);
        assertFalse(obstacle.isVisible());
        // With two passes already counted, moving the enemy past the left edge makes the third,
        // and that pass is expected to reveal the obstacle.
        host.set("enemyPassCount", 2);
        enemy.setPosition(-41, enemy.getY());
        Host.await("the third pass reveals the obstacle", () -> obstacle.isVisible());
        // The bullet's place is taken before the obstacle walks in, so any later change of it
        // shows a shot.
        int bulletX = bullet.getX(), bulletY = bullet.getY();
        Host.await("the obstacle walks in", () -> obstacle.getX() >= 0);
        Host.await("it fires", () -> bullet.getX() != bulletX || bullet.getY() != bulletY);
    }

    @Test
    public void keysAndArrowsChangeLanesAndAHeldArrowWalksTheHero() throws Exception {
        host = Host.play();
        Sprite hero = host.sprite("heroSprite");
        // The hero starts in the middle lane: one up reaches 235, and the down arrow brings it
        // back to 294.
        host.key(Host.KEY_UP);
        Host.await("the key takes the hero up a lane", () -> hero.getY() == 235 - 60);
        host.tap(320, 340);
        Host.await("the arrow takes it down", () -> hero.getY() == 294 - 60);
        host.key(Host.KEY_DOWN);
        // The first down reaches 356; the second must leave the hero there.
        host.key(Host.KEY_DOWN);
        Host.await("the key takes it to the bottom lane and no further", () -> hero.getY() == 356 - 60);
        host.tap(320, 20);
        Host.await("the arrow takes it up", () -> hero.getY() == 294 - 60);
        host.press(620, 180);
        Host.await("the hero walks while the arrow is held", () -> hero.getX() >= 30);
        host.release(620, 180);
        // Two passes let a step already under way finish before X is read; five more must then
        // leave it unchanged.
        host.passes(2);
        int x = hero.getX();
        host.passes(5);
        assertEquals("the hero stops on release", x, hero.getX());
        host.keyDown(Host.KEY_LEFT);
        Host.await("the hero walks back while the key is held", () -> hero.getX() < x);
        host.keyUp(Host.KEY_LEFT);
        host.passes(2);
        int back = hero.getX();
        host.passes(5);
        assertEquals("and stops on its release", back, hero.getX());
    }

    @Test
    public void aimingMovesTheCrosshairAndEachHitCostsTheObstacleTenAndMovesItUntilItIsDefeated() throws Exception {
        host = Host.play();
        Sprite crosshair = host.sprite("crosshairSprite"), obstacle = host.sprite("obstacleSprite");
        // Fire enters aiming, shown by the shooting flag and the crosshair's second frame.
        host.key(Host.KEY_FIRE);
        Host.await("aiming", () -> host.bool("shooting") && crosshair.getFrame() == 1);
        host.press(20, 180);
        Host.await("the left arrow moves the crosshair", () -> crosshair.getX() < 300);
        host.release(20, 180);
        // The helper resets the lane timer and sets the obstacle under the crosshair, so KEY_NUM0
        // hits it while it holds its lane.
        host.obstacleUnderCrosshair();
        host.key(Canvas.KEY_NUM0);
        // Each hit takes ten, here 30 to 20, and moves the obstacle from the middle lane to the
        // top one.
        Host.await("the shot costs ten and moves the obstacle up a lane", () -> host.number("obstacleHealth") == 20 && obstacle.getY() == 235 - 60);
        crosshair.setPosition(obstacle.getX() + 5, 190);
        // The tap lands 15 pixels into the crosshair; the hit takes the bar from 20 to 10 and
        // sends the obstacle back to the middle lane.
        host.tap(crosshair.getX() + 15, crosshair.getY() + 15);
        Host.await("a tap on the crosshair shoots", () -> host.number("obstacleHealth") == 10 && obstacle.getY() == 294 - 60);
        crosshair.setPosition(obstacle.getX() + 5, 250);
        host.key(Canvas.KEY_NUM0);
        // The third hit takes the bar from 10 to 0, hides the obstacle, counts a kill and refills
        // the bar to 30.
        Host.await("the third hit defeats it", () -> !obstacle.isVisible() && host.number("levelKills") == 1);
        assertEquals(30, host.number("obstacleHealth"));
        host.tap(625, 15);
        Host.await("the corner ends aiming", () -> !host.bool("shooting"));
    }

    @Test
    public void aTouchDefeatResetsTheObstacleBarByTheLevel() throws Exception {
        host = Host.play();
        // At 10 health a single tap hit defeats the obstacle, and on level 1 the bar comes back at
        // 30.
        host.set("obstacleHealth", 10);
        host.obstacleUnderCrosshair();
        Sprite crosshair = host.sprite("crosshairSprite");
        host.tap(crosshair.getX() + 15, crosshair.getY() + 15);
        Host.await("the obstacle is defeated", () -> host.number("levelKills") == 1);
        assertEquals(30, host.number("obstacleHealth"));
    }

    @Test
    public void threeDefeatsCompleteTheLevelAndOnLevelTwoTheCarCrashesIntoTheHeroAndCanBeShot() throws Exception {
        host = Host.play();
        // Two kills plus this defeat make three, which finishes level 1.
        host.set("levelKills", 2);
        host.set("obstacleHealth", 10);
        host.obstacleUnderCrosshair();
        int health = host.number("health");
        host.key(Canvas.KEY_NUM0);
        Host.await("level 2 plays", () -> host.number("level") == 2 && host.sprite("enemyCarSprite") != null && !host.bool("stopped"));
        // The health held when level 1 ends is kept as savedHealth.
        assertEquals(health, host.number("savedHealth"));
        assertEquals(30, host.number("obstacleHealth"));
        Sprite car = host.sprite("enemyCarSprite");
        Host.await("the level's first lane pass", () -> host.bool("lanePassing"));
        // The car is put at X 0 in the top lane with the timer and lanePassing reset, and the test
        // waits for its crash frame, 3.
        host.set("tick", 1);
        host.set("lanePassing", false);
        car.setPosition(0, 235 - 60);
        Host.await("the car reaches its crash frame", () -> car.getFrame() == 3);
        // With tick back at 1, reaching 3 means two more seconds of play, over which the frame
        // must not move on from 3.
        host.set("tick", 1);
        Host.await("two more seconds", () -> host.number("tick") >= 3);
        assertEquals("the crash settles on frame 3", 3, car.getFrame());
        // Car and crosshair together in the top lane let one shot hit it; a shot car goes back to
        // X 1280, hidden, on frame 0.
        car.setPosition(300, 235 - 60);
        host.sprite("crosshairSprite").setPosition(320, 190);
        host.key(Canvas.KEY_NUM0);
        Host.await("the shot car is parked off screen", () -> !car.isVisible() && car.getX() == 1280 && car.getFrame() == 0);
    }

    @Test
    public void completingLevelFourReturnsToTheMenu() throws Exception {
        host = Host.play();
        // With level 4 and two kills, the third defeat ends the game at the menu, and level keeps
        // its value 4.
        host.set("level", 4);
        host.set("levelKills", 2);
        host.set("obstacleHealth", 10);
        host.obstacleUnderCrosshair();
        host.key(Canvas.KEY_NUM0);
        host.awaitState(Host.MENU);
        assertEquals(4, host.number("level"));
    }

    @Test
    public void enemiesCostFiveOncePerPassBulletsOneAndNoHealthEndsTheGame() throws Exception {
        host = Host.play();
        Sprite hero = host.sprite("heroSprite"), enemy = host.sprite("enemySprite1"), bullet = host.sprite("bulletSprite");
        // The enemy starts at X 20 in the hero's row: 200 less 5 gives 195, and health must still
        // be 195 once the enemy is past 640, so one pass costs only once.
        enemy.setPosition(20, hero.getY());
        Host.await("the enemy hits", () -> host.number("health") == 195);
        Host.await("the enemy has passed", () -> enemy.getX() > 640);
        assertEquals(195, host.number("health"));
        // A bullet at the hero costs one, 195 to 194; from 1 the next hit leaves 0, which ends
        // play at the menu with START selected and CONTINUE hidden.
        bullet.setPosition(10, hero.getY() + 20);
        Host.await("the bullet hits", () -> host.number("health") == 194);
        host.set("health", 1);
        bullet.setPosition(10, hero.getY() + 20);
        host.awaitState(Host.MENU);
        assertEquals(0, host.number("health"));
        assertEquals(Host.GAME_PLAY, host.number("menuSelection"));
        host.key(Host.KEY_UP);
        Host.await("CONTINUE is hidden: up wraps to EXIT", () -> host.number("menuSelection") == 6);
    }

    @Test
    public void starAndTheCornerPauseWithTheMusicAndResume() throws Exception {
        host = Host.play();
        // Star and the bottom-left corner each toggle pause; pausing stops the loop and the music,
        // and resuming starts both again.
        host.key(Canvas.KEY_STAR);
        Host.await("paused", () -> host.bool("paused") && host.bool("stopped") && host.music().getState() != Player.STARTED);
        host.key(Canvas.KEY_STAR);
        Host.await("resumed", () -> !host.bool("paused") && !host.bool("stopped") && host.music().getState() == Player.STARTED);
        host.tap(20, 345);
        Host.await("paused by touch", () -> host.bool("paused") && host.music().getState() != Player.STARTED);
        host.tap(20, 345);
        Host.await("resumed by touch", () -> !host.bool("stopped") && host.music().getState() == Player.STARTED);
    }

    @Test
    public void theMenuDuringPlayOffersContinueWhichResumesWhereItWas() throws Exception {
        host = Host.play();
        Sprite hero = host.sprite("heroSprite");
        host.key(Host.KEY_UP);
        Host.await("the hero is in the top lane", () -> hero.getY() == 235 - 60);
        // Pound opens the menu mid-level with the music stopped, and CONTINUE is then offered one
        // step up from START.
        host.key(Canvas.KEY_POUND);
        host.awaitState(Host.MENU);
        assertTrue(host.music().getState() != Player.STARTED);
        host.key(Host.KEY_UP);
        Host.await("CONTINUE is selected", () -> host.number("menuSelection") == Host.CONTINUE);
        host.key(Host.KEY_FIRE);
        Host.await("play resumes", () -> host.state() == Host.GAME_PLAY && !host.bool("stopped") && host.music().getState() == Player.STARTED);
        // Continue keeps the same hero sprite in its lane rather than building the level anew; the
        // corner at 625,345 then returns to the menu.
        assertEquals(hero, host.sprite("heroSprite"));
        assertEquals(235 - 60, hero.getY());
        host.tap(625, 345);
        host.awaitState(Host.MENU);
    }

    @Test
    public void playMovesAtTwentyPassesASecond() throws Exception {
        host = Host.play();
        Sprite background = host.sprite("bgSprite1");
        // Placing the background at a known X lets the distance moved over the second be read from
        // it.
        background.setPosition(100000, 0);
        long start = System.currentTimeMillis();
        Host.await("a second goes by", () -> System.currentTimeMillis() - start >= 1000);
        // At 20 passes a second a pass takes 50 ms, and two passes are added for one running when
        // timing started and one finishing after: 1003 ms allows 22 passes, so at most 308 pixels.
        long passes = (System.currentTimeMillis() - start) / 50 + 2;
        int moved = 100000 - background.getX();
        assertTrue("moved " + moved, moved > 0);
        // Each pass moves the background 7 pixels in the loop and 7 more in the paint it flushes.
        assertTrue("moved " + moved + " in " + passes + " passes", moved <= passes * 14);
    }
}

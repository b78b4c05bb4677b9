/*
 * Runs a three-lane side-scrolling shooter on a MIDP game canvas. Its own thread (run) steps
 * through the intro screens. During play it calls renderScene, updateEnemies and updateGame on
 * about a 50 ms cycle, while paint draws the menu and info screens and carries out menu choices.
 * Key and touch handlers set shared flags and screenState, move the hero between lanes and apply
 * shots; the loop and paint act on the flags on their next pass. Enemy waves cross until an
 * obstacle appears; three obstacle kills end a level, and finishing level 4 ends the game.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Serves as both the drawing surface and the Runnable of its own game thread. The constructor
 * starts that thread before it reads saved progress and sets up music, so run may already be in
 * its intro states while the constructor is still finishing.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    /**
     * Even-level background. Whenever stopped is true, renderScene paints this image directly
     * instead of the scrolling sprites.
     */
    private Image bgImage;
    private Image bgImage1;  // Background image for odd levels
    private Image levelImage;
    private Image lifeImage;
    private Image upImage;
    private Image leftImage;
    private Image rightImage;
    private Image downImage;
    private Image enterImage;
    private Image menuImage;
    private Image pauseImage;
    /**
     * Holds four equal frames side by side, and startLevel slices it by width / 4. renderScene and
     * the kill path later swap in other hero<n>.png sheets, numbered 0 to 3, as the crosshair
     * moves around the hero.
     */
    private Image heroImage;
    private Image enemyImage;	//enemy frame images
    private Image carImage;     // car images
    private Image leftSignImage;
    /**
     * startLevel sets this per level: one sheet below level 3 and another from level 3 on.
     * updateEnemies replaces the obstacle's image every few ticks from the matching numbered
     * files, so this sheet only sets the obstacle's starting look.
     */
    private Image obstacleImage;
    private Image gunpointImage;
    private Image bulletImage;
    private Image gunImage;
    
    /**
     * The SOUND screen draws volumeOffImage whole, then draws volumeOnImage over it through a clip
     * whose width grows with volumeLevel, which gives a filled bar.
     */
    private Image volumeOnImage = null;
    private Image volumeOffImage = null;

    /**
     * Only the array length is read, and it sets how many rows the menu draws. Row i uses
     * /menu/img<i>.png, and the highlighted row uses img<menuSelection + 5>.png.
     */
    private String menuItems[] = {"CONTINUE", "START", "SOUND", "HELP", "ABOUT", "EXIT"};
    /**
     * Upper limit, in pixels from the top, for the crosshair and for the obstacle's upward bullet;
     * that bullet is reset once it rises above this line.
     */
    private static int groundY = 208;
    /**
     * exitGame calls destroyApp and notifyDestroyed on this object to shut the application down.
     */
    private EMidlet midlet;
    private Thread gameThread;
    /**
     * Holds saved progress read at startup: element 0 is the level and element 1 the health, both
     * as strings. A non-empty vector is one of the conditions for showing the CONTINUE row, and
     * releaseSprites empties it.
     */
    private Vector records;

    /**
     * exitGame clears running to end the thread loop. Keys and touch arrows set the moving flags,
     * and renderScene reads them on each pass. shooting switches the arrows from moving the hero
     * to moving the crosshair. lanePassing is true while an enemy wave is crossing.
     */
    private boolean running = true, soundOn, obstacleMovingRight, movingLeft, movingRight, movingUp, movingDown, shooting, lanePassing;
    /**
     * stopped freezes play: run and paint skip updates, and renderScene draws the static
     * background. It is set on pause, during level and game banners, on hide, and when going from
     * play to the menu. paused marks a user pause, and exitPrompt marks the yes/no screen shown
     * after hideNotify.
     */
    private boolean paused, exitPrompt, stopped = false;
    /**
     * hitCooldown limits enemy contact to one 5-point loss per wave. frameChanged is a latch that
     * lets the obstacle's frame advance only once per multiple-of-5 tick, even though many passes
     * see the same tick value.
     */
    private boolean hitCooldown, frameChanged;
    boolean hitPending;

    /**
     * Menu choices 1 to 6 share values with the screens they open, so keyPressed can switch
     * screens with screenState = menuSelection. The intro states run in the order 8, 11, 9, then
     * MENU.
     */
    private final static int CONTINUE = 1, GAME_PLAY = 2, SOUND = 3, HELP = 4, ABOUT = 5, EXIT = 6, INTRO_LOGO = 8, INTRO = 9, MENU = 10, INTRO_BG = 11;
    /**
     * menuSelection ranges from 1 to 6 while the CONTINUE row is shown and from 2 to 6 otherwise.
     * menuTop is a sixth of the screen height, and menuSpacing is the row pitch in pixels.
     */
    private int menuTop, menuSpacing, menuSelection = CONTINUE;
    /**
     * updateEnemies reads this counter with modulo tests, and keyPressed uses it as the first-run
     * delay when resuming by key. It is package-visible, and startLevel sets it to 0.
     */
    int tick = 0;

    private LayerManager layerManager;
    /**
     * Two copies of the level background sit side by side. Both scroll left 7 px per pass, and
     * each jumps back to the right edge once it is fully off the left, giving an endless strip.
     */
    private Sprite bgSprite1, bgSprite2, enemySprite1, enemySprite2;
    /**
     * enemyCarSprite exists only on levels 2 and 4. Elsewhere it is null after releaseSprites, and
     * the code checks it for null before using it.
     */
    public Sprite heroSprite, enemyCarSprite;
    /**
     * Only the backgrounds go into the LayerManager. renderScene paints these sprites directly, in
     * a fixed order.
     */
    private Sprite obstacleSprite, crosshairSprite, bulletSprite, enemyBulletSprite, gunSprite;

    /**
     * hitRadius widens each touch arrow's zone by 60 px on either side of the coordinates where
     * the arrow image is drawn.
     */
    private int screenState, hitRadius = 60;	   // radius for touch sensitivity
    /**
     * level runs from 1 to 4, and enemyLane1 and enemyLane2 index laneYs. enemyPassCount counts
     * finished waves until the obstacle appears. frameTick rises once per loop pass and goes back
     * to 0 after passing 10. savedHealth is the health value written along with a saved level.
     */
    private int level = 1, heroFrame, enemyLane1, enemyLane2, enemyPassCount, frameTick, savedHealth;
    /**
     * weaponFrame stays between 0 and 3 and picks both the obstacle's image file and its bullet
     * direction. animFrame alternates between 0 and 1. obstacleHealth starts at 30 or 60 and drops
     * by 10 per hit, and levelKills reaching 3 ends the level.
     */
    private int weaponFrame, animFrame, obstacleHealth, levelKills;		// obstacle frame set, animation frame, obstacle bar and defeated obstacles
    /**
     * Uses a 0 to 5 scale. VolumeControl takes 0 to 100, so the level is always multiplied by 20:
     * 5 gives 100 and 2 gives 40.
     */
    private int volumeLevel = 5;

    /**
     * Lane picks share this generator. It is reseeded from the clock at wave starts and before
     * lane jumps.
     */
    private Random random;

    private Player music;
    private VolumeControl volumeControl;
    /**
     * Every start or resume builds a new timer and task, because a cancelled java.util.Timer
     * cannot be scheduled again. The task is scheduled at a 1000 ms period.
     */
    private Timer timer;
    private TimerTask gameTask;
    /**
     * Each use opens the store, reads or writes it, and closes it within the same call.
     */
    private RecordStoreHelper storage;
    /**
     * laneYs are the bottom lines of the three lanes; sprites are placed at laneYs[i] minus their
     * height so they stand on the line. health starts at 200, and the bar draws it at half width,
     * so full health fills 100 px.
     */
    private int laneYs[] = {235, 294, 356},heroLaneIndex,health; //lane values

    /**
     * Sets up state and images, starts the game thread, loads and then deletes saved progress, and
     * prepares looping music. The music is realized here but only started when a level begins.
     */
    public GameScreen(EMidlet midlet) {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them in favour of getKeyStates.
        super(false);
        this.midlet = midlet;
        this.soundOn = true;
        records = new Vector();
        this.setFullScreenMode(true);
        storage = new RecordStoreHelper();

        // Initializing the variables
        movingLeft = movingRight = movingUp = movingDown = false;
        // The thread's first pass shows the logo, and run then walks through the intro states
        // about a second apart until it reaches MENU.
        screenState = INTRO_LOGO;
        menuTop = getHeight() / 6;
        menuSpacing = 30;
        health = 200;
        random=new Random();
        // Load images from the resources
        try {
            bgImage = Image.createImage("/bg.png");
            bgImage1 = Image.createImage("/bg1.png");  // Load bg1.png for odd levels
            levelImage = Image.createImage("/level.png");
            lifeImage = Image.createImage("/life.png");
            heroImage = Image.createImage("/hero0.png");
            enemyImage = Image.createImage("/enemy1.png");
            carImage = Image.createImage("/car1.png");
            leftSignImage = Image.createImage("/left1.png");
            upImage = Image.createImage("/up.png");
            leftImage = Image.createImage("/left.png");
            rightImage = Image.createImage("/right.png");
            downImage = Image.createImage("/down.png");
            enterImage = Image.createImage("/enter.png");
            pauseImage = Image.createImage("/pause.png");
            menuImage = Image.createImage("/menu1.png");
            gunpointImage = Image.createImage("/gunpoint.png");
            bulletImage = Image.createImage("/bullet.png");
            volumeOnImage = Image.createImage("/vol1.png");
            volumeOffImage = Image.createImage("/vol0.png");
            gunImage = Image.createImage("/gun.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The thread starts before the store and music below are touched, so those steps run
        // alongside the intro; the first intro pass sleeps for a full second.
        gameThread = new Thread(this);
        gameThread.start();

        // Saved progress is read once at startup and the store is then deleted. After this,
        // records is the only copy until the next save. A store that cannot be read in full is
        // kept, and the game starts without saved progress.
        try {
            storage.openStore("AnnaBond");
            records = storage.readRecords();
            storage.closeStore();
            RecordStoreHelper.deleteStore("AnnaBond");
        } catch (Exception e) {
            storage.closeStore();
            e.printStackTrace();
        }
        // stopped is still false at this point, so this takes the else branch and preselects
        // START.
        if (stopped && records.size() > 0) {
        } else {
            menuSelection = GAME_PLAY;
        }

        // Start playing music
        try {
            // A loop count of -1 makes the MIDI repeat until stopped. A failure here is only
            // printed, and later start and stop calls check music for null.
            music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/bgsound.mid"), "audio/midi");
            music.realize();
            music.setLoopCount(-1); // Loop music indefinitely
            volumeControl = (VolumeControl) music.getControl("VolumeControl");

            // The level starts at 5 × 20 = 100, the loudest setting.
            volumeControl.setLevel(volumeLevel * 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to start the game level
    private void startLevel() {
        // Rebuilds all sprites and per-level counters for the current level. It is called after
        // releaseSprites whenever a level begins or restarts, and it clears stopped so play
        // resumes on the next pass.
        try {
            obstacleMovingRight = hitCooldown = false;
            lanePassing = shooting = frameChanged = hitPending = false;
            paused = exitPrompt = false;
            movingLeft = movingRight = movingUp = movingDown = false;
            // Clearing levelKills and enemyPassCount means every level needs three fresh kills and
            // a full count of waves before its first obstacle.
            enemyLane1 = levelKills = enemyLane2 = enemyPassCount = frameTick = 0;
            heroLaneIndex = 1;
            weaponFrame = animFrame = tick = 0;
            // Sets obstacle toughness: 30 takes three 10-point hits on levels 1 and 2, and 60
            // takes six on levels 3 and 4.
            if (level <= 2) {
                obstacleHealth = 30;
            } else {
                obstacleHealth = 60;
            }
            if (stopped && records.size() > 0) {
            } else {
                menuSelection = GAME_PLAY;
            }
            // Initialize the layer manager
            layerManager = new LayerManager();

            // Use bgImage for even levels and bgImage1 for odd levels
            if (level % 2 == 0) {
                bgSprite1 = new Sprite(bgImage);
                bgSprite2 = new Sprite(bgImage);
            } else {
                bgSprite1 = new Sprite(bgImage1);  // Use bg1.png for odd levels
                bgSprite2 = new Sprite(bgImage1);  // Use bg1.png for odd levels
            }

            bgSprite1.setPosition(0, 0);
            // The second copy starts exactly one screen width to the right, so the two tile the
            // view as they scroll.
            bgSprite2.setPosition(getWidth(), 0);  // Positioning the second background

            // Initialize hero sprite
            heroSprite = new Sprite(heroImage, heroImage.getWidth() / 4, heroImage.getHeight());
            // The hero starts at the left edge on the middle lane, index 1.
            heroSprite.setPosition(0, laneYs[heroLaneIndex] - heroSprite.getHeight());

            // Initialize enemy sprites
            enemySprite1 = new Sprite(enemyImage, enemyImage.getWidth() / 4, enemyImage.getHeight());
            // Enemies wait off to the right at twice the screen width and only move while a wave
            // is passing.
            enemySprite1.setPosition(getWidth() << 1, laneYs[0] - enemySprite1.getHeight());

            enemySprite2 = new Sprite(enemyImage, enemyImage.getWidth() / 4, enemyImage.getHeight());
            enemySprite2.setPosition(getWidth() << 1, laneYs[0] - enemySprite2.getHeight());

            gunSprite = new Sprite(gunImage, gunImage.getWidth() / 2, gunImage.getHeight());
            // The gun icon sits in the top-right corner, where a tap toggles aiming. Its frame, 0
            // or 1, shows the aiming state.
            gunSprite.setPosition(getWidth() - gunSprite.getWidth(), 0);
            // Initialize enemy car if it's level 2 or 4
            if (level == 2 || level == 4) {
                // Only levels 2 and 4 get the car. It also starts parked at twice the screen
                // width, on the top lane.
                enemyCarSprite = new Sprite(carImage, carImage.getWidth() / 4, carImage.getHeight());
                enemyCarSprite.setPosition(getWidth() << 1, laneYs[0] - enemySprite2.getHeight());
            }
            if (enemyCarSprite != null) {
                System.out.println("the enemy2" + enemyCarSprite.getX());
            }
            
            // The obstacle sheet depends on the level: frame1.png below level 3 and car11.png from
            // level 3 on. updateEnemies later loads the matching numbered files.
            try {
                if(level<3){
                        obstacleImage=Image.createImage("/frame1.png");
                }else{
                        obstacleImage=Image.createImage("/car11.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Initialize obstacle
            obstacleSprite = new Sprite(obstacleImage, obstacleImage.getWidth() / 4, obstacleImage.getHeight());
            // The obstacle is parked just off the left edge, hidden, on a random lane;
            // Math.abs(random.nextInt() % 3) gives 0, 1 or 2. Its Y uses enemySprite2's height,
            // the same base every later obstacle placement uses, so the shot handlers can compare
            // Y values exactly.
            obstacleSprite.setPosition(-obstacleSprite.getWidth(), laneYs[Math.abs(random.nextInt() % 3)] - enemySprite2.getHeight());
            obstacleSprite.setVisible(false);
      
            // Initialize crosshair
            crosshairSprite = new Sprite(gunpointImage, gunpointImage.getWidth() / 2, gunpointImage.getHeight());
            // The crosshair starts at the screen centre. Frame 1 marks aiming mode and frame 0
            // normal mode.
            crosshairSprite.setPosition(getWidth() / 2, getHeight() / 2);

            // Initialize bullet
            bulletSprite = new Sprite(bulletImage);
            // The obstacle's bullet starts on the obstacle. It is sent back to the obstacle's
            // centre whenever it leaves its range or hits the hero.
            bulletSprite.setPosition(obstacleSprite.getX(), obstacleSprite.getY());
            
            if (level == 2 || level == 4) {
                enemyBulletSprite = new Sprite(bulletImage);
                enemyBulletSprite.setPosition(enemyCarSprite.getX(), enemyCarSprite.getY());
                // The car's bullet shares the bullet image, turned with a mirror-and-rotate
                // transform, and it falls downward from the car.
                enemyBulletSprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
            }

            // Append sprites to layer manager
            layerManager.append(bgSprite1);
            layerManager.append(bgSprite2);

            // Start music again for the new level
            if (soundOn && music != null) {
                // On a level-up, updateGame has already stopped the music, so it is restarted
                // here.
                music.start();
            }
            // Clearing stopped here ends a level-banner freeze and lets run and paint update
            // again.
            stopped = false;

        } catch (MediaException e) {
            // A media failure turns sound off for the rest of the run, so later start and stop
            // calls are skipped.
            soundOn = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
// Method to paint the graphics based on the screen state

    public final void paint(Graphics g) {
        // Draws whichever screen screenState names. MENU keeps requesting repaints, so it redraws
        // continuously. CONTINUE and EXIT act instead of drawing: they switch to play or quit.
        switch (screenState) {
            case INTRO_LOGO:
                try {
                    g.setColor(0xFFFFFF);		//white colour
                    g.fillRect(0, 0, getWidth(), getHeight());
                    // This and the other screen images are loaded from resources on every paint
                    // rather than kept in fields.
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case INTRO_BG:
                try {
                    g.drawImage(Image.createImage("/logo1.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case INTRO:
                try {
                    System.out.println("draw Splash");
                    g.drawImage(Image.createImage("/splash.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MENU:
                try {
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0x000000);
                    // The CONTINUE row is offered only when health is above zero and either a game
                    // is paused in memory (stopped) or saved progress was loaded.
                    if ((stopped || records.size() > 0) && health > 0) {
                        // Row i of the six is drawn at menuTop + 30·i + 35, right-aligned to the
                        // screen edge. The highlight is redrawn on every pass of this loop.
                        for (int i = 0; i < menuItems.length; i++) {
                            // Draw the normal menu option
                            g.drawImage(Image.createImage("/menu/img" + (i) + ".png"), getWidth(), menuTop + (menuSpacing * i) + 35, Graphics.RIGHT | Graphics.TOP);
                            // Draw the selected menu option
                            g.drawImage(Image.createImage("/menu/img" + (menuSelection + 5) + ".png"), getWidth(), (menuTop - menuSpacing) + (menuSpacing * menuSelection) + 35, Graphics.RIGHT | Graphics.TOP);
                        }
                    } else {
                        // Without CONTINUE, rows 1 to 5 are drawn and row 0 stays empty, which
                        // matches the 2 to 6 range of menuSelection.
                        for (int i = 1; i < menuItems.length; i++) {
                            // Draw the normal menu option
                            g.drawImage(Image.createImage("/menu/img" + (i) + ".png"), getWidth(), menuTop + (menuSpacing * i) + 35, Graphics.RIGHT | Graphics.TOP);
                            // Draw the selected menu option
                            g.drawImage(Image.createImage("/menu/img" + (menuSelection + 5) + ".png"), getWidth(), (menuTop - menuSpacing) + (menuSpacing * menuSelection) + 35, Graphics.RIGHT | Graphics.TOP);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The arrow and select buttons drawn here sit where pointerPressed looks for the
                // menu's touch zones.
                g.drawImage(upImage, (getWidth() - upImage.getHeight()) / 2, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(downImage, (getWidth() - downImage.getHeight()) / 2, getHeight() - downImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(enterImage, getWidth() - enterImage.getWidth(), getHeight() - enterImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                // Requesting another repaint from inside paint keeps the menu redrawing, because
                // run has no MENU case.
                this.repaint();
                break;
            case SOUND:
                try {
                    g.setColor(0xaaaaaa);		//grey colour
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    
                    g.drawImage(leftImage, 0, (getHeight() - leftImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(rightImage, getWidth() - rightImage.getWidth(), (getHeight() - rightImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                
                    // With sound off, only the grey background and the arrows show; the title, the
                    // level bar and the back button are skipped.
                    if (soundOn) {
                        Image toneImg = Image.createImage("/sound.png");
                        g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(toneImg, (getWidth() - toneImg.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(volumeOffImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        // The clip starts 25 px left of centre and is 10 px wide per level, so
                        // level 5 shows 50 px of the lit image and level 0 shows none. It is the
                        // last draw, and the clip is not restored.
                        g.setClip(getWidth() / 2 - 25, getHeight() / 2 - 15, 10 * volumeLevel, 40);
                        g.drawImage(volumeOnImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HELP:
                try {
                    g.drawImage(Image.createImage("/help.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ABOUT:
                try {
                    g.drawImage(Image.createImage("/about.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case EXIT:
                // Choosing EXIT from the menu quits from inside paint.
                this.exitGame();
                break;
            case CONTINUE:
                try {
                    paused = false;
                    // Level and health are restored only when progress was loaded at startup; with
                    // an empty vector, the current level and health carry on.
                    if (records.size() > 0) {
                        level = Integer.parseInt(records.elementAt(0).toString());
                        health = Integer.parseInt(records.elementAt(1).toString());
                        // The next save writes savedHealth, so it holds the restored health too.
                        savedHealth = health;
                        System.out.println("the value of level" + level);
                    }
                    // Once progress is restored, the saved copy is dropped, so only hideNotify or
                    // exitGame save it again.
                    RecordStoreHelper.deleteStore("AnnaBond");
                    screenState = GAME_PLAY;
                    this.timer = new Timer();
                    this.gameTask = new ScrollTask(this);
		timer.schedule(gameTask, 0, 1000);
                    if (this.music != null && this.soundOn) {
                        music.start();
                    }
                    // A game paused on the way to the menu keeps its sprites, so it resumes as it
                    // was. Otherwise releaseSprites and startLevel build the restored level from
                    // scratch. releaseSprites runs after the records were read, since it empties
                    // them.
                    if (stopped) {
                        stopped = false;
                        this.repaint();
                    } else {
                        releaseSprites();
                        startLevel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GAME_PLAY:
                if (!stopped) {
                    // These are the same three steps the game thread runs on each pass; paint also
                    // runs them whenever a repaint reaches this state.
                    renderScene(g);
                    updateEnemies(g);
                    updateGame();
                }
                break;
        }
    }
// Method to update game state

    private void updateGame() {
        // Applies level progress, contact damage and game over after renderScene and updateEnemies
        // have moved everything for the pass. The level and game banners block the calling thread
        // for 2 s.
        try {

            // Enemy is still off screen to the right
            if (enemySprite1.getX() > this.getWidth()) {
		hitCooldown = false; // Reset hit cooldown 
            }
            if (levelKills >= 3) {     // Enemy has been defeated three times
                System.out.println("Level increased ");
                if (soundOn && music != null) {
                    music.stop();
                }
                // Clearing levels 1 to 3 moves on to the next level; clearing level 4 ends the
                // game.
                if (level < 4) {
                    // stopped is set before the banner, so renderScene draws the static background
                    // and paint's GAME_PLAY case skips updates during the 2 s wait.
                    stopped = true;
                    renderScene(this.getGraphics());
                    this.getGraphics().drawImage(Image.createImage("/levelcomp.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    flushGraphics();
                    // The sleep blocks the calling thread, normally the game loop, so nothing
                    // moves while the banner shows.
                    Thread.sleep(2000);
                    releaseSprites();

                    // savedHealth takes the health value at level end. That is what hideNotify and
                    // exitGame store as the second record.
                    savedHealth = health;
                    // startLevel, called after the increment, builds the next level and clears
                    // stopped. Health carries over, because nothing here resets it between levels.
                    level++;
                    startLevel();
                    //level completion logic
                    screenState = GAME_PLAY;
                } else {

                    // As above, so that a paint during the banner does not run this branch again.
                    stopped = true;
                    renderScene(this.getGraphics());
                    this.getGraphics().drawImage(Image.createImage("/gamecom.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    flushGraphics();
                    Thread.sleep(2000);
                    // As on game over, the timer is cancelled before returning to the menu.
                    timer.cancel();
                    releaseSprites();

                    // stopped is cleared for the menu, and releaseSprites has just emptied
                    // records, so the menu does not offer CONTINUE after the game is completed.
                    screenState = MENU;
                    stopped = false;
                    //game completion logic
                    this.repaint();
                }
            }

            // Contact needs pixel overlap and an equal Y. Sprites with the same height on the same
            // lane line have equal Y, so overlap with a sprite in another lane does not count.
            if ((heroSprite.collidesWith(enemySprite1, true) && heroSprite.getY() == enemySprite1.getY())
                    || (heroSprite.collidesWith(enemySprite2, true) && heroSprite.getY() == enemySprite2.getY())) {
                if (!hitCooldown) {
                    hitCooldown = true; // Enable hit cooldown
                    health -= 5;        // Reduce health only once per collision
                }
            }
            
            if (heroSprite.collidesWith(obstacleSprite, true) && heroSprite.getY() == obstacleSprite.getY()) {
                // Obstacle contact costs 1 health per pass for as long as the sprites overlap, up
                // to about 20 per second at the loop's pace. The hero is nudged 5 px away while it
                // is inside the screen.
                health--;                 // Reduce health by 1
                // Move hero slightly to the side to avoid collision
                if (heroSprite.getX() > obstacleSprite.getX() && heroSprite.getX() < this.getWidth() - heroSprite.getWidth()) {
                    heroSprite.move(5, 0); // Move right
                } else if (heroSprite.getX() < obstacleSprite.getX() && heroSprite.getX() > 0) {
                    heroSprite.move(-5, 0); // Move left
                }
                // Sends the obstacle away from the hero: an obstacle to the hero's left starts
                // moving left.
                if (obstacleSprite.getX() < heroSprite.getX()) {
                    obstacleMovingRight = false;
                } else {
                    obstacleMovingRight = true;
                }

            }
                        
            // Car contact costs 1 health per pass with the same nudge, but it leaves the car's
            // course alone.
            if (enemyCarSprite != null && heroSprite.collidesWith(enemyCarSprite, true) && heroSprite.getY() == enemyCarSprite.getY()) {
 		health--;               
                if (heroSprite.getX() > enemyCarSprite.getX() && heroSprite.getX() < this.getWidth() - heroSprite.getWidth()) {
                    heroSprite.move(5, 0); // Move right
                } else if (heroSprite.getX() < enemyCarSprite.getX() && heroSprite.getX() > 0) {
                    heroSprite.move(-5, 0); // Move left
                }
            }
             
            // A bullet that reaches the hero costs 1 health and returns to the obstacle's centre,
            // so each bullet hits only once.
            if (bulletSprite.collidesWith(heroSprite, true)) {
                health--;  // Health reduction when bullet hits the hero
                bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);
            }
            // The car's bullet exists only on car levels, and the null check on the car covers it.
            if (enemyCarSprite != null && enemyBulletSprite.collidesWith(heroSprite, true)) {
                health--;  // Health reduction when bullet hits the hero
                enemyBulletSprite.setPosition(enemyCarSprite.getX() + enemyCarSprite.getWidth() / 2, enemyCarSprite.getY() + enemyCarSprite.getHeight() / 2);
            }

            // Game over logic
            if (health <= 0 && !stopped) {
                try {
                    Graphics g = this.getGraphics();
                    // stopped is set before anything else, so paint and later passes skip updates
                    // and this block cannot run twice.
                    stopped = true;
                    if (soundOn && music != null) {
                        music.stop();
                    }
                    renderScene(g);
                    g.drawImage(Image.createImage("/gameover.png"), this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    flushGraphics();
                    Thread.sleep(2000);
                    // The timer is cancelled here because the next START or CONTINUE schedules a
                    // new one.
                    timer.cancel();
                    releaseSprites();
                    // START is preselected and stopped stays true, but with health at zero or
                    // below the menu still hides CONTINUE.
                    menuSelection = GAME_PLAY;
                    screenState = MENU;
                    this.repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every sprite and empties records. Callers must run startLevel before the next play
     * pass, since renderScene and updateEnemies use these sprites directly.
     */
    private void releaseSprites() {
        bgSprite1 = null;
        bgSprite2 = null;
        heroSprite = null;
        enemySprite1 = null;
        enemySprite2 = null;
        gunSprite = null;
        if (enemyCarSprite != null) {
            enemyCarSprite = null;
        }
        obstacleSprite = null;
        crosshairSprite = null;
        bulletSprite = null;
        if (enemyBulletSprite != null) {
            enemyBulletSprite = null;
        }
        if (records != null) {
            // Emptying records removes the in-memory saved progress, so from then on CONTINUE is
            // offered only while stopped is true.
            records.removeAllElements();
        }
    }

    /**
     * The platform calls this when the canvas leaves the screen. During play it freezes the game,
     * saves progress above level 1 and raises the exit prompt, which run redraws on every pass
     * until a key or tap answers it.
     */
    protected final void hideNotify() {
        try {
            if (screenState == GAME_PLAY) {
                stopped = true;
                timer.cancel();
                if (music != null && soundOn) {
                    music.stop();
                }
                // Progress at level 1 is never saved. Levels above 1 store the level followed by
                // savedHealth.
                if (level > 1) {
                    // Two records are written in order, level first, matching the order in which
                    // the constructor and the CONTINUE screen read them back.
                    storage.openStore("AnnaBond");
                    storage.writeRecord(String.valueOf(level));
                    storage.writeRecord(String.valueOf(savedHealth));
                    storage.closeStore();
                }
                // Play stays stopped with exitPrompt set. Star or the bottom-left tap resumes, and
                // pound or the bottom-right tap quits.
                exitPrompt = true;
            }
        } catch (MediaException e) {
            soundOn = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves progress above level 1 as hideNotify does, drops the sprites, ends the thread loop and
     * tells the MIDlet to shut down.
     */
    private void exitGame() {
        try {
            if (level > 1) {
                storage.openStore("AnnaBond");
                storage.writeRecord(String.valueOf(level));
                storage.writeRecord(String.valueOf(savedHealth));
                storage.closeStore();
            }
            releaseSprites();
            // Clearing running lets run leave its loop after the current pass.
            running = false;
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves everything except the hero for one pass: the obstacle's frame, lane and direction, the
     * enemy waves, the car and both bullets, and it scrolls the background. It then draws the
     * health bars on top of what renderScene has drawn.
     */
    private void updateEnemies(Graphics g) {     //movement of enemy cars into the screen
        // pos is chosen afresh on each call and stays 0 unless this pass draws a random 1, so a
        // lane jump happens only on the pass that draws it.
        int pos = 0;
        try {
            // frameChanged makes this fire only once per multiple-of-5 tick, even though many
            // passes see the same tick.
            if (tick % 5 == 0) {
                if (!frameChanged) {
                    frameChanged = true;
                    weaponFrame++;
                    // The frame range depends on which half of the screen the obstacle is in: 0 to
                    // 2 on the left half and 1 to 3 on the right. Example on the right half: 3
                    // advances to 4 and wraps to 1.
                    if (obstacleSprite.getX() < this.getWidth() / 2) { // Obstacle on the left half
                        if (weaponFrame > 2) { // Restrict to frames 0, 1, 2
                            weaponFrame = 0;
                        }
                    } else if (obstacleSprite.getX() > this.getWidth() / 2) { // Obstacle on the right half
                        if (weaponFrame > 3) { // Restrict to frames 1, 2, 3
                            weaponFrame = 1;
                        }
                    }
                    Image img;
                    // The frame number also names the image file. For example, weaponFrame 2 loads
                    // /frame2.png below level 3 or /car12.png from level 3 on, sliced into four
                    // frames.
                    if(level<3){
                        img = Image.createImage("/frame" + weaponFrame + ".png");
                    }else{
                        img = Image.createImage("/car1" + weaponFrame + ".png");
                    }
                obstacleSprite.setImage(img, img.getWidth() / 4, img.getHeight());
              
                    System.out.println("changed frames");
                }
            }

            // Re-arms the latch on a tick that is a multiple of 3 but not of 5. One always falls
            // between consecutive multiples of 5: 6 after 5, 12 after 10, 21 after 20.
            if (tick % 3 == 0 && tick % 5 != 0) {
                frameChanged = false;
            }
     
            // A new enemy wave starts only while the obstacle is hidden, so waves and the obstacle
            // take turns. Reseeding from the clock varies the lanes picked when the wave ends.
            if (tick % 5 == 0 && !lanePassing && !obstacleSprite.isVisible()) {
                lanePassing = true;
                random.setSeed(System.currentTimeMillis());
                
            } else {
                // frameTick climbs once per loop pass, and going back to 0 after 10 gives the
                // frameTick == 0 and % 5 tests below a steady beat.
                if (frameTick > 10) {
                    frameTick = 0;
                }

                // An obstacle revealed off the left edge slides in 2 px per pass until its X
                // reaches 0.
                if (obstacleSprite.isVisible() && obstacleSprite.getX() < 0) {
                    obstacleSprite.move(2, 0);
                }
            
                // Once the obstacle is on screen, every multiple-of-5 tick turns it right. Only
                // when frameTick is 0 and it was heading left does it also roll for a lane jump.
                if (tick % 5 == 0 && obstacleSprite.getX() >= 0) {
                    if (frameTick == 0 && !obstacleMovingRight) {
                        pos = Math.abs(random.nextInt() % 2);
                        System.out.println("the position is x " + pos);
                    }
                    obstacleMovingRight = true;
                }
                // At the right edge, and at least 10 px in from the left, the obstacle turns back
                // left. If it had been heading right, it rolls for a lane jump on even frameTick
                // values.
                if (tick % 5 == 0 && obstacleSprite.getX() >= this.getWidth() - obstacleSprite.getWidth() && obstacleSprite.getX() >= 10) {
                    if ((obstacleMovingRight) && (frameTick % 2) == 0) {
                        pos = Math.abs(random.nextInt() % 2);
                        System.out.println("the position is y " + pos);
                    }
                    obstacleMovingRight = false;
                }
                // With pos 0 it keeps sliding 2 px per pass. With pos 1 it moves instead to a
                // random lane at the same X and starts heading left.
                if (obstacleMovingRight && obstacleSprite.getX() < (this.getWidth() - obstacleSprite.getWidth()) && obstacleSprite.getX() >= 0) {
                    if (pos == 0) {
                        obstacleSprite.move(2, 0);
                    } else if (pos == 1) {
                        random.setSeed(System.currentTimeMillis());
                        obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[Math.abs(random.nextInt() % 3)] - enemySprite2.getHeight());
                        obstacleMovingRight = false;
                    }
                }
            
                // While heading left, pos 0 slides it back 2 px per pass and pos 1 again jumps it
                // to a random lane. Once X drops below 0, the slide-in step above pushes it back
                // on screen.
                if (!obstacleMovingRight && obstacleSprite.getX() >= 0) {
                    if (pos == 0) {
                        obstacleSprite.move(-2, 0);
                    } else if (pos == 1) {
                        random.setSeed(System.currentTimeMillis());
                        obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[Math.abs(random.nextInt() % 3)] - enemySprite2.getHeight());
                        obstacleMovingRight = false;
                    }
                }
            }
            
            // A copy that has scrolled a full width off the left is placed at the right edge. This
            // check comes before the pass's 7 px move at the end of the method.
            if (bgSprite1.getX() < -this.getWidth()) {
                bgSprite1.setPosition(this.getWidth(), bgSprite1.getY());
            }
            if (bgSprite2.getX() < -this.getWidth()) {
                bgSprite2.setPosition(this.getWidth(), bgSprite2.getY());
            }
            
            // On every fifth frameTick, the hero and the obstacle show frame 0 or 1 in turn.
            // animFrame 0 shows frame 0 and becomes 1; 1 shows frame 1 and becomes 2, which wraps
            // to 0 on the next beat.
            if (frameTick % 5 == 0) {
                if (animFrame > 1) {
                    animFrame = 0;
                }
                heroSprite.setFrame(animFrame);
                obstacleSprite.setFrame(animFrame);
                animFrame++;
            }

            // During a wave, the car is sent back off screen and its bullet hidden, warning signs
            // are drawn at the right edge on both chosen lanes, and the two enemies run left 7 px
            // per pass.
            if (lanePassing) {
                if (enemyCarSprite != null && enemyCarSprite.isVisible()) {
                    enemyCarSprite.setPosition(getWidth() << 1, laneYs[0] - enemySprite2.getHeight());
                    enemyCarSprite.setFrame(0);
                    enemyBulletSprite.setVisible(false);
                }
                g.drawImage(leftSignImage, this.getWidth() - leftSignImage.getWidth(), laneYs[enemyLane1] - leftSignImage.getWidth(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(leftSignImage, this.getWidth() - leftSignImage.getWidth(), laneYs[enemyLane2] - leftSignImage.getWidth(), Graphics.TOP | Graphics.LEFT);
                enemySprite1.move(-7, 0);
                enemySprite2.move(-7, 0);
            } else if (obstacleSprite.isVisible()) {
                // While the obstacle is out, the car creeps left 1 px per pass as long as it is in
                // frame 0 and is either right of the hero or not yet fully on screen, carrying its
                // bullet at its centre. In frame 3 it keeps creeping and lets the bullet fall 3 px
                // per pass.
                if (enemyCarSprite != null && enemyCarSprite.isVisible() && (enemyCarSprite.getX() > heroSprite.getX() || enemyCarSprite.getX() > this.getWidth() - enemyCarSprite.getWidth()) && enemyCarSprite.getFrame() == 0) {
                    enemyCarSprite.move(-1, 0);
                    enemyBulletSprite.setPosition(enemyCarSprite.getX() + enemyCarSprite.getWidth() / 2, enemyCarSprite.getY() + enemyCarSprite.getHeight() / 2);
                } else if (enemyCarSprite != null && enemyCarSprite.isVisible() && enemyCarSprite.getFrame() == 3) {
                    enemyCarSprite.move(-1, 0);
                    enemyBulletSprite.move(0, 3);
                }
            }
          
            // Once the obstacle is gone, a car that is still visible and fully on screen speeds up
            // to 3 px per pass, with its bullet falling.
            if (enemyCarSprite != null && !obstacleSprite.isVisible() && enemyCarSprite.isVisible() && enemyCarSprite.getX() < this.getWidth() - enemyCarSprite.getWidth()) {
                 enemyCarSprite.move(-3, 0);
                 enemyBulletSprite.move(0, 3);
            }

            // A wave ends when the first enemy is fully past the left edge. The second enemy moves
            // in step with it, so one check covers both.
            if (enemySprite1.getX() < -enemySprite1.getWidth()) {
                // Reset enemysprite position
                enemyPassCount++;
                // The obstacle appears once the wave count exceeds twice the level number: on the
                // 3rd wave on level 1, the 5th on level 2 and the 9th on level 4. The car and its
                // bullet come out with it.
                if (enemyPassCount > (2 * level)) {
                    // Reveal the obstacle after enough enemy passes
                    obstacleSprite.setVisible(true);
                    if (enemyCarSprite != null) {
                        enemyCarSprite.setVisible(true);
                        enemyBulletSprite.setVisible(true);
                    }
                    enemyPassCount = 0;

                }

                // The two lanes always differ: 0 pairs with 1, 1 with 2, and 2 with 0.
                enemyLane1 = Math.abs(random.nextInt() % 3);
                // Make sure enemyLane2 is different from enemyLane1
                switch (enemyLane1) {
                    case 0:
                        enemyLane2 = enemyLane1 + 1;
                        break;
                    case 1:
                        enemyLane2 = enemyLane1 + 1;
                        break;
                    case 2:
                        enemyLane2 = 0;
                        break;
                }

                // Both enemies are parked at twice the screen width again. Clearing lanePassing
                // lets the next wave start on a multiple-of-5 tick, as long as the obstacle is
                // hidden.
                enemySprite1.setPosition(this.getWidth() << 1, laneYs[enemyLane1] - enemySprite1.getHeight());
                enemySprite2.setPosition(this.getWidth() << 1, laneYs[enemyLane2] - enemySprite2.getHeight());
                lanePassing = false;
            }        
                 
            // A car that drives off the left while the obstacle is out re-enters from its parked
            // spot at frame 0.
            if (enemyCarSprite != null && obstacleSprite.isVisible() && enemyCarSprite.getX() < -enemySprite1.getWidth()) {
                                
                // Reset enemysprite position
                enemyCarSprite.setPosition(getWidth() << 1, laneYs[0] - enemySprite2.getHeight());
                enemyCarSprite.setFrame(0);
                hitPending = false;
                
            }
            
            // The background moves last, after the wrap checks above, at the same 7 px per pass as
            // the enemies.
            bgSprite1.move(-7, 0);
            bgSprite2.move(-7, 0);

            if (obstacleSprite.isVisible()) {
                // Move the obstacle's bullet in the direction of its frame
                switch (weaponFrame) {
                    case 0:
                        bulletSprite.move(4, 0);
                        if (bulletSprite.getX() > this.getWidth()) {
                            bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);
                            obstacleSprite.setFrame(2);
                        }
                        break;
                    case 1:
                        bulletSprite.move(0, -2);
                        // Upward shots stop at groundY (208), so they never climb into the top
                        // band.
                        if (bulletSprite.getY() < groundY) {
                            bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);
                            obstacleSprite.setFrame(2);
                        }
                        break;
                    case 2:
                        // The downward case checks before it moves, so the reset comes on the pass
                        // after the bullet crosses the bottom edge.
                        if (bulletSprite.getY() > this.getHeight()) {
                            bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);
                            obstacleSprite.setFrame(2);
                        }
                        bulletSprite.move(0, 2);
                        break;
                    case 3:
                        bulletSprite.move(-4, 0);
                        if (bulletSprite.getX() < 0) {
                            bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);
                            obstacleSprite.setFrame(2);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        g.setColor(0xFFFFFF); // White background for the bar
        g.fillRect(0, levelImage.getHeight(), 100, 8);
        g.setColor(0xFF0000); // Red color for the health
        // Below 20 health the bar alternates between red and green on even ticks, flashing as a
        // warning.
        if (health < 20) {
            if (tick % 2 == 0) {
                g.setColor(0x00FF00); // Green color for the health
            }
        }
        // The bar is health / 2 px wide: 200 fills all 100 px and 50 fills 25 px. A width of zero
        // or less draws nothing.
        g.fillRect(0, levelImage.getHeight(), health / 2, 8);

        if (obstacleSprite.isVisible()) {
            g.setColor(0xFFFFFF); // White background for the bar, as wide as the level's full bar
            g.fillRect(obstacleSprite.getX(), obstacleSprite.getY() - 5, level <= 2 ? 30 : 60, 4);
            g.setColor(0xFF0000); // red color for the obstacle bar
            // The red part is obstacleHealth px wide, so each 10-point hit shortens it by 10 px.
            // At 60 it fills the whole bar for levels 3 and 4.
            g.fillRect(obstacleSprite.getX(), obstacleSprite.getY() - 5, obstacleHealth, 4);
        }

        // Each enemy steps through its four frames once per pass, and Sprite wraps back to the
        // first frame after the last.
        enemySprite1.nextFrame();
        enemySprite2.nextFrame();
    }
          
// Method to render the scene

    private void renderScene(Graphics g) {
        // First applies the held direction flags, to the hero when not aiming or to the crosshair
        // when aiming, then draws the whole scene. Only one direction applies per pass, checked in
        // the order left, right, up, down.
        try {
            // Left moves the hero 3 px while its X is above 0. The else branch handles aiming, or
            // a hero already at the edge.
            if (!stopped && movingLeft && !shooting && heroSprite.getX() > 0) {
                heroSprite.move(-3, 0);
            } else if (!stopped && movingLeft) {
                if (shooting && crosshairSprite.getX() > 0) {
                    crosshairSprite.move(-4, 0);
                    // Moving the crosshair past the hero swaps the hero's sheet so it faces the
                    // crosshair. heroFrame guards the swap, so the image loads only when the
                    // facing changes.
                    if ((heroFrame != 3) && (crosshairSprite.getX() < heroSprite.getX())) {
                        System.out.println("Hero img changed");
                        heroFrame = 3;
                        Image img = Image.createImage("/hero" + heroFrame + ".png");
                        heroSprite.setImage(img, img.getWidth() / 4, img.getHeight());
                    }
                }
            } else if (!stopped && movingRight) {
                if (!shooting && heroSprite.getX() < this.getWidth() - heroSprite.getWidth()) {
                    heroSprite.move(3, 0);
                } else if (shooting && crosshairSprite.getX() < this.getWidth() - crosshairSprite.getWidth()) {
                    crosshairSprite.move(4, 0);
                    if ((heroFrame != 0) && (crosshairSprite.getX() > heroSprite.getX())) {                       
                        heroFrame = 0;
                        Image img = Image.createImage("/hero" + heroFrame + ".png");
                        heroSprite.setImage(img, img.getWidth() / 4, img.getHeight());
                    }
                }
            } else if (!stopped && movingUp) {
                // The vertical flags only steer the crosshair, bounded above by groundY minus its
                // height and below by the screen bottom; keyPressed and pointerPressed handle lane
                // changes. The up and down sheets apply only while the crosshair is on the right
                // half.
                if (shooting && crosshairSprite.getY() > groundY - crosshairSprite.getHeight()) {
                    crosshairSprite.move(0, -4);
                    if ((heroFrame != 1) && (crosshairSprite.getY() < heroSprite.getY()) && crosshairSprite.getX() > this.getWidth() / 2) {
                        heroFrame = 1;
                        Image img = Image.createImage("/hero" + heroFrame + ".png");
                        heroSprite.setImage(img, img.getWidth() / 4, img.getHeight());
                    }
                }
            } else if (!stopped && movingDown && shooting && crosshairSprite.getY() < this.getHeight() - crosshairSprite.getHeight()) {
                crosshairSprite.move(0, 4);
                if ((heroFrame != 2) && (crosshairSprite.getY() > heroSprite.getY()) && crosshairSprite.getX() > this.getWidth() / 2) {
                    heroFrame = 2;
                    Image img = Image.createImage("/hero" + heroFrame + ".png");
                    heroSprite.setImage(img, img.getWidth() / 4, img.getHeight());
                }
            }

            g.setColor(0xFFFFFF);
            // While stopped, the level's static background image replaces the scrolling pair, so
            // the pause, hide and banner screens do not scroll.
            if (!stopped) {
                layerManager.paint(g, 0, 0);
            } else {
                if (level % 2 == 0) {
                    g.drawImage(bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(bgImage1, 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            }

            g.drawImage(lifeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(levelImage, (this.getWidth() - levelImage.getWidth()) / 2 + 50, 0, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + level, (this.getWidth() - levelImage.getWidth()) / 2 + levelImage.getWidth() / 2 + 50, levelImage.getHeight(), Graphics.TOP | Graphics.LEFT);

            // Draw order gives depth: the sprite higher on the screen paints first, so the one
            // nearer the bottom overlaps it.
            if (heroSprite.getY() < obstacleSprite.getY()) {
                heroSprite.paint(g);
                obstacleSprite.paint(g);
            } else {
                obstacleSprite.paint(g);
                heroSprite.paint(g);
            }

            // The car's bullet paints before the car, so the car covers it at launch.
            if (enemyCarSprite != null) {
                enemyBulletSprite.paint(g);
                enemyCarSprite.paint(g);
            }

            enemySprite1.paint(g);
            enemySprite2.paint(g);

            gunSprite.paint(g);

            // Draw control buttons
            g.drawImage(leftImage, 0, (getHeight() - leftImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rightImage, getWidth() - rightImage.getWidth(), (getHeight() - rightImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(upImage, (getWidth() - upImage.getHeight()) / 2, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(downImage, (getWidth() - downImage.getHeight()) / 2, getHeight() - downImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            // The crosshair paints after the sprites and the control buttons, so they never hide
            // it.
            crosshairSprite.paint(g);

            // The pause icon shows only while the game is running; when paused, run draws a play
            // icon in the same corner.
            if (!paused) {
                g.drawImage(pauseImage, 0, getHeight() - pauseImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the pause, resume, menu and exit keys first, then the keys of the current screen. A
     * key that changes screenState in the first part is also checked by the new state's case
     * below, in the same call.
     */
    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        Graphics g = this.getGraphics();
        try {

            // While the exit prompt is up, only star (resume, during play) and pound (quit) act
            // here.
            if (exitPrompt) {
                if (keyCode == KEY_STAR && screenState == GAME_PLAY) {
                    // Resuming discards the progress hideNotify just saved.
                    RecordStoreHelper.deleteStore("AnnaBond");
                    if (music != null && soundOn) {
                        music.start();
                    }
                    timer = new Timer();
                    gameTask = new ScrollTask(this);
                    // The new timer's first run waits tick milliseconds.
                    timer.schedule(gameTask, tick, 1000);
                    // Clearing the direction flags stops the hero from drifting on because of a
                    // key or arrow still marked as held when play froze.
                    movingLeft = movingRight = movingUp = movingDown = false;
                    stopped = false;
                    exitPrompt = false;
                    paused = false;
                }
                if (keyCode == KEY_POUND) {
                    if (soundOn && music != null) {
                        music.stop();
                    }
                    this.exitGame();
                }
            } else {
                // Star pauses: the timer and music stop, and the scene is drawn once with stopped
                // set so the static background shows. run then keeps drawing the paused banner
                // over it.
                if (!stopped && !paused && keyCode == KEY_STAR && screenState == GAME_PLAY) {
                    timer.cancel();
                    if (soundOn && music != null) {
                        music.stop();
                    }
                    paused = true;
                    stopped = true;
                    renderScene(g);
                    flushGraphics();
                } else if (paused && keyCode == KEY_STAR && screenState == GAME_PLAY) {
                    timer = new Timer();
                    gameTask = new ScrollTask(this);
                    timer.schedule(gameTask, tick, 1000);
                    if (soundOn && music != null) {
                        music.start();
                    }
                    stopped = false;
                    paused = false;
                } else if (keyCode == KEY_POUND) {
                    if (screenState == GAME_PLAY) {
                        timer.cancel();
                        if (soundOn && music != null) {
                            music.stop();
                        }
                        paused = true;
                        stopped = true;
                    }
                    screenState = MENU;
		    this.repaint();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (screenState) {
            case SOUND:
                // Fire, 5 or pound leaves the sound screen.
                if (action == Canvas.FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    screenState = MENU;
                    this.repaint();
                }
                // Left and right change volumeLevel within 0 to 5, but only while sound is on; the
                // screen is redrawn either way.
                if (action == Canvas.LEFT || keyCode == 4) {
                    if (soundOn && volumeLevel > 0) { 
                        volumeLevel--;
                        volumeControl.setLevel(volumeLevel * 20); // Adjust volume to the new level
                    }
                    screenState = SOUND;
                    this.repaint();
                } else if (action == Canvas.RIGHT || keyCode == 32) {
                    if (soundOn && volumeLevel < 5) { 
                        volumeLevel++;
                        volumeControl.setLevel(volumeLevel * 20); // Adjust volume to the new level
                    }
                    screenState = SOUND;
                    this.repaint();
                }
                
                break;
            case HELP:
                if (action == Canvas.FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    screenState = MENU;
		    this.repaint();
                }
                break;
            case ABOUT:
                if (action == Canvas.FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    screenState = MENU;
                    this.repaint();
                }
                break;
            case MENU:
                if (action == Canvas.DOWN) {
                    if ((stopped || records.size() > 0) && health > 0) {
                        // With CONTINUE shown, down cycles through 1 to 6 and wraps from EXIT (6)
                        // to CONTINUE (1); without it, 6 wraps to START (2).
                        if (menuSelection > 5) {
                            menuSelection = CONTINUE;
                        } else {
                            menuSelection++;
                        }
                    } else {
                        if (menuSelection > 5) {
                            menuSelection = GAME_PLAY;
                        } else {
                            menuSelection++;
                        }
                    }
                }
                // Up wraps past the first row to EXIT: from 1 to 6 with CONTINUE shown, and from 2
                // to 6 without it.
                if (action == Canvas.UP) {
                    menuSelection--;
                    if ((stopped || records.size() > 0) && health > 0) {
                        if (menuSelection <= 0) {
                            menuSelection = EXIT;
                        }
                    } else {
                        if (menuSelection < 2) {
                            menuSelection = EXIT;
                        }
                    }
                }
                if (action == Canvas.FIRE || keyCode == KEY_NUM5) {
                    // Every menu choice deletes the saved store; progress already read stays in
                    // records until releaseSprites empties it.
                    RecordStoreHelper.deleteStore("AnnaBond");
                    // START builds a fresh game: full health, level 1, a new one-second timer,
                    // music stopped and started again, then startLevel.
                    if (menuSelection == GAME_PLAY) {
                        paused = false;
                        health = 200;
                        level = 1;
                        releaseSprites();
                        System.out.println("timer start");
                        timer = new Timer();
                        gameTask = new ScrollTask(this);
                        timer.schedule(gameTask, 0, 1000);
                        try {
                            if (this.music != null && this.soundOn) {
                                this.music.stop();
                                this.music.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startLevel();
                    }
                    // Because the choice value is the state number, this line opens HELP, ABOUT,
                    // SOUND, CONTINUE or EXIT, or play for START; paint carries out CONTINUE and
                    // EXIT.
                    screenState = menuSelection;
                }
                break;

            case GAME_PLAY:
                // Left and right hold the same flags as the touch arrows until the key is released.
                if (action == Canvas.LEFT || action == Canvas.RIGHT) {
                    movingLeft = action == Canvas.LEFT;
                    movingRight = action == Canvas.RIGHT;
                }
                // Up and down move the hero one lane, clamped to 0 to 2, and snap it onto that
                // lane's line; both are ignored while aiming.
                if (action == Canvas.UP && !shooting) {
                    if (heroLaneIndex > 0) {
                        heroLaneIndex--;
                    }
                    heroSprite.setPosition(heroSprite.getX(), laneYs[heroLaneIndex] - heroSprite.getHeight());

                }
                if (action == Canvas.DOWN && !shooting) {
                    if (heroLaneIndex < 2) {
                        heroLaneIndex++;
                    }
                    heroSprite.setPosition(heroSprite.getX(), laneYs[heroLaneIndex] - heroSprite.getHeight());

                }
                // Fire or 5 toggles aiming mode, and the crosshair frame shows which mode is on.
                if ((action == Canvas.FIRE) || (keyCode == KEY_NUM5)) {
                    System.out.println("fire");
                    if (!shooting) {
                        shooting = true;
                        crosshairSprite.setFrame(1);
                    } else if (shooting) {
                        crosshairSprite.setFrame(0);
                        shooting = false;
                    }
                } else if (keyCode == KEY_NUM0) {
                    // Key 0 fires at the crosshair: the hero shows its shooting frame, and any hit
                    // depends on pixel overlap with the obstacle or the car.
                    heroSprite.setFrame(2);
                    if (crosshairSprite.collidesWith(obstacleSprite, true)) {

                        obstacleHealth = obstacleHealth - 10;
                        // A hit knocks the obstacle to another lane: top to middle, middle to top,
                        // bottom to middle. The exact Y matches work because every obstacle
                        // placement uses the same height base.
                        if (obstacleSprite.getY() == laneYs[0] - enemySprite2.getHeight()) {
                            obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[1] - enemySprite2.getHeight());
                        } else if (obstacleSprite.getY() == laneYs[1] - enemySprite2.getHeight()) {
                            obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[0] - enemySprite2.getHeight());
                        } else if (obstacleSprite.getY() == laneYs[2] - enemySprite2.getHeight()) {
                            obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[1] - enemySprite2.getHeight());
                        }
                        // Each hit also reverses the obstacle's direction.
                        if (obstacleMovingRight) {
                            obstacleMovingRight = false;
                        } else {
                            obstacleMovingRight = true;
                        }
                        // A kill resets the crosshair and the hero's sheet, hides the obstacle 150
                        // px further off the left edge on a random lane, and restores its bar. It
                        // also counts toward the three kills that end the level; the next reveal
                        // slides the obstacle in from there at 2 px per pass.
                        if (obstacleHealth <= 0) {
                            try {
                                crosshairSprite.setPosition(getWidth() / 2, getHeight() / 2);
                                Image img = Image.createImage("/hero0.png");
                                heroSprite.setImage(img, img.getWidth() / 4, img.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            obstacleSprite.setVisible(false);
                            obstacleSprite.setPosition(-obstacleSprite.getWidth() - 150, laneYs[Math.abs(random.nextInt() % 3)] - enemySprite2.getHeight());
                            bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);

                            if (level <= 2) {
                                obstacleHealth = 30;
                            } else {
                                obstacleHealth = 60;
                            }
                            levelKills++;
                        }
                    }
                    // The car can be shot only in frame 3. A hit parks it off to the right, hidden
                    // along with its bullet, until the next obstacle reveal.
                    if (enemyCarSprite != null && crosshairSprite.collidesWith(enemyCarSprite, true) && enemyCarSprite.getFrame() == 3) {
                        enemyCarSprite.setPosition(getWidth() << 1, laneYs[0] - enemySprite2.getHeight());
                        enemyCarSprite.setFrame(0);
                        enemyCarSprite.setVisible(false);
                        enemyBulletSprite.setPosition(enemyCarSprite.getX() + enemyCarSprite.getWidth() / 2, enemyCarSprite.getY() + enemyCarSprite.getHeight() / 2);
                        enemyBulletSprite.setVisible(false);
                        System.out.println("the getx is " + enemyCarSprite.getX());

                    }
                }
                
                
                
                break;
        }



    }

    /**
     * Maps taps to actions for each screen. On the menu and sound screens, taps on the drawn
     * arrows and the bottom-right corner go to keyPressed as number keys; during play, taps set
     * the same flags and perform the same actions directly.
     */
    protected final void pointerPressed(int x, int y) {
        Graphics g = this.getGraphics();

        if (screenState == MENU) {
            // The left arrow zone is within 40 px of the left edge and within 60 px above or below
            // the arrow's top. In keyPressed, the number-key codes act as directions only where
            // getGameAction maps them that way; KEY_NUM5 is also checked directly.
            if (x < 40 && y > (getHeight() - leftImage.getHeight()) / 2 - hitRadius && y < (getHeight() - leftImage.getHeight()) / 2 + hitRadius) {
                keyPressed(KEY_NUM4);
                return;
            }
            if (x > getWidth() - rightImage.getWidth() - hitRadius && x < getWidth() - rightImage.getWidth() + hitRadius && y > (getHeight() - rightImage.getHeight()) / 2 - hitRadius && y < (getHeight() - rightImage.getHeight()) / 2 + hitRadius) {
                keyPressed(KEY_NUM6);
                return;
            }
            if (x > (getWidth() - upImage.getHeight()) / 2 - hitRadius && x < (getWidth() - upImage.getHeight()) / 2 + hitRadius && y < 40) {
                keyPressed(KEY_NUM2);
                return;
            }
            if (x > (getWidth() - downImage.getHeight()) / 2 - hitRadius && x < (getWidth() - downImage.getHeight()) / 2 + hitRadius && y > getHeight() - downImage.getHeight() - hitRadius && y < getHeight() - downImage.getHeight() + hitRadius) {
                keyPressed(KEY_NUM8);
                return;
            }
            // The bottom-right 40 × 40 corner acts as select.
            if (x > getWidth() - 40 && y > getHeight() - 40) {
                keyPressed(KEY_NUM5);
                return;
            }
        } else if (screenState == SOUND) {
            if (x < 40 && y > (getHeight() - leftImage.getHeight()) / 2 - hitRadius && y < (getHeight() - leftImage.getHeight()) / 2 + hitRadius) {
                keyPressed(KEY_NUM4);
                return;
            }
            if (x > getWidth() - rightImage.getWidth() - hitRadius && x < getWidth() - rightImage.getWidth() + hitRadius && y > (getHeight() - rightImage.getHeight()) / 2 - hitRadius && y < (getHeight() - rightImage.getHeight()) / 2 + hitRadius) {
                keyPressed(KEY_NUM6);
                return;
            }
            if (x > getWidth() - 40 && y > getHeight() - 40) {
                keyPressed(KEY_NUM5);
                return;
            }
        } else if (screenState == GAME_PLAY) {
            // A tap within 40 px of the crosshair's top-left corner fires, and it is checked
            // before the control zones, so it wins where they overlap. The hit logic matches the 0
            // key, but a kill here leaves the crosshair and the hero sheet as they are.
            if (x >= (crosshairSprite.getX() - 40) && x <= (crosshairSprite.getX() + 40) && y >= (crosshairSprite.getY() - 40) && y <= (crosshairSprite.getY() + 40)) {
                heroSprite.setFrame(2);
                if (crosshairSprite.collidesWith(obstacleSprite, true)) {
                    obstacleHealth = obstacleHealth - 10;
                    if (obstacleSprite.getY() == laneYs[0] - enemySprite2.getHeight()) {
                        obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[1] - enemySprite2.getHeight());
                    } else if (obstacleSprite.getY() == laneYs[1] - enemySprite2.getHeight()) {
                        obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[0] - enemySprite2.getHeight());
                    } else if (obstacleSprite.getY() == laneYs[2] - enemySprite2.getHeight()) {
                        obstacleSprite.setPosition(obstacleSprite.getX(), laneYs[1] - enemySprite2.getHeight());
                    }
                    if (obstacleMovingRight) {
                        obstacleMovingRight = false;
                    } else {
                        obstacleMovingRight = true;
                    }
                    if (obstacleHealth <= 0) {
                        obstacleSprite.setVisible(false);
                        obstacleSprite.setPosition(-obstacleSprite.getWidth() - 150, laneYs[Math.abs(random.nextInt() % 3)] - enemySprite2.getHeight());
                        bulletSprite.setPosition(obstacleSprite.getX() + obstacleSprite.getWidth() / 2, obstacleSprite.getY() + obstacleSprite.getHeight() / 2);
                        if (level <= 2) {
                            obstacleHealth = 30;
                        } else {
                            obstacleHealth = 60;
                        }
                        levelKills++;
                    }
                }
                if (enemyCarSprite != null && crosshairSprite.collidesWith(enemyCarSprite, true) && enemyCarSprite.getFrame() == 3) {
                    enemyCarSprite.setPosition(getWidth() << 1, laneYs[0] - enemySprite2.getHeight());
                    enemyCarSprite.setFrame(0);
                    enemyCarSprite.setVisible(false);
                    enemyBulletSprite.setPosition(enemyCarSprite.getX() + enemyCarSprite.getWidth() / 2, enemyCarSprite.getY() + enemyCarSprite.getHeight() / 2);
                    enemyBulletSprite.setVisible(false);
                    System.out.println("the getx is " + enemyCarSprite.getX());

                }
            } else if (x < 40 && y > (getHeight() - leftImage.getHeight()) / 2 - hitRadius && y < (getHeight() - leftImage.getHeight()) / 2 + hitRadius) {
                // Each arrow tap sets its own flag and clears the other three, so only one
                // direction applies until release.
                movingRight = false;
                movingUp = false;
                movingDown = false;
                movingLeft = true;
            } else if (x > getWidth() - rightImage.getWidth() - hitRadius && x < getWidth() - rightImage.getWidth() + hitRadius && y > (getHeight() - rightImage.getHeight()) / 2 - hitRadius && y < (getHeight() - rightImage.getHeight()) / 2 + hitRadius) {
                movingLeft = false;
                movingUp = false;
                movingDown = false;
                movingRight = true;
            } else if (x > (getWidth() - upImage.getHeight()) / 2 - hitRadius && x < (getWidth() - upImage.getHeight()) / 2 + hitRadius && y < 40) {
                movingLeft = false;
                movingRight = false;
                movingDown = false;
                movingUp = true;
                // Up and down taps also move the hero one lane, clamped to 0 to 2, unless play is
                // stopped or the player is aiming. The movingUp and movingDown flags steer the
                // crosshair only while aiming.
                if (!stopped && !shooting) {
                    if (heroLaneIndex > 0) {
                        heroLaneIndex--;
                    }
                    heroSprite.setPosition(heroSprite.getX(), laneYs[heroLaneIndex] - heroSprite.getHeight());

                }
            } else if (x > (getWidth() - downImage.getHeight()) / 2 - hitRadius && x < (getWidth() - downImage.getHeight()) / 2 + hitRadius && y > getHeight() - downImage.getHeight() - hitRadius && y < getHeight() - downImage.getHeight() + hitRadius) {
                movingLeft = false;
                movingRight = false;
                movingUp = false;
                movingDown = true;
                if (!stopped && !shooting) {
                    if (heroLaneIndex < 2) {
                        heroLaneIndex++;
                    }
                    heroSprite.setPosition(heroSprite.getX(), laneYs[heroLaneIndex] - heroSprite.getHeight());

                }
            } else if (x < 40 && y > getHeight() - 40) {
                try {
                    // While the exit prompt shows, the bottom-left corner is the "no" button;
                    // otherwise it toggles pause and play. Resuming from the prompt discards the
                    // saved store and prefetches the player before starting it.
                    if (exitPrompt) {
                        RecordStoreHelper.deleteStore("AnnaBond");
                        timer = new Timer();
                        gameTask = new ScrollTask(this);
                        timer.schedule(gameTask,0, 1000);
                        if (soundOn && music != null) {
                            music.prefetch();
                            music.start();
                        }
                        movingLeft = movingRight = movingUp = movingDown = false;
                        stopped = false;
                        exitPrompt = false;
                        paused = false;
                    } else if (!stopped && !paused) {
                        timer.cancel();
                        if (soundOn && music != null) {
                            music.stop();
                        }
                        // The scene is drawn once before the flags are set, so this frame still
                        // paints through the layer manager; run then adds the paused banner.
                        renderScene(g);
                        flushGraphics();
                        paused = true;
                        stopped = true;
                    } else if (paused) {
                        // Resuming by tap starts the new timer with no delay, unlike the star key.
                        timer = new Timer();
                        gameTask = new ScrollTask(this);
			timer.schedule(gameTask, 0, 1000);
                        if (soundOn && music != null) {
                            music.start();
                        }
                        stopped = false;
                        paused = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (x > getWidth() - 40 && y > getHeight() - 40) {
                // On the exit prompt, the bottom-right corner is "yes" and quits; otherwise it
                // pauses play and opens the menu.
                if (exitPrompt) {
                    exitGame();
                } else {
                    try {
                        if (soundOn && music != null) {
                            music.stop();
                        }
                        if (screenState == GAME_PLAY) {
                            timer.cancel();
                            paused = true;
                            stopped = true;
                        }
                        screenState = MENU;
                        this.repaint();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (x > getWidth() - 40 && y < 40) {
                System.out.println("fire");
                // The top-right corner toggles aiming like the fire key and also flips the gun
                // icon: frame 0 while aiming, frame 1 when not.
                if (!shooting) {
                    shooting = true;
                    crosshairSprite.setFrame(1);
                    gunSprite.setFrame(0);
                } else if (shooting) {
                    crosshairSprite.setFrame(0);
                    gunSprite.setFrame(1);
                    shooting = false;
                }
            }
        } else if (screenState == ABOUT || screenState == HELP) {
            // Help and About react only to the bottom-right back button.
            try {
                if (x > getWidth() - 40 && y > getHeight() - 40) {
                    screenState = MENU;                    
                    this.repaint();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears a direction flag only if the finger lifts inside that arrow's zone. Lifting elsewhere
     * leaves the flag set until another arrow tap clears it.
     */
    protected final void pointerReleased(int x, int y) {
        if (screenState == GAME_PLAY) {
            if (x < 40 && y > (getHeight() - leftImage.getHeight()) / 2 - hitRadius && y < (getHeight() - leftImage.getHeight()) / 2 + hitRadius) {
                movingLeft = false;
            } else if (x > getWidth() - rightImage.getWidth() - hitRadius && x < getWidth() - rightImage.getWidth() + hitRadius && y > (getHeight() - rightImage.getHeight()) / 2 - hitRadius && y < (getHeight() - rightImage.getHeight()) / 2 + hitRadius) {
                movingRight = false;
            } else if (x > (getWidth() - upImage.getHeight()) / 2 - hitRadius && x < (getWidth() - upImage.getHeight()) / 2 + hitRadius && y < 40) {
                movingUp = false;
            } else if (x > (getWidth() - downImage.getHeight()) / 2 - hitRadius && x < (getWidth() - downImage.getHeight()) / 2 + hitRadius && y > getHeight() - downImage.getHeight() - hitRadius && y < getHeight() - downImage.getHeight() + hitRadius) {
                movingDown = false;
            }
        }
    }

    /**
     * Releasing either horizontal key clears both flags. Vertical keys set no flags, so they need
     * no clearing.
     */
    protected final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
            movingLeft = movingRight = false;
        }
    }
// Thread method to handle game animation

    public final void run() {
        // Loops until exitGame clears running, sleeping 50 ms per pass. It walks through the intro
        // screens, drives play while not stopped, and redraws the exit or pause overlay on each
        // pass while one is active.
        while (running) {
            Graphics g = this.getGraphics();

            try {
                if (!stopped) {
                    switch (screenState) {
                        // Each intro state lasts about a second: INTRO_LOGO, then INTRO_BG, then
                        // INTRO, then MENU.
                        case INTRO_LOGO:
                            Thread.sleep(1000);
                            screenState = INTRO_BG;
                            this.repaint();
                            break;
                        case INTRO:
                            Thread.sleep(1000);
                            screenState = MENU;
                            this.repaint();
                            break;
                        case INTRO_BG:
                            Thread.sleep(1000);
                            screenState = INTRO;
                            this.repaint();
                            break;
                        case GAME_PLAY:
                            // frameTick is incremented only here, so the frame beats in
                            // updateEnemies follow this loop rather than paint.
                            frameTick++;
                            if (!stopped) {
                                renderScene(g);
                                updateEnemies(g);
                                updateGame();
                            }
                            // flushGraphics copies the off-screen buffer that the three calls drew
                            // into onto the display.
                            flushGraphics();
                            break;
                    }
                }

                // This is checked even while stopped, since hideNotify sets both. The scene is
                // redrawn under the prompt, with "no" in the bottom-left and "yes" in the
                // bottom-right, the same corners pointerPressed checks.
                if (exitPrompt) {
                    renderScene(g);
                    Image img = Image.createImage("/exit.png");
                    g.drawImage(img, (getWidth() - img.getWidth()) / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    Image imgNo = Image.createImage("/no.png");
                    Image imgYes = Image.createImage("/yes.png");
                    g.drawImage(imgNo, 0, getHeight() - imgNo.getHeight(), Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgYes, getWidth() - imgYes.getWidth(), getHeight() - imgYes.getHeight(), Graphics.TOP | Graphics.LEFT);
                    flushGraphics();
                } else if (screenState == GAME_PLAY && paused) {
                    // Paused play is redrawn on every pass with the banner, and a play icon where
                    // the pause button sits.
                    renderScene(g);
                    Image img = Image.createImage("/gamepaused.png");
                    g.drawImage(img, (getWidth() - img.getWidth()) / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(Image.createImage("/play.png"), 0, getHeight() - pauseImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    flushGraphics();
                }

                // Movement speeds are per pass, so the loop pauses 50 ms between passes, as a
                // handset's frame does: 20 passes a second.
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

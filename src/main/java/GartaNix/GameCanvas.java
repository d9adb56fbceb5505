/*
 * Runs a five-level game on a full-screen canvas: run loops forever calling repaint, and each
 * paint draws one frame of the screen chosen by the static GameResources.gameState (1 logo, 2
 * splash, 3 main menu, 4 play, 5 about, 6 help, 7 pause, 8 game over, 9 level won, 10 high score,
 * 11 level select). During play, paint hands the frame to drawScene, which first advances the
 * obstacle cycles in updateObstacles, then draws the level, buttons and bars, and finally applies
 * the time, life, score and win rules. Key and pointer events are routed by the same gameState to
 * a handler for that screen, which mostly highlights a button on press and acts on release by
 * changing gameState or play flags. Every method reads and writes one shared GameResources object,
 * whose counters act as frame clocks that tick once per paint. GameDataStore keeps the highest
 * unlocked level and the best score between runs.
 */
package GartaNix;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Canvas for drawing and for raw key and pointer events, and implements Runnable so a
 * thread can run the repaint loop in run. Game speed is tied to that loop: every timer in the game
 * is a counter bumped once per paint, with no clock time read anywhere, so a device that repaints
 * faster runs the whole game faster.
 */
public final class GameCanvas extends Canvas implements Runnable 
{
 
       /**
        * Used only to call notifyDestroyed when the exit button or its menu entry is chosen.
        */
       private GartaNix_2 midlet;
 /**
  * Holds every image, counter and flag the game uses; all methods here share this one instance,
  * while the current screen number lives in the static GameResources.gameState.
  */
 private GameResources state;
 /**
  * Persistent records: read once in the constructor, then written when a new level is unlocked and
  * whenever a new best score is reached on the game over or level won screen.
  */
 private GameDataStore store;
  
    /**
     * Order matters here: images must be loaded before resetLevel, which reads the width of
     * santaFrames[0], and the stored progress must be read before the level select can show its
     * locks or the high score screen its number.
     */
    GameCanvas(GartaNix_2 midlet)
    {
 
        this.midlet = midlet;
        this.state = new GameResources();  
         
         setFullScreenMode(true);
        // Must run before resetLevel and before any drawing, since both dereference images held in
        // state.
        this.state.loadResources();
   
          this.store = new GameDataStore();
                // A stored value of 0 is treated as a first run, and three records are seeded: a
                // marker "1", the level record holding the in-memory highestUnlockedLevel, and the
                // score records.
                if (store.readDbValue()==0)
                {
                    store.appendDbRecord("1");
                    // The level is stored as its decimal string form.
                    store.appendLevelRecord(""+state.highestUnlockedLevel);
                    store.initScoreRecords();
                }

                // Progress is taken from the store on every start, so after the first run the
                // saved unlock level replaces the in-memory default.
                state.highestUnlockedLevel=store.readLevelValue();
        // Slot 1 holds the best score; paint writes to the same slot when it is beaten.
        state.bestScore=store.readScore(1);
 
        // All layout is computed from the canvas size. Full-screen mode is set first so the size
        // includes the whole display.
        this.state.canvasWidth = getWidth();
        this.state.canvasHeight = getHeight();
        // The game starts on the logo screen; paint moves on to the splash and then the main menu
        // after 30 frames each.
        GameResources.gameState = 1;
       // Set to 3 before resetLevel so its full-reset branch runs and the gift bar starts empty.
       this.state.livesLeft=3;
        this.resetLevel();
  
    }
    
    /**
     * Prepares a level attempt. Per-attempt flags, delays and animation positions are cleared on
     * every call, but the gift bar, time used and countdown are reset only when livesLeft is 3,
     * which callers set when a level or game begins. After a life is lost drawScene calls this
     * with 2 or 0 lives left, so the gift bar height and the clock carry over. Example: losing the
     * first life at countdown 40 leaves countdown at 40 and giftBarY where it was.
     */
    private void resetLevel()
    {

        // Cleared so the level won screen shows its normal image and the next-level button again.
        state.lastLevelWon=false;
        // Returns the score formula in drawScene to its timeAllowed - timeUsed form.
        state.outOfLives=false;
        // Only a starting value; drawScene recomputes totalScore on every play frame.
        state.totalScore = 0;
        // The three frame delays restart so no half-counted countdown tick, life loss or game over
        // carries into the new attempt.
        state.graceDelay = 0;
        state.gameOverDelay = 0;
        state.countdownDelay = 0;

// livesLeft 3 marks a fresh start of a level; with fewer lives the gift bar and clock are kept.
if (state.livesLeft==3)
{
  // giftBarY equal to canvasHeight places the rising bar image entirely below the screen, which is
  // the empty bar; drawScene moves it up one pixel per step while acting.
  state.giftBarY = state.canvasHeight   ;
        // Counts the countdown ticks spent; restarting at 0 lets the score start from the full
        // time allowance.
        state.timeUsed = 0;

// Time allowed grows by 30 per level: 60, 90, 120, 150, 180. timeAllowed keeps the starting value
// for the score formula. With currentLevel 0 (level select not yet used) neither is set.
if (state.currentLevel ==1)
{
// Example: at level 1 the countdown starts at 60 ticks, and with one tick every 22 frames the
// time-out rule fires after 1320 play frames.
state.countdown = 60;
        state.timeAllowed = state.countdown;
}
else  if (state.currentLevel ==2)
{
    state.countdown = 90;
        state.timeAllowed = state.countdown;
}
else    if (state.currentLevel ==3)
{
        state.countdown = 120;
        state.timeAllowed = state.countdown;
}
 else    if (state.currentLevel ==4)
{
        state.countdown = 150;
        state.timeAllowed = state.countdown;
}
 else  if (state.currentLevel==5)
{
        state.countdown = 180;
        state.timeAllowed = state.countdown;
}
     }
        // Both cycle counters restart, so the obstacle cycle begins at the start of its away
        // phase.
        state.watchTimer = 0;
        state.lookTimer = 0;

        // No button is highlighted at the start of an attempt.
        state.highlight = 0;
        // Play begins stopped: the gift bar rises only while acting, and the life-loss rule in
        // drawScene also needs isActing, so no life can be lost until start is pressed.
        state.isActing = false;
        // All four obstacle flags start true, the state in which acting costs no life.
        state.santaAway = true;
        state.girlAway = true;
        state.manAway = true;
        state.roamerAway= true;
        // Forces updateObstacles to draw a new watcher slot on the next frame.
        state.watcherChosen = false;
        // Counts acting-costume frames drawn; restarts with each attempt.
        state.costumeTicks = 0;
        // Restarts the frame gap between gift bar steps.
        state.giftBarDelay = 0;
        // The car starts at carPassX 0 heading right.
        state.carReturning = false;

        state.walkerReturning = false;
        state.carPassX = 0;
        // Starts the walker one sprite width off the left edge, the exact value the slot-1 check
        // in updateObstacles compares walkerX with.
        state.walkerX = -state.santaFrames[0].getWidth();
        state.walkerReachedEnd = false;
        // Scale factor passed to scaleImage for the girl poses in level 3; 0.5 halves both sides.
        state.poseScale = 0.5F;

        // The roamer sits at the top-left corner until its delay first runs out and drawScene
        // picks a random spot.
        state.roamerX = 0;
        state.roamerY = 0;
 
            // Counts frames until the roamer jumps; drawScene moves it once this passes
            // screenWidth.
            state.roamerDelay = 0;
      
    }
        
        /**
         * Called for each repaint from the run loop; draws the screen for the current gameState
         * and, on the timed screens, also advances their counters, so game logic runs inside
         * painting. States 1 and 2 only count frames before switching, state 4 hands the frame to
         * drawScene, and the sound check at the end runs for every screen.
         */
        protected final void paint(Graphics g) 
        {
  
            // Requests a garbage collection on every frame; frames can allocate new images through
            // scaleImage and new strings through drawNumber.
            System.gc();

            switch (GameResources.gameState) {
            case 1: // logo
               // logoFrames is not cleared anywhere in this class, so the logo shows for 30 frames
               // once per run.
               if (state.logoFrames< 30) 
               {
                 g.drawImage(state.logoImage, 0, 0, 0);
                    state.logoFrames++;
               } 
               else 
               {
            // On the frame that switches state nothing is drawn; the splash starts on the next
            // repaint.
            GameResources.gameState = 2;
                   
               }

            break;
                  case 2: // splash
               if (state.splashFrames< 30) 
               {
                 g.drawImage(state.splashImage, 0, 0, 0);
                    state.splashFrames++;
               } 
               else 
               {
            GameResources.gameState=3;
                   
               }

            break;
         
            case 3: // main menu
                // Background first, then the six buttons over it; the highlighted button is
                // replaced by a scaled copy built anew on each frame.
                g.drawImage(state.menuBgImage, 0, 0, 0);

             // highlight is the highlighted button (1 to 6) on menus; the highlighted one is
             // redrawn through scaleImage at speedScale.
             if (state.highlight == 1) {
                // The menu is a 2 by 3 grid around the centre: left column at centreX - 2 button
                // widths, right column at centreX + 1 width; rows at centreY - 2 heights, centreY
                // - half a height and centreY + 1 height. Example with a 240x320 canvas and 60x40
                // buttons: play at (0, 80), help at (180, 80). handleMainMenuPointer tests the
                // same rectangles.
                g.drawImage(scaleImage(state.playButtons[0],state.speedScale,state.speedScale), state.canvasWidth / 2 - 2 * state.playButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(), 0);
            } else {
                g.drawImage(state.playButtons[0], state.canvasWidth / 2 - 2 * state.playButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(), 0);
            }
            if (state.highlight == 2) {
                g.drawImage(scaleImage(state.helpButtons[0],state.speedScale,state.speedScale), state.canvasWidth / 2 + state.helpButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(), 0);
            } else {
                g.drawImage(state.helpButtons[0], state.canvasWidth / 2 + state.helpButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(), 0);
            }
            if (state.highlight == 3) {
                // Image 0 stands for sound on and image 1 for sound off; the key and pointer
                // handlers toggle soundOn.
                if (state.soundOn) {
                    g.drawImage(scaleImage(state.soundButtonImages[0],state.speedScale,state. speedScale), state.canvasWidth / 2 - 2 * state.soundButtonImages[0].getWidth(), state.canvasHeight / 2 - state.soundButtonImages[0].getHeight() / 2, 0);
                } else {
                    g.drawImage(scaleImage(state.soundButtonImages[1],state.speedScale,state. speedScale), state.canvasWidth / 2 - 2 * state.soundButtonImages[0].getWidth(), state.canvasHeight / 2 - state.soundButtonImages[0].getHeight() / 2, 0);
                }
            } else if (state.soundOn) {
                g.drawImage(state.soundButtonImages[0], state.canvasWidth / 2 - 2 * state.soundButtonImages[0].getWidth(), state.canvasHeight / 2 - state.soundButtonImages[0].getHeight() / 2, 0);
            } else {
                g.drawImage(state.soundButtonImages[1], state.canvasWidth / 2 - 2 * state.soundButtonImages[0].getWidth(), state.canvasHeight / 2 - state.soundButtonImages[0].getHeight() / 2, 0);
            }
            if (state.highlight == 4) {
                g.drawImage(scaleImage(state.instructionButtons[0],state.speedScale,state.speedScale), state.canvasWidth / 2 + state.instructionButtons[0].getWidth(), state.canvasHeight / 2 - state.instructionButtons[0].getHeight() / 2, 0);
            } else {
                g.drawImage(state.instructionButtons[0], state.canvasWidth / 2 + state.instructionButtons[0].getWidth(), state.canvasHeight / 2 - state.instructionButtons[0].getHeight() / 2, 0);
            }
            if (state.highlight == 5) {
                g.drawImage(scaleImage(state.aboutButtons[0],state.speedScale,state.speedScale), state.canvasWidth / 2 - 2 * state.aboutButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.aboutButtons[0].getHeight(), 0);
            } else {
                g.drawImage(state.aboutButtons[0], state.canvasWidth / 2 - 2 * state.aboutButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.aboutButtons[0].getHeight(), 0);
            }
            if (state.highlight == 6) {
                g.drawImage(scaleImage(state.exitButtons[0],state.speedScale,state.speedScale), state.canvasWidth / 2 + state.exitButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.exitButtons[0].getHeight(), 0);
            } else {
                g.drawImage(state.exitButtons[0], state.canvasWidth / 2 + state.exitButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.exitButtons[0].getHeight(), 0);
            }
            
            break;
            // Play: drawScene updates, draws and applies the game rules for one frame.
            case 4: // game screen
               this. drawScene(g);
            break;
             case 5: // about screen
                // The back button sits in the bottom-right corner; handleBackKey and
                // handleBackPointer set highlight 1 while it is pressed.
                g.drawImage(state. aboutImage, 0, 0, 0);
                   if (state. highlight == 1) 
                   {
                    // Pressed look: backButtons[1] is drawn over the normal image at the same
                    // spot.
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                    g.drawImage(state. backButtons[1], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                }
                 else
                   {
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);

                }
                break;
            case 6: // help screen
                g.drawImage(state. helpImage, 0, 0, 0);
                   if (state. highlight == 1) 
                   {
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                    g.drawImage(state. backButtons[1], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                }
                 else
                   {
                    g.drawImage(state.backButtons[0], state.canvasWidth - state.backButtons[0].getWidth(), state.canvasHeight - state.backButtons[0].getHeight(), 0);

                }
                break;
            case 7: // pause menu
                g.drawImage(state.menuBgImage, 0, 0, 0);
                g.drawImage(state.pausedImage, state.canvasWidth / 3 - 80, state.canvasHeight / 2 - state.backButtons[0].getHeight() / 2 - 30, 0);
                // Menu in the bottom-left corner and replay, which resumes play, in the
                // bottom-right; the pause handlers hit-test these corners.
                g.drawImage(state.menuButtons[0], 0, state.canvasHeight - state.menuButtons[0].getHeight(), 0);
                g.drawImage(state.replayButtons[0], state.canvasWidth - state.replayButtons[0].getWidth(), state.canvasHeight - state.replayButtons[0].getHeight(), 0);
                   
        
                // highlight 1 overlays the pressed menu image, 2 the pressed replay image; any
                // other value leaves both plain.
                switch (state.highlight)
                {
                    case 1:
                        g.drawImage(state.menuButtons[1], 0, state.canvasHeight - state.menuButtons[0].getHeight(), 0);
                         break;
                    case 2:
                        g.drawImage(state.replayButtons[1], state.canvasWidth - state.replayButtons[0].getWidth(), state.canvasHeight - state.replayButtons[0].getHeight(), 0);
                        break;
                }
                 
                break;
           
            case 8: // game over
         // Called on every frame while this screen is shown; the handlers that leave the screen
         // stop the track.
         state. playGameOverMusic();
                 g.drawImage(state.menuBgImage, 0, 0, 0);
                g.drawImage(state.gameOverImage, state.canvasWidth / 3 - 80, state.canvasHeight / 2 - state.backButtons[0].getHeight() / 2 - 30, 0);
                g.drawImage(state.menuButtons[0], 0, state.canvasHeight - state.menuButtons[0].getHeight(), 0);
                g.drawImage(state.replayButtons[0], state.canvasWidth - state.replayButtons[0].getWidth(), state.canvasHeight - state.replayButtons[0].getHeight(), 0);
                  
         switch (state.highlight)
                {
                    case 1:
                        g.drawImage(state.menuButtons[1], 0, state.canvasHeight - state.menuButtons[0].getHeight(), 0);
                         break;
                    case 2:
                        g.drawImage(state.replayButtons[1], state.canvasWidth - state.replayButtons[0].getWidth(), state.canvasHeight - state.replayButtons[0].getHeight(), 0);
                        break;
                }
                // The score of the finished attempt, drawn below the game over image with the
                // bitmap digit font.
                drawNumber(g,state.totalScore,state. canvasWidth / 2 - state.backButtons[0].getWidth() / 2, state.canvasHeight / 2 + state.gameOverImage.getHeight()   );
            // Compared every frame but written only on the frame the record is beaten, since
            // bestScore then equals totalScore.
            if (state.bestScore< state.totalScore)
               {
                state. bestScore =   state. totalScore;
                store.writeScore(state. bestScore,1);
               }               break;
           
            case 9: // level won
             // Same pattern as the game over music: called each frame, stopped by the handlers
             // that leave this screen.
             state. playWinMusic();
                 g.drawImage(state. menuBgImage, 0, 0, 0);

      // Once the last level is won the congratulations image replaces the level won image and the
      // next-level button is hidden.
      if (state. lastLevelWon) {
                g.drawImage(state. congratulationsImage, state. canvasWidth / 3 - 30, state.congratulationsImage.getWidth()/4 -20, 0);
            } else {
                g.drawImage(state. gameWinImage, state. canvasWidth / 3 - 80, state. canvasHeight / 2 - state. backButtons[0].getHeight(), 0);
            }
            g.drawImage(state. menuButtons[0], 0, state. canvasHeight - state. menuButtons[0].getHeight(), 0);
            
            if (!state. lastLevelWon) {
                g.drawImage(state. nextLevelImage, state. canvasWidth - state. nextLevelImage.getWidth(), state. canvasHeight - state. nextLevelImage.getHeight(), 0);
                
            }
      
         switch (state.highlight)
                {
                    case 1:
                        g.drawImage(state.menuButtons[1], 0, state.canvasHeight - state.menuButtons[0].getHeight(), 0);
                         break;
                    case 2:
                        // With the next-level button hidden, highlight 2 draws no overlay. The
                        // pressed next-level look reuses menuButtons[1] at that button's position.
                        if (!state. lastLevelWon) {
                            g.drawImage(state. menuButtons[1], state. canvasWidth - state. nextLevelImage.getWidth(), state. canvasHeight - state. nextLevelImage.getHeight(), 0);
                        }
                        
                        break;
                }
                drawNumber(g,state.totalScore,state. canvasWidth / 2 - state.backButtons[0].getWidth() / 2,state. canvasHeight / 2 + state.gameWinImage.getHeight()   );

// Same record check as the game over screen; because totalScore includes carriedScore, the total
// of a multi-level run can become the best score.
if (state.bestScore< state.totalScore)
               {
                state. bestScore =   state. totalScore;
                store.writeScore(state. bestScore,1);
               }
                      break;
       
      case 10: // high score
                g.drawImage(state. menuBgImage, 0, 0, 0);
                // Shows the stored best score; the main menu's second button opens this screen.
                g.drawImage(state. highscoreImage, state. canvasWidth / 3 - 80, state.highscoreImage.getHeight(), 0);
                if (state. highlight == 1) {
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                    g.drawImage(state. backButtons[1], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                } else {
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                }
                // The best score is read at startup and updated on the game over and level won
                // screens.
                drawNumber(g, state. bestScore, state.canvasWidth / 2 - state.backButtons[0].getWidth() / 2, state.canvasHeight / 2);
                break;
            
         case 11: // level select
                g.drawImage(state. menuBgImage, 0, 0, 0);
                // Five level buttons in a column centred on the screen. With button height h and
                // centre y c, the rows start at c - 3.5h, c - 2h, c - h/2, c + 7h/8 + 5 and c +
                // 2.5h + 2. Example h 40, c 160: rows at 20, 80, 140, 200 and 262.
                // handleLevelPointer uses the same y values as its box centres.
                if (state. highlight == 1) {
                    g.drawImage(scaleImage(state.tbuttonImages[0], state.speedScale,state.speedScale), state. canvasWidth / 2 - state. tbuttonImages[0].getWidth() / 2 - 2, state. canvasHeight / 2 - 3 * state. tbuttonImages[0].getHeight() - state. tbuttonImages[0].getHeight() / 2, 0);
                } else {
                    g.drawImage(state.tbuttonImages[0], state.canvasWidth / 2 - state.tbuttonImages[0].getWidth() / 2, state.canvasHeight / 2 - 3 * state.tbuttonImages[0].getHeight() - state.tbuttonImages[0].getHeight() / 2, 0);
                }
                if (state. highlight == 2) {
                    g.drawImage(scaleImage(state. tbuttonImages[1], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[1].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[1].getHeight() + state. tbuttonImages[1].getHeight() - state. tbuttonImages[1].getHeight(), 0);
                } else {
                    g.drawImage(state. tbuttonImages[1], state. canvasWidth / 2 - state. tbuttonImages[1].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[1].getHeight() + state. tbuttonImages[1].getHeight() - state. tbuttonImages[1].getHeight(), 0);
                }
                if (state. highlight == 3) {
                    g.drawImage(scaleImage(state. tbuttonImages[2], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[2].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[2].getHeight() + 2 * state. tbuttonImages[2].getHeight() - state. tbuttonImages[2].getHeight() / 2, 0);
                } else {
                    g.drawImage(state. tbuttonImages[2], state. canvasWidth / 2 - state. tbuttonImages[2].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[2].getHeight() + 2 * state. tbuttonImages[2].getHeight() - state. tbuttonImages[2].getHeight() / 2, 0);
                }
                if (state. highlight == 4) {
                    g.drawImage(scaleImage(state. tbuttonImages[3],state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[3].getWidth() / 2 - 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[3].getHeight() + 3 * state. tbuttonImages[3].getHeight() - state. tbuttonImages[3].getHeight() / 8 + 5, 0);
                } else {
                    g.drawImage(state. tbuttonImages[3], state. canvasWidth / 2 - state. tbuttonImages[3].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[3].getHeight() + 3 * state. tbuttonImages[3].getHeight() - state. tbuttonImages[3].getHeight() / 8 + 5, 0);
                }
                if (state. highlight == 5) {
                    g.drawImage(scaleImage(state. tbuttonImages[4], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[4].getWidth() / 2 - 1, state. canvasHeight / 2 - 2 * state. tbuttonImages[4].getHeight() + 5 * state. tbuttonImages[4].getHeight() - state. tbuttonImages[4].getHeight() / 2 + 2, 0);
                } else {
                    g.drawImage(state. tbuttonImages[4], state. canvasWidth / 2 - state. tbuttonImages[4].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[4].getHeight() + 5 * state. tbuttonImages[4].getHeight() - state. tbuttonImages[4].getHeight() / 2 + 2, 0);
                }
                // Draws the highlighted row's scaled image once more at the same position as the
                // if blocks above.
                switch (state. highlight)
                {
                    case 1:
                        g.drawImage(scaleImage(state. tbuttonImages[0], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[0].getWidth() / 2 - 2, state. canvasHeight / 2 - 3 * state. tbuttonImages[0].getHeight() - state. tbuttonImages[0].getHeight() / 2, 0);
                        break;
                    case 2:
                        g.drawImage(scaleImage(state. tbuttonImages[1],state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[1].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[1].getHeight() + state. tbuttonImages[1].getHeight() - state. tbuttonImages[1].getHeight(), 0);
                        break;
                    case 3:
                        g.drawImage(scaleImage(state. tbuttonImages[2], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[2].getWidth() / 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[2].getHeight() + 2 * state. tbuttonImages[2].getHeight() - state. tbuttonImages[2].getHeight() / 2, 0);
                        break;
                    case 4:
                        g.drawImage(scaleImage(state. tbuttonImages[3], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[3].getWidth() / 2 - 2, state. canvasHeight / 2 - 2 * state. tbuttonImages[3].getHeight() + 3 * state. tbuttonImages[3].getHeight() - state. tbuttonImages[3].getHeight() / 8 + 5, 0);
                        break;
                    case 5:
                        g.drawImage(scaleImage(state. tbuttonImages[4], state. speedScale,state. speedScale), state. canvasWidth / 2 - state. tbuttonImages[4].getWidth() / 2 - 1, state. canvasHeight / 2 - 2 * state. tbuttonImages[4].getHeight() + 5 * state. tbuttonImages[4].getHeight() - state. tbuttonImages[4].getHeight() / 2 + 2, 0);
                        break;
                }
                // Lock icons stay on levels above the highest unlocked level.
                // Example: highestUnlockedLevel 3 shows locks on levels 4 and 5.
                if (state. highestUnlockedLevel < 2) {
                    // Locks share one column at centreX - 4 lock widths, with rows at c - 2.5, c -
                    // 0.5, c + 1.5 and c + 3.5 lock heights for levels 2 to 5; level 1 has no
                    // lock.
                    g.drawImage(state. lockImage, state. canvasWidth / 2 - 4 * state. lockImage.getWidth(), state. canvasHeight / 2 - 2 * state. lockImage.getHeight() - state. lockImage.getHeight() / 2, 0);
                }
                if (state. highestUnlockedLevel < 3) {
                    g.drawImage(state. lockImage, state. canvasWidth / 2 - 4 * state. lockImage.getWidth(), state. canvasHeight / 2 - 2 * state. lockImage.getHeight() + 2 * state. lockImage.getHeight() - state. lockImage.getHeight() / 2, 0);
                }
                if (state. highestUnlockedLevel < 4) {
                    g.drawImage(state. lockImage, state. canvasWidth / 2 - 4 * state. lockImage.getWidth(), state. canvasHeight / 2 + state. lockImage.getHeight() + state. lockImage.getHeight() / 2, 0);
                }
                if (state. highestUnlockedLevel < 5) {
                    g.drawImage(state. lockImage, state. canvasWidth / 2 - 4 * state. lockImage.getWidth(), state. canvasHeight / 2 + 3 * state. lockImage.getHeight() + state. lockImage.getHeight() / 2, 0);
                }
 				// backHighlight is 1 while the back button is pressed.
 				if (state. backHighlight == 1) {
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                    g.drawImage(state. backButtons[1], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                } else {
                    g.drawImage(state. backButtons[0], state. canvasWidth - state. backButtons[0].getWidth(), state. canvasHeight - state. backButtons[0].getHeight(), 0);
                }
  
                break;
        
            }
        // Runs after every screen: with sound off all three tracks are stopped each frame, so
        // turning sound off in the menu silences music from the next paint on.
        if (!state.soundOn) {
            state.stopBgMusic();
            state.stopWinMusic();
            state.stopGameOverMusic();
              }
          
         }
  
/**
 * For min < max returns a random int from min up to but not including max. Example: randomRange(1,
 * 3) gives 1 or 2 and randomRange(1, 5) gives 1 to 4. For min > max the result runs from min down
 * past max: randomRange(0, -20) gives 0 down to -19. With min equal to max, nextInt(0) throws
 * IllegalArgumentException. A new Random is created on every call.
 */
private static int randomRange(int min, int max) {
        if (min < max) {
            return min + new Random().nextInt(Math.abs(max - min));
        }
        // Reached when min >= max, for example when the screen is narrower than the roamer image,
        // which gives its callers in drawScene a negative max.
        return min - new Random().nextInt(Math.abs(max - min));
    }
  
    /**
     * Per-frame update of the obstacles for the current level (currentLevel 1 to 5). In each slot,
     * watchTimer counts up to screenWidth while the flag stays true. The flag then goes false and
     * lookTimer counts frames. Once lookTimer passes 25, both reset to 0 and the slot may pick a
     * new watcherSlot.
     */
    private void updateObstacles() {
        // Advances every frame; drawScene uses blinkTimer % 2 to blink the arrow and siren images
        // between two frames.
        state.blinkTimer++;
        if (state.currentLevel == 1) {
            // Level 1 has no random slot; the single flag santaAway cycles on its own.
            if (state.watchTimer < state.screenWidth) {
                // screenWidth and screenHeight serve as frame counts here: the away phase lasts
                // screenWidth frames, and drawScene blinks a warning once watchTimer passes
                // screenHeight.
                state.watchTimer++;
                state.santaAway = true;
            } else {
                state.santaAway = false;
                // The flag stays false for 27 frames (lookTimer 0 through 26) before the cycle
                // restarts.
                if (state.lookTimer > 25) {
                    state.watchTimer = 0;
                    state.lookTimer = 0;
                } else {
                    state.lookTimer++;
                }
            }
        }
        if (state.currentLevel == 2) {
            // A new watcherSlot is drawn only after a full cycle ends, which clears watcherChosen, so
            // the chosen obstacle stays the same for the whole cycle.
            if (!state.watcherChosen) {
                // Two slots in level 2: 1 is the santa and 2 the man.
                state.watcherSlot = randomRange(1,3);
                state.watcherChosen = true;
            }
            // Only the chosen slot's flag changes; the other flags keep the true value set by
            // resetLevel or by the end of their own cycle.
            switch (state.watcherSlot) {
                case 1:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.santaAway = true;
                    } else {
                        state.santaAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            // Set back to true on the same frame the cycle ends, so no flag stays
                            // false into the next slot's cycle.
                            state.santaAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 2:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.manAway = true;
                    } else {
                        state.manAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.manAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
            }
        }
        if (state.currentLevel == 3) {
            if(!state.watcherChosen) {
                // Three slots in level 3: 1 is the santa, 2 the girl and 3 the roamer.
                state.watcherSlot = randomRange(1,4);
                state.watcherChosen = true;
            }
            switch (state.watcherSlot) {
                case 1:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.santaAway = true;
                    } else {
                        state.santaAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.santaAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 2:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.girlAway = true;
                    } else {
                        state.girlAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.girlAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 3:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.roamerAway = true;
                    } else {
                        state.roamerAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.roamerAway = true;
                            // The roamer's jump delay restarts when its cycle ends, so it waits a
                            // full delay before moving again.
                            state.roamerDelay = 0;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
            }
        }
        // Level 4 slots: 1 is the walking santa, 2 the man and 3 the girl; randomRange(1, 4)
        // yields no fourth.
        if (state.currentLevel == 4) {
            if (!state.watcherChosen) {
                state.watcherSlot = randomRange(1,4);
                state.watcherChosen = true;
            }
            switch (state.watcherSlot) {
                case 1:
                    if (state.watchTimer < state.screenWidth) {
                        // In slot 1 the count first runs freely up to screenHeight. Past that it
                        // advances only at set points in the walker's trip: once when walkerX is
                        // at either off-screen end, then while walkerX is in the middle band of
                        // the screen.
                        if (state.watchTimer < state.screenHeight) {
                            state.watchTimer++;
                        }
                        if (state.watchTimer >= state.screenHeight) {
                            // Exact equality works because walkerX moves in steps of 5 from
                            // -width; it lands on these values only if the sprite width and
                            // canvasWidth fit that step.
                            if (state.walkerX == -state.santaFrames[0].getWidth() || state.walkerX == state.canvasWidth + state.santaFrames[0].getWidth()) {
                                state.watchTimer++;
                                state.walkerReachedEnd = true;
                            }
                        }
                        // walkerReachedEnd marks that the off-screen check has fired; without it
                        // watchTimer would never get past screenHeight in this slot.
                        if (state.watchTimer < state.screenWidth && state.walkerReachedEnd) {
                            if (state.walkerX > state.santaFrames[0].getWidth() + state.santaFrames[0].getWidth() / 4 && state.walkerX < state.canvasWidth - state.santaFrames[0].getWidth()) {
                                state.watchTimer++;
                            }
                        } else {
                            // Reached when watchTimer has reached screenWidth, so the next cycle
                            // must again see the walker at an end before middle-band counting
                            // resumes.
                            state.walkerReachedEnd = false;
                        }
                        // The flag stays true throughout counting and drops only once watchTimer
                        // reaches screenWidth.
                        state.santaAway = true;
                    } else {
                        state.santaAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.santaAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 2:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.manAway = true;
                    } else {
                        state.manAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.manAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 3:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.girlAway = true;
                    } else {
                        state.girlAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.girlAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
            }
            // Horizontal car pass: carPassX moves 20 per frame right until it is one car width past
            // the right edge, then left until one car width past the left edge. Each end clears
            // carChosen so a new car type is drawn.
            if (!state.carReturning) {
                // Example with a 240-wide canvas and a 60-wide car: carPassX steps right by 20
                // from 0 until it reaches 300, then left until it is at or below -60.
                if (state.carPassX < state.canvasWidth + state.car1Image.getWidth()) {
                    state.carPassX += 20;
                } else {
                    state.carReturning = true;
                    state.carChosen = false;
                }
            } else if (state.carPassX > -state.car1Image.getWidth()) {
                state.carPassX -= 20;
            } else {
                state.carReturning = false;
                state.carChosen = false;
            }
            if (!state.carChosen) {
                // Four car types, 1 to 4; the switch below sets exactly one shown flag to match.
                state.carType = randomRange(1,5);
                state.carChosen = true;
            }
            // drawScene picks the car image from these flags, checking car1 first.
            switch (state.carType) {
                case 1:
                    state.car1Shown = true;
                    state.car2Shown = false;
                    state.car3Shown = false;
                    state.car4Shown = false;
                    break;
                case 2:
                    state.car2Shown = true;
                    state.car1Shown = false;
                    state.car3Shown = false;
                    state.car4Shown = false;
                    break;
                case 3:
                    state.car3Shown = true;
                    state.car1Shown = false;
                    state.car2Shown = false;
                    state.car4Shown = false;
                    break;
                case 4:
                    state.car4Shown = true;
                    state.car1Shown = false;
                    state.car2Shown = false;
                    state.car3Shown = false;
                    break;
            }
            // The walker moves 5 per frame between -sprite width and canvasWidth + sprite width. In
            // slot 1 (watcherSlot == 1) it moves only under the condition below, so it can stop while
            // watchTimer waits to pass screenHeight.
            if (!state.walkerReturning) {
                // Example with a 240-wide canvas and a 40-wide sprite: walkerX runs -40, -35, ...
                // 280 and back. In slot 1 a step is taken only while santaAway is true and either
                // watchTimer has not passed screenWidth or walkerX is at or left of 0 or at the
                // far right end.
                if (state.walkerX < state.canvasWidth + state.santaFrames[0].getWidth()) {
                    if (state.watcherSlot != 1) {
                        state.walkerX += 5;
                    } else if ((state.watchTimer <= state.screenWidth || state.walkerX <= 0 || state.walkerX >= state.canvasWidth + state.santaFrames[0].getWidth()) && state.santaAway) {
                        state.walkerX += 5;
                    }
                } else {
                    // At the right end the direction flips; walkerX does not move on this frame.
                    state.walkerReturning = true;
                }
            } else if (state.walkerX > -state.santaFrames[0].getWidth()) {
                if (state.watcherSlot != 1) {
                    state.walkerX -= 5;
                } else if ((state.watchTimer <= state.screenWidth || state.walkerX <= 0 || state.walkerX >= state.canvasWidth + state.santaFrames[0].getWidth()) && state.santaAway) {
                    state.walkerX -= 5;
                }
            } else {
                // At the left end the direction flips back to rightward.
                state.walkerReturning = false;
            }
        }
        if (state.currentLevel == 5) {
            if(!state.watcherChosen) {
                // Four slots in level 5: 1 is the walking santa, 2 the man, 3 the girl and 4 the
                // roamer.
                state.watcherSlot = randomRange(1,5);
                state.watcherChosen = true;
            }
            switch (state.watcherSlot) {
                case 1:
                    if (state.watchTimer < state.screenWidth) {
                        if (state.watchTimer < state.screenHeight) {
                            state.watchTimer++;
                        }
                        if (state.watchTimer >= state.screenHeight) {
                            if (state.walkerX == -state.santaFrames[0].getWidth() || state.walkerX == state.canvasWidth + state.santaFrames[0].getWidth()) {
                                state.watchTimer++;
                                state.walkerReachedEnd = true;
                            }
                        }
                        if (state.watchTimer < state.screenWidth && state.walkerReachedEnd) {
                            if (state.walkerX > state.santaFrames[0].getWidth() + state.santaFrames[0].getWidth() / 4 && state.walkerX < state.canvasWidth - state.santaFrames[0].getWidth()) {
                                state.watchTimer++;
                            }
                        } else {
                            state.walkerReachedEnd = false;
                        }
                        state.santaAway = true;
                    } else {
                        state.santaAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.santaAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 2:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.manAway = true;
                    } else {
                        state.manAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.manAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 3:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.girlAway = true;
                    } else {
                        state.girlAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.girlAway = true;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
                case 4:
                    if (state.watchTimer < state.screenWidth) {
                        state.watchTimer++;
                        state.roamerAway = true;
                    } else {
                        state.roamerAway = false;
                        if (state.lookTimer > 25) {
                            state.watchTimer = 0;
                            state.lookTimer = 0;
                            state.watcherChosen = false;
                            state.roamerAway = true;
                            state.roamerDelay = 0;
                        } else {
                            state.lookTimer++;
                        }
                    }
                    break;
            }
            if (!state.carReturning) {
                if (state.carPassX < state.canvasWidth + state.car1Image.getWidth()) {
                    state.carPassX += 20;
                } else {
                    state.carReturning = true;
                    state.carChosen = false;
                }
            } else if (state.carPassX > -state.car1Image.getWidth()) {
                state.carPassX -= 20;
            } else {
                state.carReturning = false;
                state.carChosen = false;
            }
            if (!state.carChosen) {
                state.carType = randomRange(1,5);
                state.carChosen = true;
            }
            switch (state.carType) {
                case 1:
                    state.car1Shown = true;
                    state.car2Shown = false;
                    state.car3Shown = false;
                    state.car4Shown = false;
                    break;
                case 2:
                    state.car2Shown = true;
                    state.car1Shown = false;
                    state.car3Shown = false;
                    state.car4Shown = false;
                    break;
                case 3:
                    state.car3Shown = true;
                    state.car1Shown = false;
                    state.car2Shown = false;
                    state.car4Shown = false;
                    break;
                case 4:
                    state.car4Shown = true;
                    state.car1Shown = false;
                    state.car2Shown = false;
                    state.car3Shown = false;
                    break;
            }
            // Same walker rule as level 4, written with early returns; since this block ends the
            // method, each return only skips the remaining branches.
            if (!state.walkerReturning) {
                if (state.walkerX >= state.canvasWidth + state.santaFrames[0].getWidth()) {
                    state.walkerReturning = true;
                    return;
                }
                if (state.watcherSlot != 1) {
                    state.walkerX += 5;
                    return;
                }
                if ((state.watchTimer <= state.screenWidth || state.walkerX <= 0 || state.walkerX >= state.canvasWidth + state.santaFrames[0].getWidth()) && state.santaAway) {
                    state.walkerX += 5;
                    return;
                }
            } else if (state.walkerX > -state.santaFrames[0].getWidth()) {
                if (state.watcherSlot != 1) {
                    state.walkerX -= 5;
                    return;
                }
                if ((state.watchTimer <= state.screenWidth || state.walkerX <= 0 || state.walkerX >= state.canvasWidth + state.santaFrames[0].getWidth()) && state.santaAway) {
                    state.walkerX -= 5;
                    return;
                }
            } else {
                state.walkerReturning = false;
            }
        }        
    }
    
    /**
     * Runs one play frame in a fixed order: beginPlayFrame, the obstacle update, the level's
     * scenery and characters, the buttons, then the time-out, life-loss and game-over rules, the
     * bars and counters, the score, the win check, the countdown tick and the gift bar step. Rules
     * after the drawing show up in the next frame's picture, and a gameState change made here ends
     * play from the next paint on.
     */
    private void drawScene(Graphics g) {
        // Called first on every play frame, before any obstacle state changes.
        state.beginPlayFrame();
        // Updating before drawing means every flag drawn below already reflects this frame.
        updateObstacles();
        if (state.currentLevel == 1) {
            g.drawImage(state.backgrounds[0], 0, 0, 0);
            if (state.santaAway) {
                // Each next-image call advances that animation's own counters, so calling one
                // exactly once per frame keeps its speed; the santa is drawn moving while away and
                // standing while watching.
                g.drawImage(nextSantaImage(), state.canvasWidth / 2 + state.canvasWidth / 3, state.canvasHeight / 3, 0);
            } else if (!state.santaAway) {
                g.drawImage(nextSantaStandImage(), state.canvasWidth / 2 + state.canvasWidth / 3, state.canvasHeight / 3, 0);
            }
            // The vehicle image appears only in level 1, anchored to the bottom-right with offsets
            // taken from the start button size.
            g.drawImage(state.santaVehicleImage, state.canvasWidth - state.santaVehicleImage.getWidth() + state.startButtons[0].getWidth() / 4, state.canvasHeight - state.santaVehicleImage.getHeight() - state.startButtons[0].getHeight() - 20, 0);
            // The gift is drawn at the same spot in every level, past the gift bar and three
            // quarters of a costume width in.
            g.drawImage(state.giftImage,state. giftBarImages[2].getWidth() + state.boyCostumeImages[0].getWidth() / 2 + state.boyCostumeImages[0].getWidth() / 4, state.canvasHeight - state.giftImage.getHeight(), 0);
            // The gift box character animates while every obstacle flag is true (no danger
            // showing), or while not acting. Otherwise a fixed face (boyExpressionImages[5]) is
            // shown over the costume.
            if ((state.santaAway && state.manAway && state.roamerAway && state.girlAway) || !state.isActing) {
                if (state.isActing) {
                    g.drawImage(nextActingExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextCostumeImage(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                } else {
                    g.drawImage(nextIdleExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                }
            } else {
                // Caught while acting: the fixed face at index 5 is shown, and the costume uses
                // the idle animation rather than the acting one.
                g.drawImage(state.boyExpressionImages[5], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
            }
            // The arrow appears only while watchTimer is strictly between screenHeight and
            // screenWidth, the tail of the away phase, so it warns before the flag turns false.
            if (state.watchTimer > state.screenHeight && state.watchTimer < state.screenWidth) {
                g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth / 2 + state.canvasWidth / 4 + state.santaStandImages[0].getWidth() / 2 + 50, state.canvasHeight / 2 - state.downArrowImages[0].getHeight() - 70, 0);
            }
        }
        if (state.currentLevel == 2) {
            g.drawImage(state.backgrounds[1], 0, 0, 0);
            if (state.santaAway) {
                g.drawImage(nextSantaImage(), state.canvasWidth / 2 - state.manImages[0].getWidth() / 2, state.canvasHeight / 2 + 10, 0);
            } else if (!state.santaAway) {
                g.drawImage(nextSantaStandImage(), state.canvasWidth / 2 - state.manImages[0].getWidth() / 2, state.canvasHeight / 2 + 10, 0);
            }
            if (state.manAway) {
                g.drawImage(nextManImage(), state.canvasWidth / 2 + state.canvasWidth / 4 + 10, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - 25, 0);
            } else {
                g.drawImage(nextManChangeImage(), state.canvasWidth / 2 + state.canvasWidth / 4 + 10, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - 25, 0);
            }
            g.drawImage(state.giftImage,state. giftBarImages[2].getWidth() + state.boyCostumeImages[0].getWidth() / 2 + state.boyCostumeImages[0].getWidth() / 4, state.canvasHeight - state.giftImage.getHeight(), 0);
            if ((state.santaAway && state.manAway && state.roamerAway && state.girlAway) || !state.isActing) {
                if (state.isActing) {
                    g.drawImage(nextActingExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextCostumeImage(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                } else {
                    g.drawImage(nextIdleExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                }
            } else {
                g.drawImage(state.boyExpressionImages[5], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
            }
            if (state.watchTimer > state.screenHeight && state.watchTimer < state.screenWidth) {
                // The arrow is placed over whichever obstacle is the current watcher.
                if (state.watcherSlot == 1) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth / 2, state.canvasHeight / 2 - state.downArrowImages[0].getHeight(), 0);
                } else if (state.watcherSlot == 2) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth - state.manImages[0].getWidth() / 2 - 60, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - state.downArrowImages[0].getWidth() - 50, 0);
                }
            }
        }
        if (state.currentLevel == 3) {
            g.drawImage(state.backgrounds[0], 0, 0, 0);
            if (state.santaAway) {
                g.drawImage(nextSantaImage(), state.canvasWidth / 2 + state.canvasWidth / 4, state.canvasHeight / 2, 0);
            } else if (!state.santaAway) {
                g.drawImage(nextSantaStandImage(), state.canvasWidth / 2 + state.canvasWidth / 4, state.canvasHeight / 2, 0);
            }
            if (state.girlAway) {
                // A new scaled image is built on each frame; the x position is computed from the
                // unscaled pose width.
                g.drawImage(scaleImage(nextGirlPoseA(), state.poseScale, state.poseScale), state.canvasWidth / 2 - state.girlPoseImagesA[0].getWidth() / 2, state.canvasHeight / 2, 0);  
            } else {
                g.drawImage(scaleImage(nextGirlPoseB(), state.poseScale, state.poseScale), state.canvasWidth / 2 - state.girlPoseImagesA[0].getWidth() / 2, state.canvasHeight / 2, 0);
            }
            g.drawImage(state.giftImage,state. giftBarImages[2].getWidth() + state.boyCostumeImages[0].getWidth() / 2 + state.boyCostumeImages[0].getWidth() / 4, state.canvasHeight - state.giftImage.getHeight(), 0);
            if ((state.santaAway && state.manAway && state.roamerAway && state.girlAway) || !state.isActing) {
                if (state.isActing) {
                    g.drawImage(nextActingExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextCostumeImage(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                } else {
                    g.drawImage(nextIdleExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                }
            } else {
                g.drawImage(state.boyExpressionImages[5], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
            }
            if (state.roamerAway) {
                // The roamer jumps to a new random spot once roamerDelay passes screenWidth
                // frames; resetLevel clears roamerX and roamerY.
                if (state.roamerDelay > state.screenWidth) {
                    state.roamerDelay = 0;
                    // The ranges keep the roamer on screen horizontally and in the upper half
                    // vertically. Example with a 240x320 canvas and a 40x20 image: x from 0 to
                    // 199, y from 0 to 149.
                    state.roamerX = randomRange(0, state.canvasWidth - state.lifeBarImage.getWidth());
                    state.roamerY = randomRange(0, state.canvasHeight / 2 - state.lifeBarImage.getHeight() / 2);
                } else {
                    state.roamerDelay += 1;
                }
                g.drawImage(state.lifeBarImage, state.roamerX, state.roamerY, 0);
            } else {
                // While the roamer is watching, its image is pinned to the bottom-left, half a
                // gift bar width from the edge.
                g.drawImage(state.lifeBarImage, state.giftBarImages[1].getWidth() / 2, state.canvasHeight - state.lifeBarImage.getHeight(), 0);
            }
            if (state.watchTimer > state.screenHeight && state.watchTimer < state.screenWidth) {
                if (state.watcherSlot == 1) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth / 2 + state.canvasWidth / 4 + state.santaStandImages[0].getWidth() / 2 - 5, state.canvasHeight / 2 - state.downArrowImages[0].getHeight(), 0);
                } else if (state.watcherSlot == 2) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth / 2 - state.girlPoseImagesA[0].getWidth() / 2 + state.downArrowImages[0].getWidth() / 2, state.canvasHeight / 2 - state.downArrowImages[0].getHeight(), 0);
                } else if (state.watcherSlot == 3) {
                    // Slot 3 warns with a blinking siren centred at the top of the screen instead
                    // of an arrow.
                    g.drawImage(state.sirenImages[state.blinkTimer % 2], state.canvasWidth / 2 - state.sirenImages[0].getWidth() / 2, 0, 0);
                }
            }
        }
        if (state.currentLevel == 4) {
            // Levels 4 and 5 draw in layers: road scene, passing car, walker, then backgrounds[3]
            // on top, then the remaining characters.
            g.drawImage(state.backgrounds[2], 0, 0, 0);
            // posY is reused for each layer's vertical position.
            int posY;
            // The flipped car images are used while the car moves right and the plain ones on the
            // way back; when no car flag is set, no car is drawn.
            if (!state.carReturning) {
                if (state.car1Shown) {
                    // All cars share one row, 3.4 car1 heights above the centre, using car1's
                    // height for all four. Example: canvas 320 high, car 20 high gives 160 - 68 =
                    // 92.
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car1FlippedImage, state.carPassX, posY, 0);
                } else if (state.car2Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car2FlippedImage, state.carPassX, posY, 0);
                } else if (state.car3Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car3FlippedImage, state.carPassX, posY, 0);
                } else if (state.car4Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car4FlippedImage, state.carPassX, posY, 0);
                }
            } else if (state.car1Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car1Image, state.carPassX, posY, 0);
            } else if (state.car2Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car2Image, state.carPassX, posY, 0);
            } else if (state.car3Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car3Image, state.carPassX, posY, 0);
            } else if (state.car4Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car4Image, state.carPassX, posY, 0);
            }
            if (state.santaAway) {
                if (!state.walkerReturning) {
                    // The walker's row is three car heights above centre, minus half its own
                    // height, plus 20. Frame 0 is drawn while santaAway is true and frame 1 while
                    // it is false; the flip frames are used on the way back.
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFrames[0], state.walkerX, posY + 20, 0);
                } else {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFlipFrames[0], state.walkerX, posY + 20, 0);
                }
            } else if (!state.santaAway) {
                if (!state.walkerReturning) {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFrames[1], state.walkerX, posY + 20, 0);
                } else {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFlipFrames[1], state.walkerX, posY + 20, 0);
                }
            }
            // Drawn after the car and walker, so this layer sits above them.
            g.drawImage(state.backgrounds[3], 0, 0, 0);
            g.drawImage(state.giftImage,state. giftBarImages[2].getWidth() + state.boyCostumeImages[0].getWidth() / 2 + state.boyCostumeImages[0].getWidth() / 4, state.canvasHeight - state.giftImage.getHeight(), 0);
            if (state.manAway) {
                g.drawImage(nextManImage(), state.canvasWidth / 2 - state.manImages[0].getWidth() / 2, state.canvasHeight / 2, 0);
            } else {
                g.drawImage(nextManChangeImage(), state.canvasWidth / 2 - state.manImages[0].getWidth() / 2, state.canvasHeight / 2, 0);
            }
            if ((state.santaAway && state.manAway && state.roamerAway && state.girlAway) || !state.isActing) {
                if (state.isActing) {
                    g.drawImage(nextActingExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextCostumeImage(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                } else {
                    g.drawImage(nextIdleExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                }
            } else {
                g.drawImage(state.boyExpressionImages[5], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
            }
            if (state.girlAway) {
                // In levels 4 and 5 the girl poses are drawn unscaled, unlike level 3.
                g.drawImage(nextGirlPoseA(), state.canvasWidth / 2 + state.canvasWidth / 4, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - 25, 0);
            } else {
                g.drawImage(nextGirlPoseB(), state.canvasWidth / 2 + state.canvasWidth / 4, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - 25, 0);
            }
            if (state.watchTimer > state.screenHeight && state.watchTimer < state.screenWidth) {
                if (state.watcherSlot == 1) {
                    // Slot 1 is the walking santa, which warns with the siren.
                    g.drawImage(state.sirenImages[state.blinkTimer % 2], state.canvasWidth / 2 - state.sirenImages[0].getWidth() / 2, 0, 0);
                } else if (state.watcherSlot == 2) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth / 2, state.canvasHeight / 2 - state.downArrowImages[0].getHeight(), 0);
                } else if (state.watcherSlot == 3) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth - (state.manImages[0].getWidth() << 1) + 60, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - state.downArrowImages[0].getWidth() - 50, 0);
                }
            }
        }
        // Level 5 draws like level 4, with the roamer added after the girl.
        if (state.currentLevel == 5) {
            g.drawImage(state.backgrounds[2], 0, 0, 0);
            int posY;
            if (!state.carReturning) {
                if (state.car1Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car1FlippedImage, state.carPassX, posY, 0);
                } else if (state.car2Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car2FlippedImage, state.carPassX, posY, 0);
                } else if (state.car3Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car3FlippedImage, state.carPassX, posY, 0);
                } else if (state.car4Shown) {
                    posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                    g.drawImage(state.car4FlippedImage, state.carPassX, posY, 0);
                }
            } else if (state.car1Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car1Image, state.carPassX, posY, 0);
            } else if (state.car2Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car2Image, state.carPassX, posY, 0);
            } else if (state.car3Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car3Image, state.carPassX, posY, 0);
            } else if (state.car4Shown) {
                posY = (int) (state.canvasHeight / 2 - 3.4F * state.car1Image.getHeight());
                g.drawImage(state.car4Image, state.carPassX, posY, 0);
            }
            if (state.santaAway) {
                if (!state.walkerReturning) {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFrames[0], state.walkerX, posY + 20, 0);
                } else {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFlipFrames[0], state.walkerX, posY + 20, 0);
                }
            } else if (!state.santaAway) {
                if (!state.walkerReturning) {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFrames[1], state.walkerX, posY + 20, 0);
                } else {
                    posY = state.canvasHeight / 2 - 3 * state.car1Image.getHeight() - state.santaFrames[0].getHeight() / 2;
                    g.drawImage(state.santaFlipFrames[1], state.walkerX, posY + 20, 0);
                }
            }
            g.drawImage(state.backgrounds[3], 0, 0, 0);
            g.drawImage(state.giftImage,state. giftBarImages[2].getWidth() + state.boyCostumeImages[0].getWidth() / 2 + state.boyCostumeImages[0].getWidth() / 4, state.canvasHeight - state.giftImage.getHeight(), 0);
            if (state.manAway) {
                g.drawImage(nextManImage(), state.canvasWidth / 2 - state.manImages[0].getWidth() / 2, state.canvasHeight / 2, 0);
            } else {
                g.drawImage(nextManChangeImage(), state.canvasWidth / 2 - state.manImages[0].getWidth() / 2, state.canvasHeight / 2, 0);
            }
            if ((state.santaAway && state.manAway && state.roamerAway && state.girlAway) || !state.isActing) {
                if (state.isActing) {
                    g.drawImage(nextActingExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextCostumeImage(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                } else {
                    g.drawImage(nextIdleExpression(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                    g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                }
            } else {
                g.drawImage(state.boyExpressionImages[5], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
                g.drawImage(nextIdleCostume(), state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight() - state.boyCostumeImages[0].getHeight(), 0);
            }
            if (state.girlAway) {
                g.drawImage(nextGirlPoseA(), state.canvasWidth / 2 + state.canvasWidth / 4, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - 25, 0);
            } else {
                g.drawImage(nextGirlPoseB(), state.canvasWidth / 2 + state.canvasWidth / 4, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - 25, 0);
            }
            if (state.roamerAway) {
                if (state.roamerDelay > state.screenWidth) {
                    state.roamerDelay = 0;
                    state.roamerX = randomRange(0, state.canvasWidth - state.lifeBarImage.getWidth());
                    state.roamerY = randomRange(0, state.canvasHeight / 2 - state.lifeBarImage.getHeight() / 2);
                } else {
                    state.roamerDelay += 1;
                }
                g.drawImage(state.lifeBarImage, state.roamerX, state.roamerY, 0);
            } else {
                g.drawImage(state.lifeBarImage, state.giftBarImages[1].getWidth() / 2, state.canvasHeight - state.lifeBarImage.getHeight(), 0);
            }
            if (state.watchTimer > state.screenHeight && state.watchTimer < state.screenWidth) {
                // watcherSlot 4 exists only in level 5 and shares the siren with watcherSlot 1.
                if (state.watcherSlot == 1 || state.watcherSlot == 4) {
                    g.drawImage(state.sirenImages[state.blinkTimer % 2], state.canvasWidth / 2 - state.sirenImages[0].getWidth() / 2, 0, 0);
                } else if (state.watcherSlot == 2) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth / 2, state.canvasHeight / 2 - state.downArrowImages[0].getHeight(), 0);
                } else if (state.watcherSlot == 3) {
                    g.drawImage(state.downArrowImages[state.blinkTimer % 2], state.canvasWidth - (state.manImages[0].getWidth() << 1) + 60, state.canvasHeight / 2 + state.santaStandImages[0].getHeight() / 2 - state.downArrowImages[0].getWidth() - 50, 0);
                }
            }
        }
        // highlight 1 during play is the pressed pause button, set on press; the overlay image is
        // drawn over the normal one.
        if (state.highlight == 1) {
            g.drawImage(state.pauseButtons[0], state.canvasWidth - state.pauseButtons[0].getWidth(), state.canvasHeight - state.pauseButtons[0].getHeight(), 0);
            g.drawImage(state.pauseButtons[1], state.canvasWidth - state.pauseButtons[0].getWidth(), state.canvasHeight - state.pauseButtons[0].getHeight(), 0);
        } else {
            g.drawImage(state.pauseButtons[0], state.canvasWidth - state.pauseButtons[0].getWidth(), state.canvasHeight - state.pauseButtons[0].getHeight(), 0);
        }
        // Start shows while idle and stop while acting, at the same spot; the handlers toggle
        // isActing when it is released.
        if (!state.isActing) {
            g.drawImage(state.startButtons[0], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight(), 0);
        } else {
            g.drawImage(state.stopButtons[0], state.giftBarImages[2].getWidth(), state.canvasHeight - state.stopButtons[0].getHeight(), 0);
        }
        // actButtonHighlight 1 overlays the pressed start image and 2 the pressed stop image; the
        // handlers set it on press and clear it on release.
        switch (state.actButtonHighlight)
        {
            case 1:
                g.drawImage(state.startButtons[1], state.giftBarImages[2].getWidth(), state.canvasHeight - state.startButtons[0].getHeight(), 0);
                break;
            case 2:
                g.drawImage(state.stopButtons[1], state.giftBarImages[2].getWidth(), state.canvasHeight - state.stopButtons[0].getHeight(), 0);
                break;      
        }
        // When the countdown reaches 0 with lives left, game over follows after about
        // 21 more frames.
        if (state.countdown == 0 && state.livesLeft > 0) {
            // graceDelay is shared with the life-loss rule below; when both conditions hold on one
            // frame it advances twice.
            if (state.graceDelay > 20) {
                GameResources.gameState = 8;
                state.graceDelay = 0;
                // Background music stops as play ends; the game over screen then starts its own
                // track.
                state.stopBgMusic();
            } else {
                state.graceDelay++;
            }
        }
        // Losing a life: while acting, any false obstacle flag costs one life after 21 frames of
        // grace.
        if ((!state.santaAway || !state.manAway || !state.roamerAway || !state.girlAway) && state.isActing && state.livesLeft > 0) {
            if (state.graceDelay > 20) {
                // Example from 3 lives: the first loss leaves 2 and calls resetLevel, which keeps
                // the gift bar and clock because livesLeft is not 3; the second loss leaves 1 with
                // no reset; the third leaves 0 and resets, and the out-of-lives rule below then
                // ends the game.
                state.livesLeft--;
                if (state.livesLeft != 1) {
                    resetLevel();
                }
                // Acting stops after a life is lost, so the same flag cannot drain a second life at
                // once.
                state.isActing = false;
                state.graceDelay = 0;
            } else {
                state.graceDelay++;
            }
        }
        // Out of lives: the game over screen appears after about 21 frames. outOfLives switches
        // the score formula below to use countdown directly.
        if (state.livesLeft == 0) {
            if (state.gameOverDelay > 20) {
                GameResources.gameState = 8;
                state.outOfLives = true;
                state.gameOverDelay = 0;
                state.stopBgMusic();
            } else {
                state.gameOverDelay++;
            }
        }
        // The gift bar is three layers drawn in order: the frame image [0], the rising fill [1] at
        // giftBarY, and [2] over both at the bottom. Only giftBarY moves.
        g.drawImage(state.giftBarImages[0], 0, state.canvasHeight - state.giftBarImages[2].getHeight(), 0);
        // giftBarImages[1] is drawn at giftBarY, which starts at the screen bottom and rises while
        // acting.
        g.drawImage(state.giftBarImages[1], 0, state.giftBarY, 0);
        g.drawImage(state.giftBarImages[2], 0, state.canvasHeight - state.giftBarImages[2].getHeight(), 0);

        g.drawImage(state.timeBarImage, 0, 0, 0);
        // Prints the countdown over the time bar image in the top-left corner.
        drawNumber(g, state.countdown, state.timeBarImage.getWidth() / 2 + state.giftBarImages[0].getWidth() / 4 + 4, state.timeBarImage.getHeight() / 8 + 5);

        g.drawImage(state.livesPanelImage, state.canvasWidth - state.livesPanelImage.getWidth(), 0, 0);
        // The lives panel sits top-right; one life-off mark covers a slot per life lost, filling
        // from the left. Example: livesLeft 1 shows marks in the left and middle slots.
        if (state.livesLeft < 3) {
            g.drawImage(state.lifeOffImage, state.canvasWidth - 3 * state.lifeOffImage.getWidth() - 2, 2, 0);
        }
        if (state.livesLeft < 2) {
            g.drawImage(state.lifeOffImage, state.canvasWidth - 2 * state.lifeOffImage.getWidth() - 2, 2, 0);
        }
        if (state.livesLeft <= 0) {
            g.drawImage(state.lifeOffImage, state.canvasWidth - (1) * state.lifeOffImage.getWidth() - 2, 2, 0);
        }
        // Score = time left times 5, plus 100 per remaining life, plus the score carried in
        // carriedScore from earlier levels. Example: timeAllowed 90, timeUsed 30, 2 lives, carried 0
        // gives (90 - 30) * 5 + 200 = 500.
        if (!state.outOfLives) {
            state.scoredTimeLeft = state.timeAllowed - state.timeUsed;
            state.totalScore = state.scoredTimeLeft * 5 + state.livesLeft * 100 + state.carriedScore;
        } else {
            // Once out of lives, the countdown left is used as the time term instead of
            // timeAllowed - timeUsed.
            state.scoredTimeLeft = state.countdown;
            state.totalScore = state.scoredTimeLeft * 5 + state.livesLeft * 100 + state.carriedScore;
        }
        // Level complete when giftBarY has climbed to the top of the gift bar. Before level 5 this
        // unlocks the next level and stores the unlock. After level 5, lastLevelWon marks the final
        // win, which hides the next-level button.
        if (state.giftBarY == state.canvasHeight - state.giftBarImages[0].getHeight()) {
            // Exact equality works because giftBarY moves one pixel at a time. Example: canvas 320
            // high and a 200-pixel frame image end the level at giftBarY 120, which level 1
            // reaches after 200 steps of 3 acting frames, 600 frames in all.
            if (state.currentLevel < 5) {
                // currentLevel is advanced before the win screen, so the next-level button plays
                // the new level with resetLevel's timings for it.
                state.currentLevel++;
               // The highest unlocked level is stored so the level select locks survive restarts.
               // Replaying an earlier level unlocks nothing new.
               state.highestUnlockedLevel = Math.max(state.highestUnlockedLevel, state.currentLevel);
          // Rewrites the stored level record with the new maximum.
          store.replaceLevelRecord(""+state.highestUnlockedLevel);
            } else {
                state.lastLevelWon = true;
            }
            // Play ends; the win screen draws and takes input from the next paint on.
            GameResources.gameState = 9;
            state.stopBgMusic();          
        }
        // The countdown drops by one every 22 frames and timeUsed counts the seconds used,
        // so timeAllowed - timeUsed equals the time left.
        if (state.countdown != 0) {
            if (state.countdownDelay > 20) {
                state.countdown--;
                state.timeUsed++;
                state.countdownDelay = 0;
            } else {
                state.countdownDelay++;
            }
        }
        // While acting the gift bar rises by one pixel every few frames. The frame gap grows with
        // the level (3, 5, 6, 7, 9 frames), so higher levels fill more slowly.
        if (state.isActing) {
            // giftBarDelay counts acting frames only, so stopping and restarting keeps its partial
            // count.
            state.giftBarDelay++;
            if (state.currentLevel == 1 && state.giftBarDelay > 2) {
                state.giftBarY--;
                state.giftBarDelay = 0;
            }
            if (state.currentLevel == 2 && state.giftBarDelay > 4) {
                state.giftBarY--;
                state.giftBarDelay = 0;
            }
            if (state.currentLevel == 3 && state.giftBarDelay > 5) {
                state.giftBarY--;
                state.giftBarDelay = 0;
            }
            if (state.currentLevel == 4 && state.giftBarDelay > 6) {
                state.giftBarY--;
                state.giftBarDelay = 0;
            }
            if (state.currentLevel == 5 && state.giftBarDelay > 8) {
                state.giftBarY--;
                state.giftBarDelay = 0;
                // Writes a line to standard output on every level 5 step.
                System.out.println("----- Increase -----");
            }
        }
    }
 
    /**
     * Drives the whole game: the thread stays in this loop, asking for a repaint on each pass.
     * Thread.sleep(0) adds no delay, so the frame rate is set by how fast the platform serves
     * repaints, and every frame counter in the game runs at that rate.
     */
    public final void run() 
    {
        while (true) 
        {
            try 
            {
                Thread.sleep(0);
                repaint();
            } 
            catch (InterruptedException e) 
            {
                // An interrupt is printed and the loop carries on.
                e.printStackTrace();
            }
        }
    }

    // Pointer handling on the level-won screen; 0 = pressed, 1 = released.
    private boolean handleLevelWonPointer(int pointerEventType, int pointerX, int pointerY) {
        // 0 is press: only the highlight changes so the pressed image shows. The box is centred on
        // the button's drawing corner and reaches half the button's size to each side, with no
        // margin.
        if (pointerEventType == 0) {
            if (!state.lastLevelWon && hitCentredBox((state.canvasWidth - state.nextLevelImage.getWidth()), (state.canvasHeight - state.nextLevelImage.getHeight()),
                    (state.nextLevelImage.getWidth() / 2), (state.nextLevelImage.getHeight() / 2), pointerX, pointerY, 0)) {
                state.highlight = 2;
            }
            if (hitCentredBox(0, (state.canvasHeight - state.menuButtons[0].getHeight()), (state.menuButtons[0].getWidth() / 2),
                    (state.menuButtons[0].getHeight() / 2), pointerX, pointerY, 0)) {
                state.highlight = 1;
            }
        }
        // 1 is release: an action fires only if the pointer is still over a button, and the
        // highlight is cleared either way.
        if (pointerEventType == 1) {
            if (!state.lastLevelWon && hitCentredBox((state.canvasWidth - state.nextLevelImage.getWidth()), (state.canvasHeight - state.nextLevelImage.getHeight()),
                    (state.nextLevelImage.getWidth() / 2), (state.nextLevelImage.getHeight() / 2), pointerX, pointerY, 0)) {
                // Carries the current score into the next level through carriedScore; the menu
                // button clears it.
                state.carriedScore = state.totalScore;
                // Play resumes at the level already advanced by drawScene's win check.
                GameResources.gameState = 4;  
                // Three lives make resetLevel do a full reset, with the new level's countdown and
                // an empty gift bar.
                state.livesLeft = 3;
                resetLevel();
                state.stopWinMusic();
            }
            if (hitCentredBox(0, (state.canvasHeight - state.menuButtons[0].getHeight()), (state.menuButtons[0].getWidth() / 2),
                    (state.menuButtons[0].getHeight() / 2), pointerX, pointerY, 0)) {
                // Going back to the menu drops the carried score.
                state.carriedScore = 0;
                GameResources.gameState = 3;
                state.livesLeft = 3;
                resetLevel();
                state.stopWinMusic();
            }
            state.highlight = 0;
        }
        return true;
    }
     /**
      * Key handling on the level won screen; keyEventType 0 is press and 1 is release. Presses
      * move the highlight between menu (1) and next level (2), releases act on it. After the last
      * level only the menu button exists, so LEFT selects it and RIGHT clears the highlight.
      */
     private void handleLevelWonKey(int keyCode, int keyEventType) {
        int gameAction = getGameAction(keyCode);
        if (keyEventType == 0) {
            switch (gameAction) {         
                case Canvas.LEFT:               
                    if (!state.lastLevelWon) {
                        if (state.highlight != 1) {
                            state.highlight--;
                        } else {
                            state.highlight = 2;
                        }
                    } else {
                        state.highlight = 1;
                    }
                    break;            
                case Canvas.RIGHT:
                    if (!state.lastLevelWon) {
                        if (state.highlight != 2) {
                            state.highlight++;
                        } else {
                            state.highlight = 1;
                        }
                    } else {
                        state.highlight = 0;
                    }
                    break;
            }
            // Key code -6 highlights the menu button on the left and -7 the next-level button on
            // the right.
            if (keyCode == -6) {
                state.highlight = 1;
            }
            if (keyCode == -7) {
                if (!state.lastLevelWon) {
                    state.highlight = 2;
                }
            }
        }
        if (keyEventType == 1) {
            switch (gameAction) {
                case Canvas.FIRE:
                    // FIRE acts on the highlighted button; highlight 0 does nothing.
                    switch (state.highlight) {
                       case 1:
                            state.carriedScore = 0;
                            GameResources.gameState = 3;
                            state.livesLeft = 3;
                            resetLevel();
                            state.stopWinMusic();
                            break;
                        case 2:
                            if (!state.lastLevelWon) {
                                state.livesLeft = 3;
                                state.carriedScore = state.totalScore;
                                GameResources.gameState = 4;
                                resetLevel();
                                state.stopWinMusic();
                            }
                            break;                       
                    }
                    break;   
            }
            // Releasing -6 or -7 acts directly, without the highlight: -6 returns to the menu, -7
            // starts the next level unless the last level was won.
            if (keyCode == -6) {
                state.carriedScore = 0;
                GameResources.gameState = 3;
                state.livesLeft = 3;
                resetLevel();
                state.stopWinMusic();
            }
            if (keyCode == -7) {
                if (!state.lastLevelWon) {
                    state.livesLeft = 3;
                    state.carriedScore = state.totalScore;
                    GameResources.gameState = 4;
                    resetLevel();
                    state.stopWinMusic();
                }
            }
        }
    }
  
    // Key handling on the pause menu.
    private void handlePauseMenuKey(int keyCode, int keyEventType) {
        // Release actions are checked before press handling, but one call matches only one block
        // since keyEventType has a single value.
        int gameAction = getGameAction(keyCode);
        if (keyEventType == 1) {
            switch (gameAction) {
                case Canvas.FIRE:
                    switch (state.highlight) {
                        case 1:
                            // Quitting to the menu drops the carried score and restores three
                            // lives, so the next game starts from nothing.
                            state.carriedScore = 0;
                            GameResources.gameState = 3;
                            state.livesLeft = 3;
                            resetLevel();
                            break;
                        case 2:
                            // Resume: gameState returns to play without resetLevel, so the level
                            // continues from where it was paused.
                            GameResources.gameState = 4;
                            break;
                    }
                    break;               
            }
        }
        if (keyEventType == 1) {
            if (keyCode == -6) {
                state.carriedScore = 0;
                GameResources.gameState = 3;
                state.livesLeft = 3;
                resetLevel();
            }
            if (keyCode == -7) {
                GameResources.gameState = 4;
            }
        }
        // Press: -6 highlights menu, -7 highlights replay, and LEFT and RIGHT cycle between the
        // two.
        if (keyEventType == 0) {
            if(keyCode == -6) {
                state.highlight = 1;
            }
            if (keyCode == -7) {
                state.highlight = 2;
            }
            switch (gameAction) {                
                case Canvas.LEFT:
                    if (state.highlight != 1) {
                        state.highlight--;
                    } else {
                        state.highlight = 2;
                    }
                    break;
                case Canvas.RIGHT:
                    if (state.highlight != 2) {
                        state.highlight++;
                    } else {
                        state.highlight = 1;
                    }
                    break;
            }
        }
    }
    // Pointer handling on the pause menu.
    private boolean handlePauseMenuPointer(int pointerEventType, int pointerX, int pointerY) {
        // Same corner-centred hit boxes as the level won screen, with no margin.
        if (pointerEventType == 0) {
            if (hitCentredBox((state.canvasWidth - state.replayButtons[0].getWidth()), (state.canvasHeight - state.replayButtons[0].getHeight()),
                    (state.replayButtons[0].getWidth() / 2), (state.replayButtons[0].getHeight() / 2), pointerX, pointerY, 0)) {
                state.highlight = 2;
            }
            if (hitCentredBox(0, (state.canvasHeight - state.menuButtons[0].getHeight()), (state.menuButtons[0].getWidth() / 2),
                    (state.menuButtons[0].getHeight() / 2), pointerX, pointerY, 0)) {
                state.highlight = 1;
            }
        }
        if (pointerEventType == 1) {
            if (hitCentredBox((state.canvasWidth - state.replayButtons[0].getWidth()), (state.canvasHeight - state.replayButtons[0].getHeight()),
          (state.replayButtons[0].getWidth() / 2), (state.replayButtons[0].getHeight() / 2), pointerX, pointerY, 0)) {
                // Release on replay resumes play without a reset.
                GameResources.gameState = 4;
            }
            if (hitCentredBox(0, (state.canvasHeight - state.menuButtons[0].getHeight()), (state.menuButtons[0].getWidth() / 2),
                    (state.menuButtons[0].getHeight() / 2), pointerX, pointerY, 0)) {
                state.carriedScore = 0;
                GameResources.gameState = 3;
                state.livesLeft = 3;
                resetLevel();
            }
            state.highlight = 0;
        }
        return true;
    }
    // Back button on the about, help and high score screens.
    private boolean handleBackPointer(int pointerEventType, int pointerX, int pointerY) {
        // The box is centred horizontally on the button with a 1 pixel margin, so it spans the
        // whole button width plus 1; vertically it is centred on the button's top edge.
        if (pointerEventType == 0) {
            if (hitCentredBox((state.canvasWidth - state.backButtons[0].getWidth() / 2), (state.canvasHeight - state.backButtons[0].getHeight()),
                    (state.backButtons[0].getWidth() / 2), (state.backButtons[0].getHeight() / 2), pointerX, pointerY, 1)) {
                state.highlight = 1;
            }
        }
        if (pointerEventType == 1) {
            if (hitCentredBox((state.canvasWidth - state.backButtons[0].getWidth() / 2), (state.canvasHeight - state.backButtons[0].getHeight()),
                    (state.backButtons[0].getWidth() / 2), (state.backButtons[0].getHeight() / 2), pointerX, pointerY, 1)) {
                // Release returns to the main menu; a release elsewhere leaves the highlight set.
                GameResources.gameState = 3;
                state.highlight = 0;
            }
        }
        return true;
    }
    // Pointer handling on the game over screen.
    private boolean handleGameOverPointer(int pointerEventType, int pointerX, int pointerY) {
        if (pointerEventType == 0) {
            // Replay uses the same right-edge box as the back button and menu the corner-centred
            // box; both add a 1 pixel margin.
            if (hitCentredBox((state.canvasWidth - state.replayButtons[0].getWidth() / 2), (state.canvasHeight - state.replayButtons[0].getHeight()),
    (state.replayButtons[0].getWidth() / 2), (state.replayButtons[0].getHeight() / 2), pointerX, pointerY, 1)) {
                state.highlight = 2;
            }
            if (hitCentredBox(0, (state.canvasHeight - state.menuButtons[0].getHeight()), (state.menuButtons[0].getWidth() / 2),
                    (state.menuButtons[0].getHeight() / 2), pointerX, pointerY, 1)) {
                state.highlight = 1;
            }
        }
        if (pointerEventType == 1) {
            if (hitCentredBox((state.canvasWidth - state.replayButtons[0].getWidth() / 2),
   (state.canvasHeight - state.replayButtons[0].getHeight()), (state.replayButtons[0].getWidth() / 2),
       (state.replayButtons[0].getHeight() / 2), pointerX, pointerY, 1)) {
                // Replay restarts the same level: currentLevel is untouched, while lives, score
                // and timers start over.
                state.carriedScore = 0;
                GameResources.gameState = 4;
                state.livesLeft = 3;
                resetLevel();
                state.stopGameOverMusic();
            }
            if (hitCentredBox(0, (state.canvasHeight - state.menuButtons[0].getHeight()), (state.menuButtons[0].getWidth() / 2),
                    (state.menuButtons[0].getHeight() / 2), pointerX, pointerY, 1)) {
                state.carriedScore = 0;
                GameResources.gameState = 3;
                state.livesLeft = 3;
                resetLevel();
                state.stopGameOverMusic();
            }
            state.highlight = 0;
        }
        return true;
    }
    // Key handling on the game over screen.
    private void handleGameOverKey(int keyCode, int keyEventType) {
        int gameAction = getGameAction(keyCode);
        if (keyEventType == 1) {
            switch (gameAction) {
                case Canvas.FIRE:
                    // FIRE acts on highlight 1 (menu) or 2 (replay); both drop the carried score,
                    // restore three lives and stop the game over music.
                    switch (state.highlight) {
                        case 1:
                            state.carriedScore = 0;
                            GameResources.gameState = 3;
                            state.livesLeft = 3;
                            resetLevel();
                            state.highlight = 0;
                            state.stopGameOverMusic();
                            break;
                        case 2:
                            state.carriedScore = 0;
                            GameResources.gameState = 4;
                            state.livesLeft = 3;
                            resetLevel();
                            state.highlight = 0;
                            state.stopGameOverMusic();
                            break;
                    }
                    break;
            }
            // -6 and -7 act directly on release, like the menu and replay buttons.
            if (keyCode == -6) {
                state.carriedScore = 0;
                GameResources.gameState = 3;
                state.livesLeft = 3;
                resetLevel();
                state.highlight = 0;
                state.stopGameOverMusic();
            }
            if (keyCode == -7) {
                state.carriedScore = 0;
                GameResources.gameState = 4;
                state.livesLeft = 3;
                resetLevel();
                state.highlight = 0;
                state.stopGameOverMusic();
            }
        }
        if (keyEventType == 0) {
            switch (gameAction) {
                case Canvas.LEFT:
                    if (state.highlight != 1) {
                        state.highlight--;
                    } else {
                        state.highlight = 2;
                    }
                    break;
                case Canvas.RIGHT:
                    if (state.highlight != 2) {
                        state.highlight++;
                    } else {
                        state.highlight = 1;
                    }
                    break;
            }
            if (keyCode == -6) {
                state.highlight = 1;
            }
            if (keyCode == -7) {
                state.highlight = 2;
            }
        }
    }
    // Key handling during play.
    private void handlePlayKey(int keyEventType, int keyCode) {
        // The arguments come in the order (keyEventType, keyCode), the reverse of the other key
        // handlers; keyPressed and keyReleased pass them in this order.
        if (keyEventType == 0) {
            // Press: -7 shows the pressed pause button, -6 the pressed start or stop button,
            // whichever is showing.
            if (keyCode == -7) {
                state.highlight = 1;
            }
            if (keyCode == -6) {
                if (state.isActing) {
                    state.actButtonHighlight = 2;
                } else {
                    state.actButtonHighlight = 1;
                }
            }
        }
        if (keyEventType == 1) {
            if (keyCode == -7) {
                // Release of -7 pauses; highlight 2 makes the pause menu open with replay, which
                // resumes, preselected.
                GameResources.gameState = 7;
                state.highlight = 2;
                state.stopBgMusic();
            }
            // Release of -6 toggles acting.
            if (keyCode == -6) {
                if (state.isActing) {
                    state.isActing = false;
                } else {
                    state.isActing = true;
                }
                // Clears the pressed highlight of the start/stop button.
                state.actButtonHighlight = 0;
            }
        }
    }
    // Back key on the about, help and high score screens.
    private void handleBackKey(int keyEventType, int keyCode) {
        // Any key press shows the back button pressed, but only a release of -7 leaves the screen.
        if (keyEventType == 0) {
            state.highlight = 1;
        }
        if (keyEventType == 1 && keyCode == -7) {
            GameResources.gameState = 3;
            state.highlight = 0;
        }
    }
    // Pointer handling during play.
    private boolean handlePlayPointer(int pointerEventType, int pointerX, int pointerY) {
        // hitRect matches the drawn rectangles exactly, unlike the corner-centred boxes of the
        // other screens.
        if (pointerEventType == 0) {
            if (hitRect((state.canvasWidth - state.pauseButtons[0].getWidth()), (state.canvasHeight - state.pauseButtons[0].getHeight()),
           state.pauseButtons[0].getWidth(), state.pauseButtons[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 1;
            }
            // The start/stop hit area uses the start image size at the stop image's top; both
            // images are drawn at this position.
            if (hitRect(state.giftBarImages[2].getWidth(), (state.canvasHeight - state.stopButtons[0].getHeight()),
                    state.startButtons[0].getWidth(), state.startButtons[0].getHeight(), pointerX, pointerY)) {
                if (state.isActing) {
                    state.actButtonHighlight = 2;
                } else {
                    state.actButtonHighlight = 1;
                }
            }
        }
        if (pointerEventType == 1) {
            if (hitRect((state.canvasWidth - state.pauseButtons[0].getWidth()), (state.canvasHeight - state.pauseButtons[0].getHeight()),
                    (state.pauseButtons[0].getWidth()), (state.pauseButtons[0].getHeight()), pointerX, pointerY)) {
                GameResources.gameState = 7;
                state.stopBgMusic();
            }
            if (hitRect(state.giftBarImages[2].getWidth(), (state.canvasHeight - state.stopButtons[0].getHeight()),
                    state.startButtons[0].getWidth(), state.startButtons[0].getHeight(), pointerX, pointerY)) {
                if (state.isActing) {
                    state.isActing = false;
                } else {
                    state.isActing = true;
                }
            }
            // Every release clears the start/stop highlight and sets highlight 2, which drawScene
            // does not overlay; a pause by pointer therefore opens the pause menu with replay
            // highlighted.
            state.actButtonHighlight = 0;
            state.highlight = 2;
        }
        return true;
    }

    // Pointer handling on the main menu.
    private boolean handleMainMenuPointer(int pointerEventType, int pointerX, int pointerY) {
        // Press highlights the button under the pointer, using the rectangles paint draws.
        if (pointerEventType == 0) {
            if (hitRect(state.canvasWidth / 2 - 2 * state.playButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(),
                    state.playButtons[0].getWidth(), state.playButtons[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 1;
            }
            if (hitRect(state.canvasWidth / 2 + state.helpButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(),
                    state.helpButtons[0].getWidth(), state.helpButtons[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 2;
            }
            if (hitRect(state.canvasWidth / 2 - 2 * state.soundButtonImages[0].getWidth(), state.canvasHeight / 2 - state.soundButtonImages[0].getHeight() / 2,
                    state.soundButtonImages[0].getWidth(), state.soundButtonImages[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 3;
            }
            if (hitRect(state.canvasWidth / 2 + state.instructionButtons[0].getWidth(), state.canvasHeight / 2 - state.instructionButtons[0].getHeight() / 2,
                    state.instructionButtons[0].getWidth(), state.instructionButtons[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 4;
            }
            if (hitRect(state.canvasWidth / 2 - 2 * state.aboutButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.aboutButtons[0].getHeight(),
                    state.aboutButtons[0].getWidth(), state.aboutButtons[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 5;
            }
            if (hitRect(state.canvasWidth / 2 + state.exitButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.exitButtons[0].getHeight(),
                    state.exitButtons[0].getWidth(), state.exitButtons[0].getHeight(), pointerX, pointerY)) {
                state.highlight = 6;
            }
        }
        // Release acts on the button under the pointer; for the lower four buttons the rectangle
        // uses the play button's size at each button's own position.
        if (pointerEventType == 1) {
            if (hitRect(state.canvasWidth / 2 - 2 * state.playButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.playButtons[0].getHeight(),
                    state.playButtons[0].getWidth(), state.playButtons[0].getHeight(), pointerX, pointerY)) {
                // Play opens level select; resetLevel here prepares state with whatever
                // currentLevel holds.
                GameResources.gameState = 11;
                resetLevel();
            }
            // The second button opens screen 10, the high score screen.
            if (hitRect(state.canvasWidth / 2 + state.helpButtons[0].getWidth(), state.canvasHeight / 2 - 2 * state.helpButtons[0].getHeight(),
                    state.helpButtons[0].getWidth(), state.helpButtons[0].getHeight(), pointerX, pointerY)) {
                GameResources.gameState = 10;
            }
            if (hitRect(state.canvasWidth / 2 - 2 * state.soundButtonImages[0].getWidth(), state.canvasHeight / 2 - state.soundButtonImages[0].getHeight() / 2,
                    state.playButtons[0].getWidth(), state.playButtons[0].getHeight(), pointerX, pointerY)) {
                // Toggles sound; paint stops all music from the next frame once it is off.
                state.soundOn = !state.soundOn;
            }
            if (hitRect(state.canvasWidth / 2 + state.instructionButtons[0].getWidth(), state.canvasHeight / 2 - state.instructionButtons[0].getHeight() / 2,
                    state.playButtons[0].getWidth(), state.playButtons[0].getHeight(), pointerX, pointerY)) {
                GameResources.gameState = 6;
            }
            if (hitRect(state.canvasWidth / 2 - 2 * state.aboutButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.aboutButtons[0].getHeight(),
                    state.playButtons[0].getWidth(), state.playButtons[0].getHeight(), pointerX, pointerY)) {
                GameResources.gameState = 5;
            }
            if (hitRect(state.canvasWidth / 2 + state.exitButtons[0].getWidth(), state.canvasHeight / 2 + 1 * state.exitButtons[0].getHeight(),
                    state.playButtons[0].getWidth(), state.playButtons[0].getHeight(), pointerX, pointerY)) {
                // Ends the application through the midlet.
                midlet.notifyDestroyed();
            }
            // Cleared on every release so no button stays highlighted.
            state.highlight = 0;
        }
        return true;
    }

    // Pointer handling on the level select screen.
    private boolean handleLevelPointer(int pointerEventType, int pointerX, int pointerY) {
        System.out.println(" ------- handle level touch --- ");
        // Press sets highlight to the row under the pointer, 1 to 5, with a 0.1 margin; the boxes
        // are centred horizontally and take half the main menu button sizes as half extents.
        if (pointerEventType == 0) {
            if (hitCentredBox(state.canvasWidth / 2, state.canvasHeight / 2 - 3 * state.tbuttonImages[0].getHeight() - state.tbuttonImages[0].getHeight() / 2,
                    state.playButtons[0].getWidth() / 2, state.playButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.highlight = 1;
            }
            if (hitCentredBox(state.canvasWidth / 2, state.canvasHeight / 2 - 2 * state.tbuttonImages[1].getHeight() + state.tbuttonImages[1].getHeight() - state.tbuttonImages[1].getHeight(),
                    state.helpButtons[0].getWidth() / 2, state.helpButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.highlight = 2;
            }
            if (hitCentredBox(state.canvasWidth / 2,
                    state.canvasHeight / 2 - 2 * state.tbuttonImages[2].getHeight() + 2 * state.tbuttonImages[2].getHeight() - state.tbuttonImages[2].getHeight() / 2,
                    state.instructionButtons[0].getWidth() / 2, state.instructionButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.highlight = 3;
            }
            if (hitCentredBox(state.canvasWidth / 2,
                    state.canvasHeight / 2 - 2 * state.tbuttonImages[3].getHeight() + 3 * state.tbuttonImages[3].getHeight() - state.tbuttonImages[3].getHeight() / 8 + 5,
                    state.aboutButtons[0].getWidth() / 2, state.aboutButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.highlight = 4;
            }
            if (hitCentredBox(state.canvasWidth / 2,
                    state.canvasHeight / 2 - 2 * state.tbuttonImages[4].getHeight() + 5 * state.tbuttonImages[4].getHeight() - state.tbuttonImages[4].getHeight() / 2 + 2,
                    state.exitButtons[0].getWidth() / 2, state.exitButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.highlight = 5;
            }
            // The back button uses backHighlight rather than highlight, so pressing it keeps the
            // level row highlight.
            if (hitCentredBox(state.canvasWidth - state.backButtons[0].getWidth() / 2, state.canvasHeight - state.backButtons[0].getHeight(),
                    state.backButtons[0].getWidth() / 2, state.backButtons[0].getHeight() / 2, pointerX, pointerY, 1.0F)) {
                state.backHighlight = 1;
            }
        }
        if (pointerEventType == 1) {
            if (hitCentredBox(state.canvasWidth / 2, state.canvasHeight / 2 - 3 * state.tbuttonImages[0].getHeight() - state.tbuttonImages[0].getHeight() / 2,
                    state.playButtons[0].getWidth() / 2, state.playButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                // Level n opens only if n is unlocked; the currentLevel lower bounds keep level 1
                // always open and stop a release on one row from starting another row's level.
                state.currentLevel = state.highlight;
                if (state.currentLevel <= state.highestUnlockedLevel && state.currentLevel > 0) {
                    resetLevel();
                    GameResources.gameState = 4;
                }
            }
            if (hitCentredBox(state.canvasWidth / 2, state.canvasHeight / 2 - 2 * state.tbuttonImages[1].getHeight() + state.tbuttonImages[1].getHeight() - state.tbuttonImages[1].getHeight(),
                    state.playButtons[0].getWidth() / 2, state.playButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.currentLevel = state.highlight;
                // Example with highestUnlockedLevel 3: press and release on row 2 leaves highlight
                // 2, and 2 <= 3 and 2 > 1 start level 2; on row 4, 4 > 3 keeps the level closed.
                if (state.currentLevel <= state.highestUnlockedLevel && state.currentLevel > 1) {
                    resetLevel();
                    GameResources.gameState = 4;
                }
            }
            if (hitCentredBox(state.canvasWidth / 2,
                    state.canvasHeight / 2 - 2 * state.tbuttonImages[2].getHeight() + 2 * state.tbuttonImages[2].getHeight() - state.tbuttonImages[2].getHeight() / 2,
                    state.playButtons[0].getWidth() / 2, state.playButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.currentLevel = state.highlight;
                if (state.currentLevel <= state.highestUnlockedLevel && state.currentLevel > 2) {
                    resetLevel();
                    GameResources.gameState = 4;
                }
            }
            if (hitCentredBox(state.canvasWidth / 2,
                    state.canvasHeight / 2 - 2 * state.tbuttonImages[3].getHeight() + 3 * state.tbuttonImages[3].getHeight() - state.tbuttonImages[3].getHeight() / 8 + 5,
                    state.playButtons[0].getWidth() / 2, state.playButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.currentLevel = state.highlight;
                if (state.currentLevel <= state.highestUnlockedLevel && state.currentLevel > 3) {
                    resetLevel();
                    GameResources.gameState = 4;
                }
            }
            if (hitCentredBox(state.canvasWidth / 2,
                    state.canvasHeight / 2 - 2 * state.tbuttonImages[4].getHeight() + 5 * state.tbuttonImages[4].getHeight() - state.tbuttonImages[4].getHeight() / 2 + 2,
                    state.playButtons[0].getWidth() / 2, state.playButtons[0].getHeight() / 2, pointerX, pointerY, 0.1F)) {
                state.currentLevel = state.highlight;
                if (state.currentLevel <= state.highestUnlockedLevel && state.currentLevel > 4) {
                    resetLevel();
                    GameResources.gameState = 4;
                }
            }
            // Cleared only after every row check has read it.
            state.highlight = 0;
            if (hitCentredBox(state.canvasWidth - state.backButtons[0].getWidth() / 2, state.canvasHeight - state.backButtons[0].getHeight(),
                    state.backButtons[0].getWidth() / 2, state.backButtons[0].getHeight() / 2, pointerX, pointerY, 1.0F)) {
                GameResources.gameState = 3;
            }
            // The back button's pressed highlight is cleared on every release.
            state.backHighlight = 0;
        }
        return true;
    }

    // Key handling on the main menu.
    private void handleMainMenuKey(int keyCode) {
        // Acts on press; keyReleased does not route state 3 here. The highlight runs 1 to 6 in
        // menu order and wraps at both ends.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
            case Canvas.LEFT:
                if (state.highlight != 1) {
                    state.highlight--;
                } else {
                    state.highlight = 6;
                }
                break;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                if (state.highlight != 6) {
                    state.highlight++;
                } else {
                    state.highlight = 1;
                }
                break;
            case Canvas.FIRE:
                switch (state.highlight) {
                    case 1:
                        // FIRE on play opens level select with no row highlighted.
                        GameResources.gameState = 11;
                        state.highlight = 0;
                        break;
                    case 2:
                        GameResources.gameState = 10;
                        break;
                    case 3:
                        state.soundOn = !state.soundOn;
                        break;
                    case 4:
                        GameResources.gameState = 6;
                        break;
                    case 5:
                        GameResources.gameState = 5;
                        break;
                    case 6:
                        midlet.notifyDestroyed();
                        break;
                }
                break;
        }
    }

    // Key handling on the level select screen.
    private void handleLevelKey(int keyCode) {
        System.out.println("---- handle level key ---- ");
        // Acts on press only; keyReleased does not route state 11 here.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                // The level list stops at 1 and 5 without wrapping; currentLevel follows the
                // highlight so FIRE starts that level.
                if (state.highlight != 1) {
                    state.highlight--;
                }
                state.currentLevel = state.highlight;
                break;
            case Canvas.DOWN:
                if (state.highlight != 5) {
                    state.highlight++;
                }
                state.currentLevel = state.highlight;
                break;
            case Canvas.FIRE:
                // FIRE on a locked level does nothing. With currentLevel 0 the level is reset but
                // play does not start.
                if (state.currentLevel <= state.highestUnlockedLevel) {
                    if (state.currentLevel != 0) {
                        GameResources.gameState = 4;
                    }
                    resetLevel();
                }
                break;
        }
        // Key -7 returns to the menu with play highlighted and clears the chosen level and lives,
        // whatever game action the key maps to.
        if (keyCode == -7) {
            GameResources.gameState = 3;
            state.highlight = 1;
            state.currentLevel = 0;
            state.livesLeft = 3;
        }
    }

    /**
     * Routes a press to the handler of the current screen with event type 0; the logo and splash
     * screens ignore the pointer.
     */
    protected final void pointerPressed(int x, int y) {
        switch (GameResources.gameState) {
            case 3:
                handleMainMenuPointer(0, x, y);
                break;
            case 4:
                handlePlayPointer(0, x, y);
                break;
            case 5:
            case 6:
            case 10:
                handleBackPointer(0, x, y);
                break;
            case 7:
                handlePauseMenuPointer(0, x, y);
                break;
            case 8:
                handleGameOverPointer(0, x, y);
                break;
            case 9:
                handleLevelWonPointer(0, x, y);
                break;
            case 11:
                handleLevelPointer(0, x, y);
                break;
        }
    }

    /**
     * Same routing with event type 1 for release.
     */
    protected final void pointerReleased(int x, int y) {
        switch (GameResources.gameState) {
            case 3:
                handleMainMenuPointer(1, x, y);
                break;
            case 4:
                handlePlayPointer(1, x, y);
                break;
            case 5:
            case 6:
            case 10:
                handleBackPointer(1, x, y);
                break;
            case 7:
                handlePauseMenuPointer(1, x, y);
                break;
            case 8:
                handleGameOverPointer(1, x, y);
                break;
            case 9:
                handleLevelWonPointer(1, x, y);
                break;
            case 11:
                handleLevelPointer(1, x, y);
                break;
        }
    }

    /**
     * Routes key presses; the main menu and level select handlers take no event type because they
     * act on press.
     */
    protected final void keyPressed(int keyCode) {
        switch (GameResources.gameState) {
            case 3:
                handleMainMenuKey(keyCode);
                break;
            case 4:
                handlePlayKey(0, keyCode);
                break;
            case 5:
            case 6:
            case 10:
                handleBackKey(0, keyCode);
                break;
            case 7:
                handlePauseMenuKey(keyCode, 0);
                break;
            case 8:
                handleGameOverKey(keyCode, 0);
                break;
            case 9:
                handleLevelWonKey(keyCode, 0);
                break;
            case 11:
                handleLevelKey(keyCode);
                break;
        }
    }

    /**
     * States 3 and 11 have no release handling, and states 1 and 2 ignore keys.
     */
    protected final void keyReleased(int keyCode) {
        switch (GameResources.gameState) {
            case 4:
                handlePlayKey(1, keyCode);
                break;
            case 5:
            case 6:
            case 10:
                handleBackKey(1, keyCode);
                break;
            case 7:
                handlePauseMenuKey(keyCode, 1);
                break;
            case 8:
                handleGameOverKey(keyCode, 1);
                break;
            case 9:
                handleLevelWonKey(keyCode, 1);
                break;
        }
    }

    // True when (pointX, pointY) lies within the half extents plus margin around the centre (centerX, centerY).
    private static boolean hitCentredBox(float centerX, float centerY, float halfWidth, float halfHeight, float pointX, float pointY, float margin) {
        // Example: centre (200, 280), half extents 20 by 20, margin 1: a point at x 221 is inside
        // (21 <= 21), one at 222 is not. Points on the box edges count as inside.
        if (Math.abs(pointX - centerX) <= halfWidth + margin && Math.abs(pointY - centerY) <= halfHeight + margin) {
            return true;
        }
        return false;
    }

    /**
     * True only for points strictly inside the rectangle; edge points miss. Example x 0, width 60:
     * pointX 1 to 59 hits, 0 and 60 miss.
     */
    private static boolean hitRect(int x, int y, int width, int height, int pointX, int pointY) {
        if (pointX > x && pointX < x + width && pointY > y && pointY < y + height) {
            return true;
        }
        return false;
    }
     
    /**
     * Returns the current santa image and steps the frame about every 21 calls: the delay counts
     * up on each call and the frame steps once it exceeds 20. The frame runs from 0 to the last
     * index and wraps; with more than seven images it stops at 6 instead.
     */
    private Image nextSantaImage() {
     if (state.santaImageDelay > 20) {
            if (state.santaImageFrame < (state.santaImages.length - 1)) {
                if(state.santaImageFrame < 6) {
                    state.santaImageFrame++;
                }
            } else {
                state.santaImageFrame = 0;
            }
            state.santaImageDelay = 0;
        }
        state.santaImageDelay++;
        return state.santaImages[state.santaImageFrame];
    } 
     
    /**
     * Standing santa: same stepping every 3 calls, capped at index 6.
     */
    private Image nextSantaStandImage() {
       if (state.santaStandDelay > 2) {
            if (state.santaStandFrame < (state.santaStandImages.length - 1)) {
                if (state.santaStandFrame < 6) {
                    state.santaStandFrame++;
                }
            } else {
                state.santaStandFrame = 0;
            }
            state.santaStandDelay = 0;
        }
        state.santaStandDelay++;
        return state.santaStandImages[state.santaStandFrame];
    }
    /**
     * Acting costume steps every 11 calls and wraps after the last image; with more than five
     * images it stops at index 4. It also counts costumeTicks on every call.
     */
    private Image nextCostumeImage() {
      if (state.costumeDelay > 10) {
            if (state.costumeFrame < (state.boyCostumeImages.length - 1)) {
                if (state.costumeFrame < 4) {
                    state.costumeFrame++;
                }
            } else {
                state.costumeFrame = 0;
            }
            state.costumeDelay = 0;
        }
        state.costumeDelay++;
        state.costumeTicks++;
        return state.boyCostumeImages[state.costumeFrame];
    }
     
    /**
     * Steps every 3 calls through indexes 0 to length - 2, capped at 5.
     */
    private Image nextActingExpression() {
       if (state.actingExpressionDelay > 2) {
            // Stops two short of the end, so the last expression image, index 5, is left for the
            // fixed face.
            if (state.actingExpressionFrame < (state.boyExpressionImages.length - 2)) {
                if (state.actingExpressionFrame < 5) {
                    state.actingExpressionFrame++;
                }
            } else {
                state.actingExpressionFrame = 0;
            }
            state.actingExpressionDelay = 0;
        }
        state.actingExpressionDelay++;
        return state.boyExpressionImages[state.actingExpressionFrame];
    }
     
    /**
     * Same as the acting expression but with its own counters, so the idle and acting faces keep
     * separate positions.
     */
    private Image nextIdleExpression() {
       if (state.idleExpressionDelay > 2) {
            if (state.idleExpressionFrame < (state.boyExpressionImages.length - 2)) {
                if (state.idleExpressionFrame < 5) {
                    state.idleExpressionFrame++;
                }
            } else {
                state.idleExpressionFrame = 0;
            }
            state.idleExpressionDelay = 0;
        }
        state.idleExpressionDelay++;
        return state.boyExpressionImages[state.idleExpressionFrame];
    }
     
    /**
     * Steps every 3 calls; the frame only moves from 0 to 1 and wraps to 0 once it reaches length
     * - 4. With five costume images it alternates 0 and 1.
     */
    private Image nextIdleCostume() {
       if (state.idleCostumeDelay > 2) {
            if (state.idleCostumeFrame < (state.boyCostumeImages.length - 4)) {
                if (state.idleCostumeFrame <= 0) {
                    state.idleCostumeFrame++;
                }
            } else {
                state.idleCostumeFrame = 0;
            }
            state.idleCostumeDelay = 0;
        }
        state.idleCostumeDelay++;
        return state.boyCostumeImages[state.idleCostumeFrame];
    }
     
    /**
     * Man animation: steps every 3 calls, capped at index 3; it wraps after the last image only
     * when there are at most four.
     */
    private Image nextManImage() {
        if (state.manImageDelay > 2) {
            if (state.manImageFrame < (state.manImages.length - 1)) {
                if (state.manImageFrame < 3) {
                    state.manImageFrame++;
                }
            } else {
                state.manImageFrame = 0;
            }
            state.manImageDelay = 0;
        }
        state.manImageDelay++;
        return state.manImages[state.manImageFrame];
    } 
     
    /**
     * Same stepping as nextManImage, with its own counters.
     */
    private Image nextManChangeImage() {
            if (state.manChangeDelay > 2) {
            if (state.manChangeFrame < (state.manChangeImages.length - 1)) {
                if (state.manChangeFrame < 3) {
                    state.manChangeFrame++;
                }
            } else {
                state.manChangeFrame = 0;
            }
            state.manChangeDelay = 0;
        }
        state.manChangeDelay++;
        return state.manChangeImages[state.manChangeFrame];
    } 
     
    /**
     * Girl pose A steps every 51 calls, capped at index 2; it wraps only when there are at most
     * three images.
     */
    private Image nextGirlPoseA() {
        if (state.girlPoseDelayA > 50) {
            if (state.girlPoseFrameA < (state.girlPoseImagesA.length - 1)) {
                if (state.girlPoseFrameA < 2) {
                    state.girlPoseFrameA++;
                }
            } else {
                state.girlPoseFrameA = 0;
            }
            state.girlPoseDelayA = 0;
        }
        state.girlPoseDelayA++;
        return state.girlPoseImagesA[state.girlPoseFrameA];
    } 
     
    /**
     * Pose B steps every 16 calls, faster than pose A, with the same cap.
     */
    private Image nextGirlPoseB() {
        if (state.girlPoseDelayB > 15) {
            if (state.girlPoseFrameB < (state.girlPoseImagesB.length - 1)) {
                if (state.girlPoseFrameB < 2) {
                    state.girlPoseFrameB++;
                }
            } else {
                state.girlPoseFrameB = 0;
            }
            state.girlPoseDelayB = 0;
        }
        state.girlPoseDelayB++;
        return state.girlPoseImagesB[state.girlPoseFrameB];
    }

    // Nearest-neighbour scaling of an image by the given factors.
    private static Image scaleImage(Image image, double factorX, double factorY) {
        // Builds a new RGB image on each call, sampled without filtering; factors below 1 shrink
        // and above 1 enlarge.
        int curWidth = image.getWidth();
        int curHeight = image.getHeight();
        // Sizes are truncated. A factor that gives a width or height of 0 makes the divisions
        // below throw ArithmeticException.
        int finWidth = (int) (factorX * curWidth);
        int finHeight = (int) (factorY * curHeight);
        final int[] curArray = new int[curHeight * curWidth];
        // Copies every source pixel, alpha included, into one row-major array.
        image.getRGB(curArray, 0, curWidth, 0, 0, curWidth, curHeight);
        final int[] finArray = new int[finWidth * finHeight];
        // Whole source rows skipped per output row, minus the row already walked. Example 60 to 30
        // rows: 60 / 30 = 2, so rowSkip is one curWidth. When enlarging, 60 / 90 is 0 and rowSkip
        // is -curWidth, which steps back so a row repeats.
        final int rowSkip = curHeight / finHeight * curWidth - curWidth;
        // Leftover rows, spread over the output like a Bresenham error term: rowCarry gains this
        // each row, and an extra source row is skipped whenever it reaches finHeight.
        final int rowRemainder = curHeight % finHeight;
        // Whole source pixels stepped per output pixel; 0 when enlarging, when only the remainder
        // carry moves curIndex.
        final int colStep = curWidth / finWidth;
        // Leftover columns, spread the same way: colCarry gains this per pixel and adds one extra
        // source pixel each time it reaches finWidth. Example: 30 wide to 20 wide gives colStep 1
        // and colRemainder 10, so every second output pixel skips one more source pixel.
        final int colRemainder = curWidth % finWidth;
        int finIndex = 0;
        int curIndex = 0;
        int rowCarry = 0;
        for (int y = finHeight; y > 0; y--) {
            int colCarry = 0;
            for (int x = finWidth; x > 0; x--) {
                // curIndex walks the source in row-major order and never resets per row; rowSkip
                // and the remainder step move it from the end of one sampled row to the start of
                // the next.
                finArray[finIndex++] = curArray[curIndex];
                curIndex = curIndex + colStep;
                colCarry = colCarry + colRemainder;
                if (colCarry >= finWidth) {
                    colCarry = colCarry - finWidth;
                    curIndex++;
                }
            }
            // By here curIndex has moved about curWidth along the sampled row; rowSkip moves it
            // down to the next sampled row.
            curIndex = curIndex + rowSkip;
            rowCarry = rowCarry + rowRemainder;
            // Same remainder carry for rows: once rowCarry reaches finHeight, one more full source
            // row is skipped.
            if (rowCarry >= finHeight) {
                rowCarry = rowCarry - finHeight;
                curIndex = curIndex + curWidth;
            }
        }
        // processAlpha true keeps the transparency of the source pixels.
        return Image.createRGBImage(finArray, finWidth, finHeight, true);
    }

    /**
     * Draws a non-negative integer with a bitmap font strip treated as ten equal cells, cell n
     * drawn for digit n. Example with a strip 100 wide: digit 7 is cut from x 70, 10 wide, and 125
     * is drawn at x, x + 10 and x + 20.
     */
    private void drawNumber(Graphics g, int number, int x, int y) {
        String digits = "" + number;
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            // Digit value from its character: '0' gives 0, '9' gives 9.
            int n = c - '0';
            int w = state.fontStripImage.getWidth() / 10;
            int h = state.fontStripImage.getHeight();
            // The cell's left edge is n * width / 10, multiplied before dividing, so rounding
            // follows the strip width.
            g.drawRegion(state.fontStripImage, n * state.fontStripImage.getWidth() / 10, 0, w, h, 0, x + i * state.fontStripImage.getWidth() / 10, y, 0); 
        }
    }
}
